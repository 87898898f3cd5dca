package org.brarotec.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of an album. Parcelable because AlbumData parcels its map of them.
 */
public class AlbumItem implements Parcelable {

	private int pic_id = 0;
	private String small_pic = "";
	private String big_pic = "";
	private int is_cover = 0;

	public int getPic_id() {
		return pic_id;
	}

	public void setPic_id(int pic_id) {
		this.pic_id = pic_id;
	}

	public String getSmall_pic() {
		return small_pic;
	}

	public void setSmall_pic(String small_pic) {
		this.small_pic = small_pic;
	}

	public String getBig_pic() {
		return big_pic;
	}

	public void setBig_pic(String big_pic) {
		this.big_pic = big_pic;
	}

	public int getIs_cover() {
		return is_cover;
	}

	public void setIs_cover(int is_cover) {
		this.is_cover = is_cover;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as createFromParcel.
		dest.writeInt(pic_id);
		dest.writeString(small_pic);
		dest.writeString(big_pic);
		dest.writeInt(is_cover);
	}

	public static final Parcelable.Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {

		@Override
		public AlbumItem[] newArray(int size) {
			return new AlbumItem[size];
		}

		@Override
		public AlbumItem createFromParcel(Parcel source) {
			AlbumItem item = new AlbumItem();
			item.pic_id = source.readInt();
			item.small_pic = source.readString();
			item.big_pic = source.readString();
			item.is_cover = source.readInt();
			return item;
		}
	};

}
