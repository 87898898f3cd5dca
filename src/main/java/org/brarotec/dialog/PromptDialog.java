/*
 * A two-button prompt dialog whose texts are set per call and which reports the pressed button
 * together with the tag from showDialog. Button clicks do not close the dialog; the listener or
 * caller must call cancelDialog. The showDialog overloads take text either as strings or as
 * resource ids, and only the five-argument one sets the title.
 */
package org.brarotec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brarotec.R;

public class PromptDialog {
	
	private Dialog mDialog;
	private Context mContext;
	private TextView dialog_prompt_text;
	private TextView dialog_left_text;
	private TextView dialog_right_text;
	private String tag;
	/**
	 * May be null; button clicks then do nothing.
	 */
	private OnPromptListener mListener;
	private TextView title_text;
	
	public interface OnPromptListener {
		void onPromptLeftListener(String tag);
		void onPromptRightListener(String tag);
	}

	public PromptDialog(Context mContext, OnPromptListener mInterface) {
		this.mContext = mContext;
		this.mListener = mInterface;
		initView();
	}

	private void initView() {
		mDialog = new Dialog(mContext, R.style.MYdialog);
		View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_prompt, null);
		dialog_prompt_text = (TextView) mView.findViewById(R.id.dialog_prompt_text);
		title_text = (TextView) mView.findViewById(R.id.title_text);
		dialog_left_text = (TextView) mView.findViewById(R.id.dialog_left_text);
		dialog_right_text = (TextView) mView.findViewById(R.id.dialog_right_text);
		PromptListener listener = new PromptListener();
		dialog_left_text.setOnClickListener(listener);
		dialog_right_text.setOnClickListener(listener);
		mDialog.setContentView(mView);
		mDialog.setCanceledOnTouchOutside(true);
	}
	
	class PromptListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Neither branch cancels the dialog; it stays open until cancelDialog is called or the
			// user touches outside it.
			switch (v.getId()) {
			case R.id.dialog_left_text:
				if(mListener!=null) {
					mListener.onPromptLeftListener(tag);
				}
				break;
			case R.id.dialog_right_text:
				if(mListener!=null) {
					mListener.onPromptRightListener(tag);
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
	
	public void showDialog(String tag, String promt, int left, int right) {
		// Ignored when already showing, so the current tag and texts stay.
		if(!mDialog.isShowing()) {
			this.tag = tag;
			dialog_prompt_text.setText(promt);
			// The int arguments are string resource ids, resolved by TextView.setText(int).
			dialog_left_text.setText(left);
			dialog_right_text.setText(right);
			mDialog.show();
		}
	}
	
	
	public void showDialog(String tag, String promt, String left, String right) {
		if(!mDialog.isShowing()) {
			this.tag = tag;
			dialog_prompt_text.setText(promt);
			dialog_left_text.setText(left);
			dialog_right_text.setText(right);
			mDialog.show();
		}
	}
	
	/**
	 * The only overload that writes title_text; the others leave the title last set or the layout
	 * default.
	 */
	public void showDialog(String tag, String title, String promt, String left, String right) {
		if(!mDialog.isShowing()) {
			this.tag = tag;
			title_text.setText(title);
			dialog_prompt_text.setText(promt);
			dialog_left_text.setText(left);
			dialog_right_text.setText(right);
			mDialog.show();
		}
	}
	
	public void showDialog(String tag, int promt, int left, int right) {
		if(!mDialog.isShowing()) {
			this.tag = tag;
			dialog_prompt_text.setText(promt);
			dialog_left_text.setText(left);
			dialog_right_text.setText(right);
			mDialog.show();
		}
	}

}
