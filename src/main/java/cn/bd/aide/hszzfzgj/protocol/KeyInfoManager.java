/*
 * Keeps one key holder per KeyType in static fields and exposes them through a singleton. saveSkey
 * replaces a key only when the server time does not go backwards. The getters derive a
 * six-character prefix or a combined string from the stored key.
 */
package cn.bd.aide.hszzfzgj.protocol;

public class KeyInfoManager {
	public enum KeyType {
		apikey,
		contentkey
	}
	
	/**
	 * Static fields, so every caller shares the same two holders regardless of instance.
	 */
	public static KeyInfo apikeyInfo = KeyInfo.createDefApiKey();
	public static KeyInfo contentkeyInfo = KeyInfo.createDefContentKey();

	private KeyInfoManager() {};
	
	/**
	 * The holder class creates the instance on first use of G().
	 */
	public static KeyInfoManager G() {
		return KeyInfoManagerHolder.instance;
	}
	
	
	//----------------------------skey start-------------------------------------
	
	
	private KeyInfo getKeyInfo(KeyType type) {
		KeyInfo info = null;
		switch (type) {
		case apikey:
			info = apikeyInfo;
			break;
		// Any type other than apikey resolves to the content key holder.
		default:
			info = contentkeyInfo;
			break;
		}
		return info;
	}
	
	/**
	 * 服务器time不早于已记录的时间时保存skey
	 */
	public void saveSkey(KeyType type, int stime, String skey) {
		KeyInfo info = getKeyInfo(type);
		// Equal times overwrite and older ones are ignored: with 100 stored, a save at 90 is
		// dropped, while one at 100 replaces the key.
		if(info.getStime() <= stime) {
			info.setStime(stime);
			info.setSkey(skey);
		}
	}
	
	public String getSkey(KeyType type) {
		return getKeyInfo(type).getSkey();
	}
	
	/**
	 * Returns at most the first six characters: "abcdefgh" gives "abcdef", "abc" stays "abc", and
	 * null gives "".
	 */
	public String getHead6Skey(KeyType type) {
		String skey = getSkey(type);
		String key  = "";
		if(skey == null) {
			key = "";
		} else if(skey.length() >= 6){
			key = skey.substring(0, 6);
		}else {
			key = skey;
		}
		return key;
	}

	
	/**
	 * Appends a prefix of the key to itself: "abcdefgh" becomes "abcdefghabcdef", a short key
	 * doubles ("abc" becomes "abcabc"), and null becomes "".
	 */
	public String getMixtureKey(KeyType type) {
		String skey = getSkey(type);
		if(skey == null) {
			skey = "";
		} else if(skey.length() < 6) {
			skey = (skey + skey);
		} else {
			skey = (skey + skey.substring(0, 6));
		}
		return skey;
	}
	
	//----------------------------end-------------------------------------
	
	private static class KeyInfoManagerHolder {
		static KeyInfoManager instance = new KeyInfoManager();
	}
	
}
