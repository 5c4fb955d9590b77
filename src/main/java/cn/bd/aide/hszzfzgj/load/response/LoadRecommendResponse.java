/*
 * Parses the recommendation JSON object into the screen-wide fields, a list of entries and the
 * first floating item.
 */
package cn.bd.aide.hszzfzgj.load.response;

import cn.bd.aide.hszzfzgj.load.entity.LoadRecommendEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadRecommendResponse {
	public String bgimg;
	public String xfimg;
	public String xfurl;
	public String appdownurl;
	public List<LoadRecommendEntity> stars;
	
	public LoadRecommendResponse(){
		// The list is created here, so stars is never null, even when the JSON has no entries.
		stars = new ArrayList<LoadRecommendEntity>();
	}
	
	public void onParse(Object jsonOrArrayObject) throws JSONException {
		// The parser expects a JSON object; any other value fails the cast.
		JSONObject jObject = (JSONObject)jsonOrArrayObject;
		bgimg = jObject.optString("bgimg");
		appdownurl = jObject.optString("appdownurl");
		JSONArray jArray = jObject.optJSONArray("stars");
		for(int i=0;i<jArray.length();i++){
			JSONObject object = jArray.getJSONObject(i);
			LoadRecommendEntity entity = new LoadRecommendEntity();
			entity.onParse(object);
			stars.add(entity);
		}
		// 只取第一个悬浮项
		JSONArray array = jObject.optJSONArray("suspend");
		// The loop stops after the first element, so only the first floating item is kept. An
		// empty array leaves xfimg and xfurl null.
		for(int i = 0;i<array.length();i++) {
			JSONObject object = array.getJSONObject(i);
			xfimg = object.optString("img");
			xfurl = object.optString("url");
			break;
		}
	}

}
