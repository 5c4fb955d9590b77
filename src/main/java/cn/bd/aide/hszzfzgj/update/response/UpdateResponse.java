/*
 * Holds the fields of the version API's answer, filled in by onParse from a JSONObject.
 */
package cn.bd.aide.hszzfzgj.update.response;

import cn.bd.aide.hszzfzgj.abs.AbsResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the version API. status: 0 no update, 1 normal update, 2 force update.
 */
public class UpdateResponse extends AbsResponse {
	public String downurl;
	public String litpic;
	public int status;
	public int version;
	public String versionname;
	public long size;
	public String info;

	@Override
	public void onParse(Object object) throws JSONException {
		// A non-object fails the cast. Each opt call gives "" or 0 for a missing key, so a body
		// without status reads as 0.
		JSONObject jObject = (JSONObject) object;
		downurl = jObject.optString("downurl");
		litpic = jObject.optString("litpic");
		status = jObject.optInt("status");
		version = jObject.optInt("version");
		versionname = jObject.optString("versionname");
		size = jObject.optLong("size");
		info = jObject.optString("info");
	}
}
