/*
 * A fixed-content notice dialog with one clickable text; a click on it and the back key both call
 * OnExistListener. All texts come from the layout, and showDialog only shows the dialog.
 */
package org.brarotec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brarotec.R;

public class ServicePromptDialog {

	private Dialog mDialog;
	private Context mContext;
	/**
	 * Never assigned in this class, so callbacks receive null.
	 */
	private String tag;
	private OnExistListener mListener;

	public interface OnExistListener {
		void onExistLeftListener(String tag);
	}

	public ServicePromptDialog(Context mContext, OnExistListener mInterface) {
		this.mContext = mContext;
		this.mListener = mInterface;
		initView();
	}

	private void initView() {
		// MyDialog intercepts the back key before the default handling.
		mDialog = new MyDialog(mContext, R.style.MYdialog);
		View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_service_prompt,
				null);
		TextView title_text = (TextView) mView.findViewById(R.id.title_text);
		TextView dialog_text = (TextView) mView.findViewById(R.id.dialog_text);
		PromptListener listener = new PromptListener();
		dialog_text.setOnClickListener(listener);
		title_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mDialog.setContentView(mView);
	}

	class MyDialog extends Dialog {

		public MyDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mListener != null) {
					mListener.onExistLeftListener(tag);
				}
			}
			// Default Dialog key handling still runs after the callback.
			return super.onKeyDown(keyCode, event);
		}

	}

	class PromptListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.dialog_text:
					if (mListener != null) {
						// The click does not close the dialog; the listener has to call
						// cancelDialog.
						mListener.onExistLeftListener(tag);
					}
					break;
				default:
					break;
			}
		}

	}

	public void cancelDialog() {
		mDialog.cancel();
	}

	/**
	 * 显示对话框
	 *
	 */
	public void showDialog() {
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

}
