/*
 * A single-button notice dialog whose button and back key both report to OnExistListener with the
 * tag from showDialog. An inner Dialog subclass catches the back key. Each showDialog schedules a
 * call to TextLogic's hideKeyBroad 100 ms later, then fills the prompt and button text and shows
 * the dialog if it is not already showing. The button handler does not close the dialog.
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

import org.brarotec.logic.TextLogic;

public class PromptOneDialog {
	
	private Dialog mDialog;
	private Context mContext;
	private TextView dialog_prompt_text;
	private TextView dialog_text;
	private String tag;
	private OnExistListener mListener;
	
	public interface OnExistListener {
		void onExistLeftListener(String tag);
	}

	public PromptOneDialog(Context mContext, OnExistListener mInterface) {
		this.mContext = mContext;
		this.mListener = mInterface;
		initView();
	}

	private void initView() {
		// MyDialog is used so the back key can be intercepted in onKeyDown.
		mDialog = new MyDialog(mContext, R.style.MYdialog);
		View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_exist_prompt, null);
		TextView title_text = (TextView) mView.findViewById(R.id.title_text);
		dialog_prompt_text = (TextView) mView.findViewById(R.id.dialog_prompt_text);
		dialog_prompt_text = (TextView) mView.findViewById(R.id.dialog_prompt_text);
		dialog_text = (TextView) mView.findViewById(R.id.dialog_text);
		PromptListener listener = new PromptListener();
		dialog_text.setOnClickListener(listener);
		title_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// setCanceledOnTouchOutside is not called for this dialog.
		mDialog.setContentView(mView);
	}
	
	class  MyDialog extends Dialog{

		public MyDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode==KeyEvent.KEYCODE_BACK) {
				if(mListener!=null) {
					mListener.onExistLeftListener(tag);
				}
			}
			// After the callback, the default Dialog key handling still runs, so back can still
			// cancel the dialog.
			return super.onKeyDown(keyCode, event);
		}
		
		
	}
	
	class PromptListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_text:
				if(mListener!=null) {
					// The press only calls back; closing is left to the listener through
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
	 * @param tag
	 * @param promt
	 * @param left
	 */
	public void showDialog(String tag, String promt, String left) {
		// Posted before the isShowing check, so it runs even when the rest of the call is ignored;
		// the 100 ms delay lets it run after show.
		dialog_text.postDelayed(new Runnable() {

			@Override
			public void run() {
				TextLogic.getIntent().hideKeyBroad(mContext, dialog_text);
			}
		}, 100);
		// An already-showing dialog keeps its tag and texts.
		if(!mDialog.isShowing()) {
			this.tag = tag;
			dialog_prompt_text.setText(promt);
			dialog_text.setText(left);
			mDialog.show();
		}
	}
	
	/**
	 * 显示对话框
	 * 
	 * @param tag
	 * @param promt
	 * @param left
	 */
	public void showDialog(String tag, String promt, int left) {
		dialog_text.postDelayed(new Runnable() {

			@Override
			public void run() {
				TextLogic.getIntent().hideKeyBroad(mContext, dialog_text);
			}
		}, 100);
		if(!mDialog.isShowing()) {
			this.tag = tag;
			dialog_prompt_text.setText(promt);
			// Here left is a string resource id.
			dialog_text.setText(left);
			mDialog.show();
		}
	}
	
	/**
	 * 显示对话框
	 * 
	 * @param tag
	 * @param promt
	 * @param left
	 */
	public void showDialog(String tag, int promt, int left) {
		dialog_text.postDelayed(new Runnable() {

			@Override
			public void run() {
				TextLogic.getIntent().hideKeyBroad(mContext, dialog_text);
			}
		}, 100);
		if(!mDialog.isShowing()) {
			this.tag = tag;
			// Both promt and left are string resource ids.
			dialog_prompt_text.setText(promt);
			dialog_text.setText(left);
			mDialog.show();
		}
	}

}
