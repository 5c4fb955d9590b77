package cn.bd.aide.hszzfzgj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
	public final static boolean DEBUG = Boolean.parseBoolean(null);
}
