/*
 * Keeps one shared instance that scans the device's JPEG and PNG images into an ImageData and
 * tracks which paths the user has picked. getSysImageData must run before the folder and image
 * getters return anything. onItemClick grows or shrinks the selection up to maxSelectNum.
 * onActivityResult replaces the selection with the list the preview screen sends back. Every
 * caller gets the same instance through getIntence.
 */
package com.brarotec.pic.select;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

class PicDataLogic {
	private static PicDataLogic mLogic;
	private ImageData mImageData;
	/**
	 * Starts at 0, so onItemClick cannot add anything until setMaxSelectNum is called.
	 */
	private int maxSelectNum;
	private ArrayList<String> selectFilePath;

	public static synchronized PicDataLogic getIntence() {
		if (mLogic == null) {
			mLogic = new PicDataLogic();
		}
		return mLogic;
	}

	private PicDataLogic() {
		mImageData = new ImageData();
		selectFilePath = new ArrayList<String>();
	}

	public void setMaxSelectNum(int max) {
		maxSelectNum = max;
	}

	public void clearCache() {
		selectFilePath.clear();
	}

	public ImageData getImageData() {
		return mImageData;
	}

	/**
	 * Clears the selection, then rebuilds ImageData from the MediaStore query, newest modification
	 * first. Columns are read by index in projection order: 0 is the file path, 1 is the size.
	 */
	public void getSysImageData(Context mContext) {
		clearCache();

		ContentResolver mResolver = mContext.getContentResolver();
		// 指定要查询的uri资源
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// 查询的字段
		String[] projection = { MediaStore.Images.Media.DATA,
				MediaStore.Video.Media.SIZE };
		// 条件
		String selection = MediaStore.Video.Media.MIME_TYPE + "= ? or "
				+ MediaStore.Video.Media.MIME_TYPE + "= ?";
		// 条件值(这里的参数不是图片的类型，而是指定要的图片的类型)
		String[] selectionArgs = { "image/jpeg", "image/png" };
		// 排序
		String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " desc";
		// 查询sd卡上的图片
		Cursor cursor = mResolver.query(uri, projection, selection,
				selectionArgs, sortOrder);
		mImageData.clearImageList();// 清除原来未更新前的所有图片文件夹
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				long size = cursor.getLong(1);
				ImageItem item = mImageData.getImageMap(path);
				item.setImage_path(path);
				item.setImage_size(size);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * A null or blank name means every image; any other name gives that folder's list, or an empty
	 * list if the name is unknown. The lists returned are ImageData's own fields, not copies.
	 */
	public ArrayList<String> getShowImageList(String folderName) {
		if (folderName == null || folderName.trim().length() == 0) {
			return getImageData().getImageList();
		} else {
			return getImageData().getImageDirList(folderName);
		}
	}

	public ArrayList<String> getSelectFilePath() {
		return selectFilePath;
	}

	/**
	 * Toggles url in the selection. It returns false only when an add is refused at the cap, for
	 * example a cap of 9 with 9 already selected, so the caller can skip redrawing.
	 */
	public boolean onItemClick(String url) {
		boolean needRefresh = true;
		if (selectFilePath.contains(url)) {
			selectFilePath.remove(url);
		} else {
			if (selectFilePath.size() < maxSelectNum) {
				selectFilePath.add(url);
			} else {
				needRefresh = false;
			}
		}
		return needRefresh;
	}

	private void reSetSelectedPicUrl(ArrayList<String> list) {
		selectFilePath.clear();
		selectFilePath.addAll(list);
	}

	public boolean containsPicSelected(String path) {
		return selectFilePath.contains(path);
	}

	/**
	 * Only the returned list is used; the request and result codes are not checked. data must be
	 * non-null and carry Key_SelectedPicUrls.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ArrayList<String> list = data
				.getStringArrayListExtra(PicPreViewActivity.Key_SelectedPicUrls);
		reSetSelectedPicUrl(list);
	}

}
