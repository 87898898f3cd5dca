/*
 * Holds one recommendation category: its id and name, the ordered user ids to display, and a map
 * from user id to anchor details. The list keeps display order and grows page by page. The map
 * resolves each id and creates an empty entry the first time an unknown id is looked up. The class
 * is Parcelable so it can travel inside an Intent, which is how RecommendLogic receives it.
 */
package com.brarotec.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarotec.anchor.AnchorItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RecommendData implements Parcelable {
	
	/**
	 * -1 marks a category id that has not been set.
	 */
	private int cid = -1; // 默认值为-1
	private String cname = ""; // 默认值为空字符串
	
	private ArrayList<Integer> mRecommendList; // 主播推荐列表
	private LinkedHashMap<Integer, AnchorItem> mAnchorMap; // 主播ID到主播信息的Map
	
	public static final Parcelable.Creator<RecommendData> CREATOR = new Parcelable.Creator<RecommendData>() {

		@Override
		public RecommendData createFromParcel(Parcel source) {
			// The no-argument constructor creates the list and map, and readMap and readList then
			// fill them in place.
			RecommendData item = new RecommendData();

			// Fields are read in exactly the order writeToParcel writes them (cid, cname, map,
			// then list); changing only one side would misread the parcel.
			item.cid = source.readInt();
			item.cname = source.readString();
			source.readMap(item.mAnchorMap, AnchorItem.class.getClassLoader());
			source.readList(item.mRecommendList, Integer.class.getClassLoader());

			return item;
		}

		@Override
		public RecommendData[] newArray(int size) {
			return new RecommendData[size];
		}
	};

	public RecommendData() {
		mRecommendList = new ArrayList<Integer>();
		mAnchorMap = new LinkedHashMap<Integer, AnchorItem>();
	}
	
	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public ArrayList<Integer> getRecommendList() {
		return mRecommendList;
	}

	public int getRecommendListItem(int index) {
		return mRecommendList.get(index);
	}

	public int getRecommendListSize() {
		return mRecommendList.size();
	}

	public void addRecommendList(int user_id) {
		mRecommendList.add(user_id);
	}

	/**
	 * Clearing the list leaves the map intact; the two are cleared separately.
	 */
	public void clearRecommendList() {
		mRecommendList.clear();
	}

	public void clearRecommendMap() {
		mAnchorMap.clear();
	}

	/**
	 * Lookup that also inserts: a missing id gets a new AnchorItem with only its user id set, and
	 * it is stored so later calls return the same object.
	 */
	public AnchorItem getAnchorMap(int user_id) {
		AnchorItem item = mAnchorMap.get(user_id);
		if (item == null) {
			item = new AnchorItem();
			item.setUser_id(user_id);
			mAnchorMap.put(user_id, item);
		}

		return item;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cid);
		dest.writeString(cname);
		dest.writeMap(mAnchorMap);
		dest.writeList(mRecommendList);
	}

}
