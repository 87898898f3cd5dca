/*
 * Shows the user's current small head picture in a square sized to the screen width. It offers
 * camera or album as the source of a new picture. HeadModifyLogic does the work: it starts the
 * picker, receives the results forwarded from onActivityResult, and calls back onShowHeadPic to
 * draw the stored picture.
 */
package com.brarotec.user.modify;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class HeadModifyActivity extends MySwipeBackActivity {
	
	private HeadModifyLogic mLogic;
	private ImageView head_pic_image;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_modify);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so that the logic can handle request codes 20001 and 20002.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the stored head picture every time the screen comes back to the front, so a
		// change made on a later screen shows up here.
		mLogic.onSetData();
	}
	
	private void init(){
		head_pic_image=(ImageView) findViewById(R.id.head_pic_image);
		RelativeLayout.LayoutParams params=(android.widget.RelativeLayout.LayoutParams) head_pic_image.getLayoutParams();
		// The height is set to the screen width in pixels, for example 1080 px on a display 1080
		// px wide.
		params.height=getResources().getDisplayMetrics().widthPixels;
		head_pic_image.setLayoutParams(params);
		onInitOptions();
		HeadModifyListener listener=new HeadModifyListener();
		findViewById(R.id.photo_text).setOnClickListener(listener);
		findViewById(R.id.album_text).setOnClickListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		mLogic=new HeadModifyLogic(this);
		// mLogic is created here in onCreate, which runs before onResume, where it is used again.
		mLogic.onSetData();
	}

	private void onInitOptions() {
		// The default head drawable is shown while loading, on failure and for an empty URI.
		// Images are cached in memory and on disc, and RGB_565 uses 2 bytes per pixel. A corner
		// radius of 0 keeps the corners square.
		options= new DisplayImageOptions.Builder()
		.cacheInMemory(true)
	    .showImageForEmptyUri(R.drawable.upload_head_default)
	    .showImageOnFail(R.drawable.upload_head_default)
	    .showImageOnLoading(R.drawable.upload_head_default)
	    .cacheOnDisc(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .displayer(new RoundedBitmapDisplayer(0))
	    .build();
	}
	
	protected void onShowHeadPic(String head_pic){
		ImageLoader.getInstance().displayImage(head_pic, head_pic_image,options);
	}
	
	class HeadModifyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.photo_text:
				mLogic.onGotPhoto();
				break;
			case R.id.album_text:
				mLogic.onGotAlbum();
				break;
			}
		}
	}
}
