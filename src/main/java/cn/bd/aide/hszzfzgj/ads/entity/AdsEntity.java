/*
 * Parses one ad entry from JSON, mapping its numeric type code to IndexType, and orders ads by
 * display position through compareTo. convertIndexType2Type is the reverse mapping; the RATIO
 * constants are fixed ratios named per ad placement.
 */
package cn.bd.aide.hszzfzgj.ads.entity;

import cn.bd.aide.hszzfzgj.abs.AbsEntity;

import org.json.JSONObject;

public class AdsEntity extends AbsEntity implements Comparable<AdsEntity> {

	public static final float RATIO_AD_HOME = 2.78f;
	public static final float RATIO_AD_HOME_POP = 990.0f / 500.0f;//1.98f
	public static final float RATIO_AD_HOME_TOP_ALTERNATION = 2.21f;
	public static final float RATIO_AD_THREADLIST = 2.82f;
	public static final float RATIO_AD_FORUMDETAIL = 7.11f;
	public static final float RATIO_AD_THREADDETAIL = 3.15f;
	public static final float RATIO_AD_GIFTDETAIL = 7.11f;
	public static final float RATIO_AD_INFODETAIL = 960.0f / 400.0f;//2.4f
	public static final float RATIO_AD_LOGOUT = 660.0f / 300.0f;//2.2f
	public static final float RATIO_AD_GIFT_TOP_ALTERNATION = 2.1f;


	public int id;
	public IndexType type;
	public String author;
	public String avatar;
	public String img;
	public String subject;
	public String info;
	public String url;
	public int displayorder;
	public long dateline;
	public String pinurl;
	public String clickpingurl;
	public AdsAboutsEntity abouts;

	@Override
	public void onParse(JSONObject jObject) {
		id = jObject.optInt("id");
		// Codes 1 to 11 map to the enum in declaration order; any other value, including 0 from a
		// missing key, falls back to Web.
		int type = jObject.optInt("type");
		switch (type) {
		case 1:
			this.type = IndexType.Thread;
			break;
		case 2:
			this.type = IndexType.Shop;
			break;
		case 3:
			this.type = IndexType.Gift;
			break;
		case 4:
			this.type = IndexType.Web;
			break;
		case 5:
			this.type = IndexType.Info;
			break;
		case 6:
			this.type = IndexType.Download;
			break;
		case 7:
			this.type = IndexType.Event;
			break;
		case 8:
			this.type = IndexType.Browser;
			break;
		case 9:
			this.type = IndexType.GameGift;
			break;
		case 10:
			this.type = IndexType.GameInfo;
			break;
		case 11:
			this.type = IndexType.OtherBrowser;
			break;

		default:
			this.type = IndexType.Web;
			break;
		}

		author = jObject.optString("author");
		avatar = jObject.optString("avatar");
		img = jObject.optString("img");
		subject = jObject.optString("subject");
		info = jObject.optString("info");
		url = jObject.optString("url");

		// The JSON display value is one-based and stored zero-based; a missing key yields -1, so
		// such ads sort before one with display 1 (stored as 0).
		displayorder = jObject.optInt("display", 0) - 1;
		// Seconds to milliseconds, e.g. 1700 becomes 1700000.
		dateline = jObject.optLong("dateline", 0L) * 1000;

		pinurl = jObject.optString("pinurl");
		clickpingurl = jObject.optString("clickpingurl");

		try {

			// getJSONObject throws when abouts is absent or not an object; the exception is caught
			// below and abouts stays null.
			JSONObject jsonObject = jObject.getJSONObject("abouts");
			if (jsonObject != null) {
				abouts = new AdsAboutsEntity();
				abouts.onParse(jsonObject);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reverse of the switch in onParse; null gives 0, which onParse would read back as Web.
	 */
	public static int convertIndexType2Type(IndexType indexType) {
		int type = 0;
		if (indexType == IndexType.Thread) {
			type = 1;
		} else if (indexType == IndexType.Shop) {
			type = 2;
		} else if (indexType == IndexType.Gift) {
			type = 3;
		} else if (indexType == IndexType.Web) {
			type = 4;
		} else if (indexType == IndexType.Info) {
			type = 5;
		} else if (indexType == IndexType.Download) {
			type = 6;
		} else if (indexType == IndexType.Event) {
			type = 7;
		} else if (indexType == IndexType.Browser) {
			type = 8;
		} else if (indexType == IndexType.GameGift) {
			type = 9;
		} else if (indexType == IndexType.GameInfo) {
			type = 10;
		} else if (indexType == IndexType.OtherBrowser) {
			type = 11;
		}
		return type;
	}

	@Override
	public int compareTo(AdsEntity another) {
		// Ascending display order, so sorting puts lower display values first.
		return this.displayorder - another.displayorder;
	}

}
