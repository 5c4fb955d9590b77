/*
 * Base for serializable entities that fill themselves from a JSONObject through onParse.
 */
package cn.bd.aide.hszzfzgj.abs;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class AbsEntity implements Serializable {
    public abstract void onParse(JSONObject json);
}
