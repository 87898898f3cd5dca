/*
 * Hosts the crop screen: it inflates the layout, wires the cancel and confirm buttons and a
 * progress dialog to one listener, and passes the intent's image path and crop ratio from
 * CropLogic to the CropView. Confirm starts CropLogic's background crop, which reports the saved
 * file paths through onCropPath for subclasses to handle.
 */
package org.brarotec.crop;

import android.os.Bundle;
import android.view.View;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

import org.brarotec.dialog.ProgressDialog;

public abstract class CropActivity extends MySwipeBackActivity {

	private CropLogic mLogic;

	private ProgressDialog mProgressDialog;

	private CropView mCropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		init();
	}

	@Override
	protected void onDestroy() {
		// Frees the view's bitmap before the activity is torn down.
		mCropView.onDestroy();
		super.onDestroy();
	}

	private void init() {

		/** 初始化CustomView **/
		mCropView = (CropView) findViewById(R.id.crop_view);

		CropListener listener = new CropListener();

		findViewById(R.id.cancel_text).setOnClickListener(listener);
		findViewById(R.id.ok_text).setOnClickListener(listener);

		mProgressDialog = new ProgressDialog(this, listener);

		// CropLogic must exist before the next call, because the view is set up from the path and
		// ratio it reads from the intent.
		mLogic = new CropLogic(this);

		mCropView.onSetCrop(mLogic.getPath(), mLogic.getScale()); // 设置剪裁图片路径
	}

	class CropListener implements View.OnClickListener, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				finish();
				break;
			case R.id.ok_text:
				mLogic.onCropBitmap(mCropView);
				break;
			}
		}

		/**
		 * A dialog cancel goes through CropLogic, which keeps the dialog open while a crop is
		 * still running.
		 */
		@Override
		public void onCancel(String tag) {
			mLogic.cancelDialog();
		}

	}

	public void onShowProgressDialog(int resid) {
		mProgressDialog.showDialog("", resid);
	}

	public void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	/** 剪裁完成回调 **/
	public abstract void onCropPath(String bPath, String sPath);

}
