/*
 * Shows a modal progress dialog for a download, with a percentage label, a 0–100 bar and a cancel
 * text. Tapping that text and pressing Back both report the tag given to showDialog to the
 * OnCancelListener. That listener decides what cancelling means and closes the dialog through
 * cancelDialog.
 */
package com.brarotec.update;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarotec.R;

public class UpdateDialog {
	private MyDialog mDialog;
	private Context mContext;
	/**
	 * This is the tag passed back to the listener, and it is set only when showDialog actually
	 * shows the dialog.
	 */
	private String tag;
	private TextView dialog_prompt_text;
	private ProgressBar dialog_progressbar;
	
	private OnCancelListener mListener;
	
	public UpdateDialog(Context mContext,OnCancelListener mListener) {
		this.mContext=mContext;
		this.mListener=mListener;
		initView();
	}
	
	private void initView() {
		mDialog=new MyDialog(mContext, R.style.MYdialog);
		View mView=LayoutInflater.from(mContext).inflate(R.layout.dialog_one_progressbar, null);
		dialog_prompt_text=(TextView) mView.findViewById(R.id.dialog_prompt_text);
		dialog_progressbar=(ProgressBar) mView.findViewById(R.id.dialog_progressbar);
		PromptListener listener=new PromptListener();
		TextView dialog_text=(TextView) mView.findViewById(R.id.dialog_text);
		dialog_text.setOnClickListener(listener);
		dialog_text.setText(R.string.cancel_text);
		// Progress is a percentage, so the bar runs from 0 to 100.
		dialog_progressbar.setMax(100);
		dialog_progressbar.setProgress(0);
		mDialog.setContentView(mView);
	}
	
	/**显示Dialog
	 * @param tag
	 */
	public void showDialog(String tag){
		// A call made while the dialog is already showing is ignored, so the earlier tag stays in
		// force.
		if (!mDialog.isShowing()) {
			this.tag=tag;
			mDialog.show();
		}
	}
	
	/**取消Dialog
	 */
	public void cancelDialog(){
		mDialog.cancel();
	}
	
	/**设置进度值
	 * @param progress
	 */
	public void onShowProgress(int progress){
		// Expects 0–100: for example, 25 shows "25%" and fills a quarter of the bar.
		dialog_prompt_text.setText(progress+"%");
		dialog_progressbar.setProgress(progress);
	}
	
	class MyDialog extends Dialog {

		public MyDialog(Context context, int theme) {
			super(context, theme);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The listener hears about Back before the event reaches Dialog's own key handling,
			// which still runs.
			if (keyCode==KeyEvent.KEYCODE_BACK) {
				if (mListener!=null) {
					mListener.onCancelListener(tag);
				}
			}
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	class PromptListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Only the cancel text has this click listener; any other id falls through.
			switch (v.getId()) {
			case R.id.dialog_text:
				if (mListener!=null) {
					mListener.onCancelListener(tag);
				}
				break;
			}
		}
	}
	
	public interface OnCancelListener{
		public void onCancelListener(String tag);
	}
	
}
