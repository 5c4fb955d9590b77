/*
 * Holds one recommendation entry as parsed from a JSON object in the response's stars array.
 */
package cn.bd.aide.hszzfzgj.load.entity;

import org.json.JSONObject;

public class LoadRecommendEntity {

	public int ggid;//ggid(账号id)
	public String subject;//subject(图片标题)
	public String img;//img(图片地址)
	public int stat;//stat(0:下载，1：广告)
	public String url;//url(广告点击地址)
	public long startime;//startime(开始时间)
	public long endtime;//endtime(结束时间)
	public String pinurl;//pinurl(扣量验证地址)
	public String clickpingurl;//clickpingurl（点击扣量）
	public boolean isnow;//isnow(是否有效)
	
	public void onParse(JSONObject jObject) {
		this.ggid = jObject.optInt("ggid");
		this.subject = jObject.optString("subject");
		this.img = jObject.optString("img");
		// The stat field is read from the JSON key "static", not "stat".
		this.stat = jObject.optInt("static");
		this.url = jObject.optString("url");
		// 秒转毫秒
		this.startime = jObject.optLong("startime")*1000;
		this.endtime = jObject.optLong("endtime")*1000;
		this.pinurl = jObject.optString("pinurl");
		this.clickpingurl = jObject.optString("clickpingurl");
		// If the key is missing or not a boolean, the entry is treated as not current (false).
		this.isnow = jObject.optBoolean("isnow");
	}

}
