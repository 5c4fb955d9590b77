/*
 * Holds the API constants: a page size and URLs built from a configurable domain.
 */
package cn.bd.aide.hszzfzgj.protocol;

/**  
 * 提供api访问地址
 */
public class ApiUtils {
	
	public static final String OPENID = "YOUR_OPENID";
	
	public static final int PAGECOUNT = 20;
	
	/**
	 * Read once at class load from the "api.domain" system property; it needs a trailing slash,
	 * because the paths below are appended without one.
	 */
	private static final String DOMAIN_URL = System.getProperty("api.domain", "https://api.example/");
	
	/**
	 * app首页地址
	 */
	public final static String APP_INDEX_URL = DOMAIN_URL + "v1/app/index";
	
	/**
	 * 检测app更新地址
	 */
	public final static String VER_UP_URL = DOMAIN_URL + "v1/app/ver";

}
