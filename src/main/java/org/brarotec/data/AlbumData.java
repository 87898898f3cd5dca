/*
 * Keeps an album as an ordered list of picture ids, an id-to-AlbumItem map and a stored index, and
 * passes all three between Android components as a Parcelable. writeToParcel and CREATOR must
 * handle index, map and list in the same order, or reading shifts every field.
 */
package org.brarotec.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AlbumData implements Parcelable{
	
	private ArrayList<Integer> mAlbumList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, AlbumItem> mAlbumMap = new LinkedHashMap<Integer, AlbumItem>();
	private int index = 0;
	
	public ArrayList<Integer> getAlbumList() {
		// Returns the live list, so changes the caller makes to it show up in this object.
		return mAlbumList;
	}
	
	public int getAlbumListItem(int index){
		return mAlbumList.get(index);
	}
	
	public int getAlbumListSize(){
		return mAlbumList.size();
	}
	
	public void addAlbumList(int pic_id) {
		this.mAlbumList.add(pic_id);
	}
	
	public void addAlbumList(int index ,int pic_id) {
		this.mAlbumList.add(index, pic_id);
	}
	
	public void addAllAlbumList(ArrayList<Integer> mAlbumList) {
		this.mAlbumList.addAll(mAlbumList);
	}
	
	/**
	 * pic_id is an Integer, so this calls List.remove(Object) and drops the first element equal to
	 * it, not the element at that position; an absent id changes nothing.
	 */
	public void removeAlbumList(Integer pic_id) {
		this.mAlbumList.remove(pic_id);
	}
	
	public void clearAlbumList(){
		this.mAlbumList.clear();
	}
	
	public int getIndex(){
		return index;
	}
	
	public void setIndex(int index){
		this.index=index;
	}
	
	public AlbumItem getAlbumMap(int pic_id) {
		AlbumItem album = mAlbumMap.get(pic_id);
		// Never returns null: an unknown id gets a fresh AlbumItem that is stored, so later calls
		// with that id return the same object.
		if (null == album) {
			album = new AlbumItem();
			album.setPic_id(pic_id);
			mAlbumMap.put(pic_id, album);
		}
		return album;
	}
	
	public void putAlbumMap(AlbumItem album) {
		this.mAlbumMap.put(album.getPic_id(),album);
	}
	
	public static final Parcelable.Creator<AlbumData> CREATOR = new Creator<AlbumData>() {

		@SuppressWarnings("unchecked")
		@Override
		public AlbumData createFromParcel(Parcel source) {
			AlbumData albumData = new AlbumData();
			albumData.index = source.readInt();
			source.readMap(albumData.mAlbumMap, AlbumItem.class.getClassLoader());
			source.readList(albumData.mAlbumList , Integer.class.getClassLoader());
			return albumData;
		}

		@Override
		public AlbumData[] newArray(int size) {
			return new AlbumData[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(index);
		dest.writeMap(mAlbumMap);
		dest.writeList(mAlbumList);
	}
}
