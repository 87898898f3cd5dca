/*
 * Collects image file paths into one overall list and a per-folder grouping, and hands out one
 * ImageItem per path. getImageMap is the only method that fills the collections. The getters read
 * by list position or folder name and return an empty string, zero or an empty list when the
 * position or name is unknown. clearImageList empties the lists and the folder grouping but leaves
 * mImageMap as it is, so the ImageItem for a path is reused after a rescan.
 */
package com.brarotec.pic.select;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 
 * 本地图片路径数据
 * 
 */
public class ImageData {
	/**
	 * All registered paths in first-seen order, each path at most once.
	 */
	private ArrayList<String> mImageList = new ArrayList<String>();
	private LinkedHashMap<String, ImageItem> mImageMap = new LinkedHashMap<String, ImageItem>();

	/**
	 * Folder names in first-seen order; position n here is the n-th folder the adapter shows, and
	 * each name is a key of mImageDirMap.
	 */
	private ArrayList<String> mImageDirList = new ArrayList<String>();
	private LinkedHashMap<String, ArrayList<String>> mImageDirMap = new LinkedHashMap<String, ArrayList<String>>();

	public void clearImageList() {
		mImageList.clear();
		mImageDirList.clear();
		mImageDirMap.clear();
	}

	public ArrayList<String> getImageList() {
		return mImageList;
	}

	public String getImageListPicUrl(int position) {
		String url = "";
		if (position >= 0 && position < getImageList().size()) {
			url = mImageList.get(position);
		}
		return url;
	}

	/**
	 * Registers picUrl everywhere and returns its ImageItem, creating one the first time the path
	 * is seen. Folder grouping happens only when the file exists and has a non-blank parent name.
	 * The key is the parent's bare name, not its full path, so "/a/DCIM/x.jpg" and "/b/DCIM/y.jpg"
	 * fall into the same "DCIM" group. A path whose file is missing still enters mImageList.
	 */
	public ImageItem getImageMap(String picUrl) {
		File file = new File(picUrl);
		if (file.exists()) {
			File parent = file.getParentFile();
			if (parent != null) {
				String parntPath = parent.getName();
				if (parntPath != null && parntPath.trim().length() > 0) {
					if (!mImageDirList.contains(parntPath)) {
						mImageDirList.add(parntPath);
					}
					if (mImageDirMap.containsKey(parntPath)) {
						ArrayList<String> parentList = mImageDirMap
								.get(parntPath);
						if (!parentList.contains(picUrl)) {
							parentList.add(picUrl);
						}
					} else {
						ArrayList<String> parentList = new ArrayList<String>();
						parentList.add(picUrl);
						mImageDirMap.put(parntPath, parentList);
					}
				}
			}
		}

		if (!mImageList.contains(picUrl)) {
			mImageList.add(picUrl);
		}
		if (!mImageMap.containsKey(picUrl)) {
			mImageMap.put(picUrl, new ImageItem());
		}
		return mImageMap.get(picUrl);
	}

	public int getImageDirListSize() {
		return mImageDirList.size();
	}

	public ArrayList<String> getImageDirList(String folderName) {
		if (mImageDirMap.containsKey(folderName)) {
			return mImageDirMap.get(folderName);
		}
		return new ArrayList<String>();
	}

	public String getImageDirName(int position) {
		String name = "";
		if (position >= 0 && position < getImageDirListSize()) {
			name = mImageDirList.get(position);
		}
		return name;
	}

	public int getImageDirSize(String folderName) {
		int size = 0;
		if (mImageDirMap.containsKey(folderName)) {
			ArrayList<String> parentList = mImageDirMap.get(folderName);
			size = parentList.size();
		}
		return size;
	}

	/**
	 * Returns the first path registered for the folder, which is the newest one when the data
	 * comes from PicDataLogic's newest-first query.
	 */
	public String getImageDirFirstPicUrl(String folderName) {
		String picUrl = "";
		if (mImageDirMap.containsKey(folderName)) {
			ArrayList<String> parentList = mImageDirMap.get(folderName);
			if (parentList.size() > 0) {
				picUrl = parentList.get(0);
			}
		}
		return picUrl;
	}

}
