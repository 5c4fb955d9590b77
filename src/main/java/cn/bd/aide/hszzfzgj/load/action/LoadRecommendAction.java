/*
 * Defines the request for recommendation data: it posts the density type to the app index address
 * and turns the returned JSON into a LoadRecommendResponse.
 */
package cn.bd.aide.hszzfzgj.load.action;

import android.content.Context;

import cn.bd.aide.hszzfzgj.load.response.LoadRecommendResponse;
import cn.bd.aide.hszzfzgj.protocol.ApiUtils;
import cn.bd.aide.hszzfzgj.protocol.Du91Protocol;

import org.json.JSONException;

public class LoadRecommendAction extends Du91Protocol<LoadRecommendResponse>{

	public static LoadRecommendAction newInstance(Context context, int type){
		return new LoadRecommendAction(context,type);
	}

	private LoadRecommendAction(Context context, int type){
		super(context,ApiUtils.APP_INDEX_URL);
		// The request is sent with security turned off and carries a single parameter, the density
		// type from 1 to 4.
		setUseSecurity(false);
		addParam("type",type);
	}

	@Override
	protected LoadRecommendResponse onParse(Object jsonOrArrayObject) throws JSONException {
		LoadRecommendResponse response = new LoadRecommendResponse();
		response.onParse(jsonOrArrayObject);
		return response;
	}

}
