/* Stand-in for the Umeng push SDK's UTrack: records the msg_id of clicked and dismissed messages
 * for this process. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UTrack {

	private static final UTrack instance = new UTrack();

	public final List<String> clicked = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> dismissed = Collections.synchronizedList(new ArrayList<String>());

	public static UTrack getInstance(Context context) {
		return instance;
	}

	public void trackMsgClick(UMessage msg) {
		clicked.add(msg.msg_id);
	}

	public void trackMsgDismissed(UMessage msg) {
		dismissed.add(msg.msg_id);
	}
}
