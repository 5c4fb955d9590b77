/* Stand-in for the Umeng push SDK's UMessage: the fields of a flat push message JSON object. */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UMessage {

	public String msg_id;
	public String title;
	public String text;
	public String ticker;
	public boolean play_sound;
	public boolean play_vibrate;
	public boolean play_lights;
	/** null when the message has no "extra" object. */
	public Map<String, String> extra;

	/** Missing strings read as "", missing play_* flags as true. */
	public UMessage(JSONObject json) {
		msg_id = json.optString("msg_id");
		title = json.optString("title");
		text = json.optString("text");
		ticker = json.optString("ticker");
		play_sound = json.optBoolean("play_sound", true);
		play_vibrate = json.optBoolean("play_vibrate", true);
		play_lights = json.optBoolean("play_lights", true);
		JSONObject ext = json.optJSONObject("extra");
		if (ext != null) {
			extra = new HashMap<String, String>();
			Iterator<String> keys = ext.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				extra.put(key, ext.optString(key));
			}
		}
	}
}
