package com.brarotec.shortvideo.recorder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.MyReSwipeBackActivity;
import com.brarotec.R;
import com.brarotec.file.UpFileLoader;

import org.brarotec.dialog.ProgressDialog;

/**
 * Screen for picking a cover and writing a description before uploading a recorded video.
 */
public class ReleaseVideoActivity extends MyReSwipeBackActivity {

	private ImageView cover_image;

	private EditText content_edit;

	private TextView num_text;

	private ReleaseVideoLogic mLogic;
	
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_video);
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back takes the same path as the back image. Super is not called, so the default back
	 * handling does not run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onPendingFinish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// Logic cleanup runs before super: it unregisters the receiver and recycles the cover
		// bitmap.
		mLogic.onDestroy();
		super.onDestroy();
	}

	private void init() {
		cover_image = (ImageView) findViewById(R.id.cover_image);
		content_edit = (EditText) findViewById(R.id.content_edit);
		num_text = (TextView) findViewById(R.id.num_text);
		ReleaseVideoListener mVideoListener = new ReleaseVideoListener();
		findViewById(R.id.back_image).setOnClickListener(mVideoListener);
		findViewById(R.id.send_text).setOnClickListener(mVideoListener);
		cover_image.setOnClickListener(mVideoListener);
		content_edit.addTextChangedListener(mVideoListener);
		mProgressDialog=new ProgressDialog(this, mVideoListener);
		// The logic is built last because onInitData may set the cover image, so cover_image must
		// already be bound.
		mLogic = new ReleaseVideoLogic(this, mVideoListener);
		mLogic.onInitData();
	}
	
	protected void onSetImageBitmap(Bitmap bitmap) {
		cover_image.setImageBitmap(bitmap);
	}
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	/**
	 * One object serves as click handler, text watcher, upload callback and dialog-cancel
	 * callback.
	 */
	class ReleaseVideoListener implements View.OnClickListener, TextWatcher, UpFileLoader.OnLoaderListener,ProgressDialog.CancelListener {

		@Override
		public void onClick(View mView) {
			switch (mView.getId()) {
			case R.id.back_image:
				onPendingFinish();
				break;
			case R.id.cover_image:
				mLogic.onGotCover();
				break;
			case R.id.send_text:
				mLogic.onSendVideo(content_edit.getText().toString());
				break;
			default:
				break;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// the counter is capped at the 140 character limit
			int num = s.length();
			if (num > 140) {
				num = 140;
			}
			num_text.setText(num + "/140");
		}
		@Override
		public void onSuccess() {
			// The description is read again when the upload finishes, so edits made during the
			// upload are what gets published.
			mLogic.onSuccess(content_edit.getText().toString());
		}
		@Override
		public void onFailure() {
			mLogic.onFailure();
		}

		@Override
		public void onCancel(String tag) {
			// Only the dialog is dismissed; the upload is not stopped here.
			mProgressDialog.cancelDialog();
		}

	}

}
