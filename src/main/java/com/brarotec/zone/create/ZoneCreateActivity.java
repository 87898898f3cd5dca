/*
 * Shows the screen for writing a new zone post with text and a grid of pictures, and hands the
 * decisions to ZoneCreateLogic. One inner listener object takes view clicks, grid taps, upload
 * callbacks, progress-dialog cancels and picture-menu choices, and forwards each one to the logic
 * or to a dialog. The logic keeps a reference back to this activity and calls the protected
 * helpers here to refresh the grid, show or close the progress dialog and open the picture menu.
 * The broadcast receiver is registered at the end of setup and unregistered in onDestroy, before
 * the superclass teardown.
 */
package com.brarotec.zone.create;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.file.UpFileLoader;
import com.brarotec.view.MyGridView;

import org.brarotec.dialog.BitmapMenu;
import org.brarotec.dialog.OnMenuItemClickListener;
import org.brarotec.dialog.ProgressDialog;
import org.brarotec.logic.TextLogic;

/**
 * 创建自己的空间动态
 */
public class ZoneCreateActivity extends MySwipeBackActivity {

	private EditText content_edit;
	private MyGridView pic_grid;
	private PicAdapter mAdapter;
	private ZoneCreateLogic mLogic;
	private ProgressDialog mProgressDialog;
	private BitmapMenu mBitmapMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zone_create);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the picture picker, the delete gallery and the camera all end up here, and
		// the logic tells them apart by request and result code.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	/**
	 * The order of these steps matters: the listener must exist before the dialogs and the logic
	 * that are built with it, and the logic must exist before the adapter that takes it and before
	 * its receiver is registered.
	 */
	private void init() {
		content_edit = (EditText) findViewById(R.id.content_edit);
		pic_grid = (MyGridView) findViewById(R.id.pic_grid);
		// A fully transparent selector stops grid taps from drawing the default highlight.
		pic_grid.setSelector(new ColorDrawable(0));

		ZoneCreatelistener listener = new ZoneCreatelistener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		pic_grid.setOnItemClickListener(listener);

		mProgressDialog = new ProgressDialog(this, listener);
		mBitmapMenu = new BitmapMenu(this, listener);

		mLogic = new ZoneCreateLogic(this, listener);
		mAdapter = new PicAdapter(this, mLogic);
		pic_grid.setAdapter(mAdapter);
		mLogic.onRegisterReceiver();
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected void showMenu() {
		mBitmapMenu.showMenu("");
	}

	class ZoneCreatelistener implements View.OnClickListener, AdapterView.OnItemClickListener,
			UpFileLoader.OnLoaderListener, ProgressDialog.CancelListener, OnMenuItemClickListener {

		@Override
		public void onClick(View v) {
			// The soft keyboard is hidden on every click, whatever view was tapped.
			TextLogic.getIntent().hideKeyBroad(getApplicationContext(),
					content_edit);
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_text:
				// Publishing starts with the trimmed text. The logic rejects empty text, and
				// otherwise it either uploads the pictures first or sends the post at once.
				mLogic.onUpFileLoader(content_edit.getText().toString().trim());
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextLogic.getIntent().hideKeyBroad(getApplicationContext(),
					content_edit);
			mLogic.onItemClick(position);
		}

		@Override
		public void onSuccess() {
			// The text is read from the field again after the uploads finish, so edits made during
			// the upload are the ones that get posted.
			mLogic.onSuccess(content_edit.getText().toString().trim());
		}

		@Override
		public void onFailure() {
			// A failed upload only closes the progress dialog, and the text and pictures stay in
			// place for another try.
			onCancelProgressDialog();
		}

		@Override
		public void onCancel(String text) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onMenuItemClick(String text, int position) {
			// Menu position 0 opens the picture picker and position 1 starts the camera request.
			// Any other position does nothing.
			switch (position) {
			case 0:
				mLogic.onGotPhoto();
				break;
			case 1:
				mLogic.onGotTake();

				break;
			default:
				break;
			}
		}

	}

}
