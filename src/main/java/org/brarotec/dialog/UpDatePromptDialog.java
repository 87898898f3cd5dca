/*
 * Wraps a styled Dialog that shows an update prompt with two buttons: the left one closes the
 * dialog, and the right one passes the tag given to showDialog to an OnUpDatePromptListener. The
 * view is built once in the constructor and reused every time the dialog is shown.
 */
package org.brarotec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.brarotec.R;

/**
 * 升级提示弹窗
 */
public class UpDatePromptDialog {
	private Context mContext;
	private Dialog mDialog;
	private TextView dialog_prompt_text;
	private OnUpDatePromptListener mListener;
	private String tag;
	
	public UpDatePromptDialog(Context mContext,OnUpDatePromptListener mListener){
		this.mContext = mContext;
		this.mListener = mListener;
		initView();
	}

	private void initView() {
		//加载布局
		this.mDialog = new Dialog(mContext,R.style.MYdialog);
		View mView = LayoutInflater.from(mContext).inflate(R.layout.update_dialog_prompt, null);
		dialog_prompt_text = (TextView)mView.findViewById(R.id.dialog_prompt_text);
		TextView dialog_left_text = (TextView)mView.findViewById(R.id.dialog_left_text);
		TextView dialog_right_text = (TextView)mView.findViewById(R.id.dialog_right_text);
		PromptListener listener = new PromptListener();
		dialog_left_text.setOnClickListener(listener);
		dialog_right_text.setOnClickListener(listener);
		mDialog.setContentView(mView);
		// A touch outside the dialog cancels it, just as the left button does.
		mDialog.setCanceledOnTouchOutside(true);
	}
	
	public void cancelDialog(){
		this.mDialog.cancel();
	}
	
	/**
	 * While the dialog is already showing, the call is ignored, so the tag and the prompt text
	 * keep their earlier values.
	 */
	public void showDialog(String tag,String promt){
		if(!mDialog.isShowing()){
			this.tag = tag;
			dialog_prompt_text.setText(promt);
			mDialog.show();
		}
	}
	
	class PromptListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.dialog_left_text://忽略
					cancelDialog();
					break;
				case R.id.dialog_right_text://打开
					// The dialog stays open after this call; closing it is left to the listener or
					// to cancelDialog.
					if(mListener!=null){
						mListener.onUpDate(tag);
					}
					break;
			}
		}
		
	}
	
	public interface OnUpDatePromptListener {
		public void onUpDate(String tag);
	}
}
