/*
 * Holds one Alipay order's product name and description, plus the host and port of the merchant
 * server and of the notify server, and carries them between components as a Parcelable. Fields
 * start as empty strings and zero ports, so an item not yet filled gives blanks rather than null.
 * writeToParcel writes, and CREATOR reads back, the six fields in one fixed order of strings and
 * ints, so the two must change together.
 */
package org.brarotec.recharge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Alipay order: product text and the merchant and notify servers the recharge server gave.
 */
public class AlixPayItem implements Parcelable {

	private String productName = "";
	private String productDesc = "";
	private String alixMip = ""; // merchant server
	private int alixMport = 0;
	private String alixNip = ""; // notify server
	private int alixNport = 0;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getAlixMip() {
		return alixMip;
	}

	public void setAlixMip(String alixMip) {
		this.alixMip = alixMip;
	}

	public int getAlixMport() {
		return alixMport;
	}

	public void setAlixMport(int alixMport) {
		this.alixMport = alixMport;
	}

	public String getAlixNip() {
		return alixNip;
	}

	public void setAlixNip(String alixNip) {
		this.alixNip = alixNip;
	}

	public int getAlixNport() {
		return alixNport;
	}

	public void setAlixNport(int alixNport) {
		this.alixNport = alixNport;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as createFromParcel.
		dest.writeString(productName);
		dest.writeString(productDesc);
		dest.writeString(alixMip);
		dest.writeInt(alixMport);
		dest.writeString(alixNip);
		dest.writeInt(alixNport);
	}

	public static final Parcelable.Creator<AlixPayItem> CREATOR = new Creator<AlixPayItem>() {

		@Override
		public AlixPayItem[] newArray(int size) {
			return new AlixPayItem[size];
		}

		@Override
		public AlixPayItem createFromParcel(Parcel source) {
			// The fields are assigned directly after the no-argument constructor, so the parcel's
			// values replace the empty defaults. A string written as null comes back null here,
			// not as "".
			AlixPayItem item = new AlixPayItem();
			item.productName = source.readString();
			item.productDesc = source.readString();
			item.alixMip = source.readString();
			// The ints sit between strings in the stream. Reading one out of turn would shift
			// every later field.
			item.alixMport = source.readInt();
			item.alixNip = source.readString();
			item.alixNport = source.readInt();
			return item;
		}
	};

}
