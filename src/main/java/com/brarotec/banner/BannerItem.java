/*
 * Carries one banner's picture address, title and link address as strings, and flattens them into
 * a Parcel and back so a banner can be passed to another screen; all three start as "", so an item
 * never filled returns empty strings rather than null.
 */
package com.brarotec.banner;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One banner: picture, title and the page it links to. Parcelable so it can travel in an Intent.
 */
public class BannerItem implements Parcelable {

	private String pic_url = "";
	private String title = "";
	private String link_url = "";

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	@Override
	public int describeContents() {
		// None of the fields is a file descriptor, so the content mask stays 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as createFromParcel.
		dest.writeString(pic_url);
		dest.writeString(title);
		dest.writeString(link_url);
	}

	public static final Parcelable.Creator<BannerItem> CREATOR = new Creator<BannerItem>() {

		@Override
		public BannerItem[] newArray(int size) {
			return new BannerItem[size];
		}

		@Override
		public BannerItem createFromParcel(Parcel source) {
			// Fields are restored in the exact order writeToParcel wrote them; a field added to
			// one method but not the other shifts every later read.
			BannerItem item = new BannerItem();
			item.pic_url = source.readString();
			item.title = source.readString();
			item.link_url = source.readString();
			return item;
		}
	};

}
