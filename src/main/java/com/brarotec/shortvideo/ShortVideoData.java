/*
 * Holds the in-memory state of the short-video screen: two ordered lists of video ids and a map
 * from id to item. The map keeps insertion order and creates an item on first lookup, so
 * getShortVideo always returns a non-null item for any id taken from either list.
 */
package com.brarotec.shortvideo;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ShortVideoData {
	private ArrayList<Integer> mVideoList;

	private ArrayList<Integer> mNewVideoList;

	@SuppressLint("UseSparseArrays")
	private LinkedHashMap<Integer, ShortVideoItem> mShortVideo;

	public ShortVideoData() {
		mVideoList = new ArrayList<Integer>();
		mNewVideoList = new ArrayList<Integer>();
		mShortVideo = new LinkedHashMap<Integer, ShortVideoItem>();
	}
	
	public ArrayList<Integer> getVideoList() {
		return mVideoList;
	}
	
	public int getVideoListSize(){
		return mVideoList.size();
	}
	
	public int getVideoListItem(int index){
		return mVideoList.get(index);
	}
	
	public void addVideoList(int vid){
		mVideoList.add(vid);
	}
	
	public void addVideoList(int index, int vid){
		mVideoList.add(index, vid);
	}

	public void clearVideoList() {
		mVideoList.clear();
	}
	
	/**
	 * Takes an Integer so that List.remove(Object) drops the first matching id rather than the
	 * element at that index.
	 */
	public void removeVideoList(Integer vid) {
		mVideoList.remove(vid);
	}

	public ArrayList<Integer> getNewVideoList() {
		return mNewVideoList;
	}
	
	public int getNewVideoListItem(int index){
		return mNewVideoList.get(index);
	}
	
	public int getNewVideoListSize(){
		return mNewVideoList.size();
	}
	
	public void clearNewVideoList() {
		mNewVideoList.clear();
	}

	public void addNewVideoList(int vid) {
		mNewVideoList.add(vid);
	}

	/**
	 * When no item exists for the id, this creates one holding only the id and stores it, so a
	 * later putShortVideo with the same id replaces it.
	 */
	public ShortVideoItem getShortVideo(int vid) {
		ShortVideoItem item = mShortVideo.get(vid);
		if (item == null) {
			item = new ShortVideoItem();
			item.setVid(vid);
			mShortVideo.put(vid, item);
		}
		return item;
	}

	public void putShortVideo(ShortVideoItem item) {
		mShortVideo.put(item.getVid(), item);
	}

}
