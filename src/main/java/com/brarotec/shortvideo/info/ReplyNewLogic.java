/*
 * Drives a reply input bar found inside a given layout: one inner listener handles the text field,
 * the face toggle icon and the FaceLogic panel callbacks. Trimmed text leaves through
 * OnSendListener, by the panel's send action or the Enter key, and the field is then cleared.
 * Opening the face panel hides the keyboard and the reverse.
 */
package com.brarotec.shortvideo.info;

import android.app.Activity;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;

import com.brarotec.R;

import org.brarotec.log.LcptLog;
import org.brarotec.logic.TextLogic;

public class ReplyNewLogic {

	private Activity mActivity;
	private TextLogic mTextLogic;
	private OnSendListener listener;
	private ImageView expression_image;
	private EditText msg_content_edit;
	private ViewStub expression_stub;
	private FaceLogic mFaceLogic;

	public ReplyNewLogic(Activity mActivity, View reply_layout, OnSendListener listener) {
		this.mActivity = mActivity;
		this.listener = listener;
		init(reply_layout);
	}

	/**
	 * The layout must contain the three ids looked up here; one ReplyNewListener instance serves
	 * FaceLogic and all three view listeners.
	 */
	private void init(View reply_layout) {
		mTextLogic = TextLogic.getIntent();
		expression_image = (ImageView) reply_layout.findViewById(R.id.expression_image);
		msg_content_edit = (EditText) reply_layout.findViewById(R.id.msg_content_edit);
		expression_stub = (ViewStub) reply_layout.findViewById(R.id.expression_stub);
		ReplyNewListener replyNewListener = new ReplyNewListener();
		mFaceLogic = new FaceLogic(mActivity, expression_stub, replyNewListener);
		expression_image.setOnClickListener(replyNewListener);
		msg_content_edit.setOnTouchListener(replyNewListener);
		msg_content_edit.setOnKeyListener(replyNewListener);
	}

	public void hideKeyBroad() {
		mTextLogic.hideKeyBroad(mActivity, msg_content_edit);
	}

	protected void showKeyBroad() {
		msg_content_edit.requestFocus();
		mTextLogic.showKeyBroad(mActivity, msg_content_edit);
	}

	class ReplyNewListener implements FaceLogic.OnItemFaceListener, View.OnClickListener, View.OnTouchListener,
			View.OnKeyListener {

		@Override
		public void onItemFace(String faceName) {
			// The face name goes in at the caret, and the caret then moves to just after the
			// inserted name.
			int index = msg_content_edit.getSelectionStart();
			Editable editMsg = msg_content_edit.getText();
			editMsg.insert(index, faceName);
			msg_content_edit.setSelection(index + faceName.length());
		}

		@Override
		public void onDelInput() {
			int index = msg_content_edit.getSelectionStart();
			if (index > 0) {
				// Deletes backward from the caret by the count getReplace returns, falling back to
				// one character when it returns 0; e.g. caret at 5 with a result of 3 removes
				// characters 2 to 4 and leaves the caret at 2.
				int start = FaceInfo.getInstance(mActivity).getReplace(msg_content_edit.getText());
				if (start == 0) {
					start = 1;
				}
				Editable editMsg = msg_content_edit.getText();
				editMsg.delete(index - start, index);
				msg_content_edit.setSelection(index - start);
			}
		}

		@Override
		public void onSend() {
			listener.onSend(msg_content_edit.getText().toString().trim());
			msg_content_edit.setText("");
			mFaceLogic.onGoneFace();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.expression_image:
				LcptLog.showErrorLog("", "isShowFace:" + mFaceLogic.isShowFace());
				if (!mFaceLogic.isShowFace()) {
					// The face panel opens 300 ms later while the keyboard is hidden at once, so
					// the keyboard starts closing before the panel appears.
					expression_image.postDelayed(new Runnable() {

						@Override
						public void run() {
							mFaceLogic.onShowFace();
						}
					}, 300);
					hideKeyBroad();
				} else {
					mFaceLogic.onGoneFace();
					showKeyBroad();
				}
				break;
			}
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-up of Enter sends, so one press sends once, and returning true consumes
			// it; unlike onSend, the face panel is left as it is.
			if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
				listener.onSend(msg_content_edit.getText().toString().trim());
				msg_content_edit.setText("");
				return true;
			} else {
				return false;
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.msg_content_edit:
				mTextLogic.showKeyBroad(mActivity, msg_content_edit);
				mFaceLogic.onGoneFace();
				break;
			}
			// Returns false so the EditText still handles the touch itself.
			return false;
		}
	}

	public interface OnSendListener {
		/**
		 * 监听发送消息
		 */
		void onSend(String msgContent);
	}
}
