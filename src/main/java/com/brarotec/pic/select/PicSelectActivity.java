/*
 * Shows a grid of local images for picking, with buttons to cancel, confirm, preview the picked
 * set and switch album. Selection state is held by the PicDataLogic object that PicSelectAdapter
 * also reads for its tick marks; after each successful tick the adapter calls isCanOpreat so the
 * preview and confirm buttons reflect the count. The preview screen and album list are started for
 * results: a preview result either redraws the grid or finishes with the selection, and an album
 * result reloads the grid for that album's title. Confirming returns the picked paths under
 * "pic_path_list" with result code 10013.
 */
package com.brarotec.pic.select;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brarotec.MyActivity;
import com.brarotec.R;

/**
 * 图片加载界面
 */
public class PicSelectActivity extends MyActivity {

	/** 图片选择的对应的界面标志 */
	public static final int request_code = 0xcc01;

	/** 图片类型对应的key */
	public static final String Key_Title = "Key_Title";

	/** 最多图片选择的key */
	public static final String Key_MaxNum = "Key_MaxNum";

	private TextView title_text, preView_text, ok_text;

	private PicDataLogic mLogic;

	private PicSelectAdapter mAdapter;

	/**
	 * Selection cap read from the Key_MaxNum extra, 9 when absent; it goes to PicDataLogic and to
	 * the preview screen.
	 */
	private int maxNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 51713 is the request code both preview launches use; the result is handed to the logic
		// object before the grid is redrawn or the selection is returned.
		if (requestCode == 51713 && data != null) {
			mLogic.onActivityResult(requestCode, resultCode, data);
			if (resultCode == 51714) {// 更新
				mAdapter.notifyDataSetChanged();
				isCanOpreat();
			} else if (resultCode == 51715) {
				selectPicOk();
			}
		} else if (requestCode == 52481 && resultCode == 52482 && data != null) {
			String title = data.getStringExtra("Key_Title");
			showPic(title);
		}
	}

	/**
	 * 初始化各个组件
	 */
	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		preView_text = (TextView) findViewById(R.id.preView_text);
		ok_text = (TextView) findViewById(R.id.ok_text);
		GridView pic_grid = (GridView) findViewById(R.id.pic_grid);
		pic_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		MediaPicListener listener = new MediaPicListener();
		pic_grid.setOnItemClickListener(listener);

		findViewById(R.id.album_text).setOnClickListener(listener);
		findViewById(R.id.cancel_text).setOnClickListener(listener);
		preView_text.setOnClickListener(listener);
		ok_text.setOnClickListener(listener);

		maxNum = getIntent().getIntExtra(Key_MaxNum, 9);
		// 初始化数据
		mLogic = PicDataLogic.getIntence();
		// The adapter is attached before showPic fills it, and getSysImageData is called before
		// showPic asks the logic for a list.
		mAdapter = new PicSelectAdapter(this, mLogic);
		pic_grid.setAdapter(mAdapter);
		mLogic.getSysImageData(this);
		mLogic.setMaxSelectNum(maxNum);
		String title = getIntent().getStringExtra(Key_Title);
		showPic(title);
	}

	private void showPic(String title) {
		// A null or blank title means all photos: the header shows the all-photos string and the
		// logic is asked with an empty title.
		if (title == null || title.trim().length() == 0) {
			title_text.setText(R.string.all_photos_text);
			mAdapter.setImageList(mLogic.getShowImageList(""));
		} else {
			title_text.setText(title);
			mAdapter.setImageList(mLogic.getShowImageList(title));
		}
		// setImageList only replaces the adapter's list, so the redraw has to be requested here.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 根据已选图片数量更新按钮状态
	 */
	public void isCanOpreat() {

		int size = mLogic.getSelectFilePath().size();

		// With nothing selected, both buttons get the pressed-look background and the confirm
		// label stays plain and grey; otherwise the label is formatted with the count (3 picks
		// gives ok_text_front filled with 3) and turns white.
		if (mLogic.getSelectFilePath().size() == 0) {
			preView_text.setBackgroundResource(R.drawable.pic_preview_btn_press);

			ok_text.setText(R.string.ok_text);
			ok_text.setBackgroundResource(R.drawable.pic_preview_btn_press);
			ok_text.setTextColor(0xff989898);
		} else {

			preView_text.setBackgroundResource(R.drawable.pic_preview_btn_selector);

			ok_text.setText(getString(R.string.ok_text_front, size));
			ok_text.setBackgroundResource(R.drawable.botton_bg_selecteor);
			ok_text.setTextColor(0xffffffff);
		}
	}

	/**
	 * 图片ok进行保存
	 */
	private void selectPicOk() {
		// Does nothing when no image is selected, so confirm is inert until at least one pick
		// exists.
		if (mLogic.getSelectFilePath().size() > 0) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("pic_path_list", mLogic.getSelectFilePath());
			setResult(10013, intent);
			this.finish();
		}
	}

	private void onPreview() {

		// As with confirm, preview opens only when something is selected, and shows just the
		// selected paths.
		if (mLogic.getSelectFilePath().size() > 0) {
			Intent intent = new Intent(this, PicPreViewActivity.class);
			intent.putStringArrayListExtra("Key_SelectedPicUrls", mLogic.getSelectFilePath());
			startActivityForResult(intent, 51713);
		}
	}

	class MediaPicListener implements AdapterView.OnItemClickListener, View.OnClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A cell tap opens the preview at that position over the whole displayed list, passing
			// the current selection and the cap.
			Intent intent = new Intent(PicSelectActivity.this, PicPreViewActivity.class);
			intent.putStringArrayListExtra("Key_SelectedPicUrls", mLogic.getSelectFilePath());
			intent.putStringArrayListExtra("Key_ShowPicUrls", mAdapter.getShowImageList());
			intent.putExtra("Key_ShowIndex", position);
			intent.putExtra("Key_SelectedMax", maxNum);
			startActivityForResult(intent, 51713);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				// Cancel clears the logic object's cache and closes without setting a result.
				mLogic.clearCache();
				finish();
				break;
			case R.id.ok_text:
				selectPicOk();
				break;
			case R.id.album_text:
				Intent intent = new Intent(PicSelectActivity.this, PicDirListActivity.class);
				startActivityForResult(intent, 52481);
				break;
			case R.id.preView_text:
				onPreview();
				break;
			default:
				break;
			}
		}
	}
}
