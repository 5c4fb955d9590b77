/*
 * Pairs a server time with a key string. Instances are used as mutable holders by KeyInfoManager.
 */
package cn.bd.aide.hszzfzgj.protocol;

import java.io.Serializable;

public class KeyInfo implements Serializable {
	private int stime; //服务器时间
	private String skey; //内容key
	
	private static KeyInfo createKeyInfo(int stime, String key) {
		KeyInfo info = new KeyInfo();
		info.setStime(stime);
		info.setSkey(key);
		return info;
	}
	
	public int getStime() {
		return stime;
	}
	public void setStime(int stime) {
		this.stime = stime;
	}
	public String getSkey() {
		return skey;
	}
	public void setSkey(String key) {
		this.skey = key;
	}
	
	/**
	 * Both defaults use time 0 and an empty key. A later saveSkey call with any time of 0 or more
	 * therefore replaces them.
	 */
	public static KeyInfo createDefApiKey() {
		return createKeyInfo(0, "");
	}
	
	public static KeyInfo createDefContentKey() {
		return createKeyInfo(0, "");
	}
}
