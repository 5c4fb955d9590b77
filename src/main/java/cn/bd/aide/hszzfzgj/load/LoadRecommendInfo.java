/*
 * Holds the four values that apply to the whole screen: the pull-down background image, the
 * floating image, the floating image's link and the app download link. It is copied from a parsed
 * server response, passed between components as a Parcelable, and compared field by field.
 */
package cn.bd.aide.hszzfzgj.load;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bd.aide.hszzfzgj.load.response.LoadRecommendResponse;

public class LoadRecommendInfo implements Parcelable {
	private String bgimg;
	private String xfimg;
	private String xfurl;
	private String appdownurl;
	
	public String getBgimg() {
		return bgimg;
	}
	public void setBgimg(String bgimg) {
		this.bgimg = bgimg;
	}
	public String getXfimg() {
		return xfimg;
	}
	public void setXfimg(String xfimg) {
		this.xfimg = xfimg;
	}
	public String getXfurl() {
		return xfurl;
	}
	public void setXfurl(String xfurl) {
		this.xfurl = xfurl;
	}
	public String getAppdownurl() {
		return appdownurl;
	}
	public void setAppdownurl(String appdownurl) {
		this.appdownurl = appdownurl;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bgimg);
		dest.writeString(xfimg);
		dest.writeString(xfurl);
		dest.writeString(appdownurl);
	}
	
	public static final Parcelable.Creator<LoadRecommendInfo> CREATOR
			= new Creator<LoadRecommendInfo>() {
			  public LoadRecommendInfo createFromParcel(Parcel source) {
				  LoadRecommendInfo entity = new LoadRecommendInfo();
				  
				  entity.setBgimg(source.readString());
				  entity.setXfimg(source.readString());
				  entity.setXfurl(source.readString());
				  entity.setAppdownurl(source.readString());
				  return entity;
			  }
			  public LoadRecommendInfo[] newArray(int size) {
				  return new LoadRecommendInfo[size];
			  }
	};
	
	/**
	 * Copies the four screen-wide strings from the response and ignores its list of entries.
	 */
	public static LoadRecommendInfo from(LoadRecommendResponse response){
		LoadRecommendInfo entity = new LoadRecommendInfo();
		entity.setBgimg(response.bgimg);
		entity.setXfimg(response.xfimg);
		entity.setXfurl(response.xfurl);
		entity.setAppdownurl(response.appdownurl);
		return entity;
	}
	@Override
	public boolean equals(Object o) {
		if(o instanceof LoadRecommendInfo){
			LoadRecommendInfo entity = (LoadRecommendInfo)o;
			if(this.bgimg!=null&&this.bgimg.equals(entity.bgimg)&&this.xfimg!=null&&
					this.xfimg.equals(entity.xfimg)&&this.xfurl!=null&&
					this.xfurl.equals(entity.xfurl)&&this.appdownurl!=null&&this.appdownurl.equals(entity.appdownurl)){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
}
