/*
 * A text-entry dialog with a live character counter that hands the typed text and the tag to
 * OnRetreatListener when the right button is pressed. showDialog fills the field with initial
 * text, and the counter updates through the TextWatcher. The left button cancels; the right one
 * leaves the dialog open for the caller to close.
 */
package org.brarotec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarotec.R;

public class RetreatDialog {

	private Dialog mDialog;
	private Context mContext;
	private EditText dialog_edit;
	private TextView num_text;
	private TextView title_text;
	private String tag;
	private OnRetreatListener mListener;

	public interface OnRetreatListener {
		void onRetreat(String tag, String content);
	}

	public RetreatDialog(Context mContext, OnRetreatListener mInterface) {
		this.mContext = mContext;
		this.mListener = mInterface;
		initView();
	}

	private void initView() {
		mDialog = new Dialog(mContext, R.style.MYdialog);
		View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_retreat, null);
		dialog_edit = (EditText) mView.findViewById(R.id.dialog_edit);
		title_text = (TextView) mView.findViewById(R.id.title_text);
		num_text = (TextView) mView.findViewById(R.id.num_text);
		PromptListener listener = new PromptListener();
		mView.findViewById(R.id.dialog_left_text).setOnClickListener(listener);
		mView.findViewById(R.id.dialog_right_text).setOnClickListener(listener);
		dialog_edit.addTextChangedListener(listener);
		TextPaint tp = title_text.getPaint();
		// The paint draws the title with fake bold.
		tp.setFakeBoldText(true);
		mDialog.setContentView(mView);
		mDialog.setCanceledOnTouchOutside(true);
	}

	class PromptListener implements View.OnClickListener, TextWatcher {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_left_text:
				cancelDialog();
				break;
			case R.id.dialog_right_text:
				if (mListener != null) {
					// The dialog is not cancelled here, so the listener decides whether to keep it
					// open or call cancelDialog.
					mListener.onRetreat(tag, dialog_edit.getText().toString());
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The counter is capped at 30: 12 characters shows "12/30", and 35 shows "30/30".
			int len = s.length();
			if (len > 30) {
				len = 30;
			}
			num_text.setText(len + "/30");
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	public void cancelDialog() {
		mDialog.cancel();
	}

	public void showDialog(String tag, String promt) {
		// Ignored while showing, so the open dialog keeps its tag and text.
		if (!mDialog.isShowing()) {
			this.tag = tag;
			// setText fires onTextChanged, so the counter reflects the prefilled text.
			dialog_edit.setText(promt);
			mDialog.show();
		}
	}

}
