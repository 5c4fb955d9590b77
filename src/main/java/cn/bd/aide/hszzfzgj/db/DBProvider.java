/*
 * Concrete provider; all of its behaviour comes from ADBProvider.
 */
package cn.bd.aide.hszzfzgj.db;

public class DBProvider extends ADBProvider {

}
