/*
 * Backs one page of the face grid. Every page has exactly maxPageNum cells: the leading cells show
 * the given face drawables, the last cell shows a back image, and any cells in between hold an
 * invisible placeholder.
 */
package com.brarotec.shortvideo.info;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brarotec.R;

import java.util.ArrayList;

public class FaceAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<Integer> sysfaceIds;
	private int maxPageNum;
	
	public FaceAdapter(Activity mActivity,ArrayList<Integer> sysfaceIds, int maxPageNum){
		inflater = LayoutInflater.from(mActivity);
		this.maxPageNum = maxPageNum;
		this.sysfaceIds = sysfaceIds;
	}
	
	@Override
	public int getCount() {
		return maxPageNum;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_face_item, null);
			mViewHolder.faceImage = (ImageView) convertView.findViewById(R.id.grid_face_logo_image);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// FaceLogic treats the last cell, position 20, as delete. With 90 faces and 21 cells, the
		// fifth page gets 10 ids, so positions 0–9 show faces, 10–19 are invisible and 20 shows
		// the back image.
		if(position == maxPageNum - 1){
			mViewHolder.faceImage.setVisibility(View.VISIBLE);
			mViewHolder.faceImage.setImageResource(R.drawable.info_grid_back);
		}else if(position < sysfaceIds.size()){
			mViewHolder.faceImage.setVisibility(View.VISIBLE);
			mViewHolder.faceImage.setImageResource(sysfaceIds.get(position));
		}else{
			// The image is still set before hiding, so a recycled view never keeps a stale face.
			mViewHolder.faceImage.setImageResource(R.drawable.info_grid_back);
			mViewHolder.faceImage.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	private class ViewHolder{
		ImageView faceImage;
	}

}
