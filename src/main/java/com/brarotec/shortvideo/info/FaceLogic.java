/*
 * Builds the face picker inside a ViewStub on first show. The list drawables from FaceInfo are
 * split into pages of 20 faces plus a delete cell, one grid per ViewPager item, with a row of dots
 * marking the current page. FaceListener receives page changes, cell taps and the send button and
 * forwards them to the OnItemFaceListener passed in. pageIndex links the pager to tap handling,
 * because a cell index is turned into a face name using the current page.
 */
package com.brarotec.shortvideo.info;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarotec.R;
import com.brarotec.view.MyGridView;

import java.util.ArrayList;

import org.brarotec.logic.PictureLogic;

public class FaceLogic {

	// Page上显示表情的列数
	private static final int sysPageCluNum = 7;
	// Page显示表情的最大数，包括表情按钮
	private static final int MaxPageNum = 21;
	/**
	 * One pixel value serves as the grid's top and bottom padding and as its row spacing.
	 */
	private final int FaceR_top_bottom;
	private View expression_layout;
	private FaceListener listener;
	private Activity mActivity;
	private ArrayList<View> pageViews;
	private LinearLayout face_page_layout;
	private ViewPager face_grid_viewpager;
	private int pageIndex=0;
	private ViewStub expression_stub;
	private OnItemFaceListener mFaceListener;
	private PictureLogic mPictureLogic;

	public FaceLogic(Activity mActivity, ViewStub expression_stub, OnItemFaceListener mFaceListener) {
		this.expression_stub = expression_stub;
		this.mActivity = mActivity;
		this.mFaceListener = mFaceListener;
		mPictureLogic = PictureLogic.getInstance();
		FaceR_top_bottom = mPictureLogic.dip2px(mActivity, 16f);
		pageViews = new ArrayList<View>();
		listener = new FaceListener();
	}
	
	private void init(){
		face_page_layout = (LinearLayout) expression_layout.findViewById(R.id.face_page_layout);
		face_grid_viewpager = (ViewPager) expression_layout.findViewById(R.id.face_grid_viewpager);
		expression_layout.findViewById(R.id.face_send_text).setOnClickListener(listener);
		addFaceView();
	}
	
	/**
	 * 动态添加表情到表情面板
	 */
	private void addFaceView(){
		int[] mFaceLogoId = FaceInfo.getInstance(mActivity.getApplicationContext()).getFaceListLogoId();
		
		// The page count rounds up: 90 faces at 20 per page gives 5 pages.
		int pageSize = getMaxPageNum(mFaceLogoId.length, MaxPageNum);

		addPageDots(pageSize);
		pageViews.clear();
		ColorDrawable colordr = new ColorDrawable(0);
		for (int i = 0; i < pageSize; i++) {
			MyGridView grid = new MyGridView(mActivity);
			grid.setNumColumns(sysPageCluNum);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setCacheColorHint(0);
			grid.setOnItemClickListener(listener);
			grid.setSelector(colordr);
			grid.setPadding(0, FaceR_top_bottom, 0, FaceR_top_bottom);
			grid.setVerticalSpacing(FaceR_top_bottom);
			
			
			// Each page takes a slice of 20 faces, and the last page takes the remainder, for
			// example 90 - 4 × 20 = 10.
			int startIndex = i * (MaxPageNum - 1);
			int count = 0;
			if(i != pageSize -1){
				count = MaxPageNum - 1;
			}else{
				count = mFaceLogoId.length - (pageSize - 1) * (MaxPageNum - 1);
			}
			
			ArrayList<Integer> idlist = new ArrayList<Integer>();
			for(int k = 0; k < count; k ++){
				idlist.add(mFaceLogoId[startIndex + k]);
			}
			
			// Every adapter gets MaxPageNum, so each page has 21 cells whatever its face count.
			FaceAdapter mAdapter = new FaceAdapter(mActivity, idlist, MaxPageNum);
			grid.setAdapter(mAdapter);
		
			pageViews.add(grid);
		}
		
		face_grid_viewpager.setAdapter(new MyPagerAdapter(pageViews,null));
		face_grid_viewpager.setOnPageChangeListener(listener);
		face_grid_viewpager.setCurrentItem(pageIndex);
	}
	
	/**
	 * Ceiling division by maxPageNum - 1; a face count of zero gives 0 pages.
	 */
	private int getMaxPageNum(int faceNum, int maxPageNum) {
		int page = faceNum / (maxPageNum - 1);
		if(faceNum % (maxPageNum - 1) != 0){
			page ++;
		}
		return page;
	}

	/**
	 * 动态添加圆点
	 */
	private void addPageDots(int pageSize) {
		// Dots are later found by their "dots"+i tag, so old ones must be removed before new ones
		// are added. Dot 0 starts pressed to match pageIndex 0.
		face_page_layout.removeAllViews();
		if (pageSize == 0) {
			return;
		}
		ImageView[] dots = new ImageView[pageSize];
		int ml = mPictureLogic.dip2px(mActivity, 10f);
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(mActivity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (i == 0) {
				dots[i].setImageResource(R.drawable.face_dot_press);
				lp.setMargins(0, 0, 0, 0);
			} else {
				dots[i].setImageResource(R.drawable.face_dot_default);
				lp.setMargins(ml, 0, 0, 0);
			}
			dots[i].setTag("dots" + i);
			face_page_layout.addView(dots[i], lp);
		}
	}

	/**
	 * 显示Page
	 * 
	 * @param pageIndex
	 */
	private void showPage(int pageIndex) {
		// Moves the pressed image from the previous page's dot to the new one, and records the
		// page for tap handling.
		if (this.pageIndex != pageIndex) {
			ImageView oldImageView = (ImageView) face_page_layout.findViewWithTag("dots" + this.pageIndex);
			ImageView newImageView = (ImageView) face_page_layout.findViewWithTag("dots" + pageIndex);

			if (oldImageView != null) {
				oldImageView.setImageResource(R.drawable.face_dot_default);
			}
			if (newImageView != null) {
				newImageView.setImageResource(R.drawable.face_dot_press);
			}

			this.pageIndex = pageIndex;
		}

	}
	
	public boolean isShowFace(){
		return expression_layout != null && expression_layout.getVisibility() != View.GONE;
	}
	
	public void onShowFace(){
		if(expression_layout == null){
			// ViewStub.inflate works only once, so later shows just toggle the visibility of the
			// inflated layout.
			expression_layout = expression_stub.inflate();
			init();
		}else{
			expression_layout.setVisibility(View.VISIBLE);
		}
	}
	
	public void onGoneFace(){
		if(expression_layout != null){
			expression_layout.setVisibility(View.GONE);
		}
	}

	class FaceListener implements AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener,View.OnClickListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int arg0) {
			showPage(arg0);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			if (mFaceListener != null) {
				// Cell 20 is the last of each page's 21 cells and acts as delete.
				if(index == 20){
					mFaceListener.onDelInput();
				}else {
					// For example, cell 5 on page 2 gives 2 × 20 + 5 = 45. Invisible cells on the
					// last page map past the name array (page 4, cell 12 gives 92), and the bounds
					// check drops them.
					int pageCount = pageIndex * (MaxPageNum - 1);
					int itemIndex = pageCount + index;
					String[] FaceNames = FaceInfo.getInstance(mActivity).getFaceNames();
					if (itemIndex >= 0 && itemIndex < FaceNames.length) {
						String key = FaceNames[itemIndex];
						mFaceListener.onItemFace(key);
					}
				}
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.face_send_text:
				mFaceListener.onSend();
				break;
			}
		}
		
	}
	
	public interface OnItemFaceListener{//表情选择的监听器
		public void onItemFace(String key);
		public void onSend();
		public void onDelInput();
	}
}
