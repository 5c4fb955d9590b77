/*
 * Builds the version-check request from a package name and versionCode, and turns its JSON answer
 * into an UpdateResponse.
 */
package cn.bd.aide.hszzfzgj.update.action;

import android.content.Context;

import cn.bd.aide.hszzfzgj.protocol.ApiUtils;
import cn.bd.aide.hszzfzgj.protocol.Du91Protocol;
import cn.bd.aide.hszzfzgj.update.response.UpdateResponse;

import org.json.JSONException;

public class UpdateAction extends Du91Protocol<UpdateResponse> {

	/**
	 * Asks the version API about packName at versionCode; sent with the skey (security stays on).
	 */
	public static UpdateAction newInstance(Context context, String packName, int versionCode) {
		return new UpdateAction(context, packName, versionCode);
	}

	private UpdateAction(Context context, String packName, int versionCode) {
		super(context, ApiUtils.VER_UP_URL);
		addParam("packagename", packName);
		addParam("versioncode", versionCode);
	}

	@Override
	protected UpdateResponse onParse(Object jsonOrArrayObject) throws JSONException {
		UpdateResponse response = new UpdateResponse();
		// Parsing is left to UpdateResponse, which expects a JSON object.
		response.onParse(jsonOrArrayObject);
		return response;
	}

}
