/*
 * Parses the nested abouts object of an ad entry into public fields; missing integer keys become
 * 0, missing strings become empty strings, and startime and endtime are read as seconds and
 * multiplied by 1000 to give milliseconds, e.g. 1500 becomes 1500000.
 */
package cn.bd.aide.hszzfzgj.ads.entity;

import cn.bd.aide.hszzfzgj.abs.AbsEntity;

import org.json.JSONObject;

public class AdsAboutsEntity extends AbsEntity {

	public int total;
	public int extcredits1;
	public int extcredits2;
	public int sendnum;
	public int downnum;
	public int status;
	public String size;
	public String gametype;
	public String version;
	public long startime;
	public long endtime;
	
	@Override
	public void onParse(JSONObject jObject) {
		total = jObject.optInt("total",0);		
		extcredits1 = jObject.optInt("extcredits1",0);
		extcredits2 = jObject.optInt("extcredits2",0);
		sendnum = jObject.optInt("sendnum",0);
		downnum = jObject.optInt("downnum",0);
		status = jObject.optInt("status",0);
		size = jObject.optString("size");
		gametype = jObject.optString("gametype");
		version = jObject.optString("version");
		startime = jObject.optLong("startime")*1000;
		endtime = jObject.optLong("endtime")*1000;
	}

}
