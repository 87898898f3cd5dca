/*
 * Runs the message input bar, switching among the text field, the voice-record label, the emoji
 * panel and the extra menu, and passes sends to an OnSendListener. A single ReplyNewListener is
 * the click, touch and key listener for the bar's widgets and also the callback for FaceLogic and
 * AudioMedia, so all of them report back through it. isSendMsg records whether text mode is
 * active; setSendAudio applies it and hides the menu in both modes. Image results come back
 * through onActivityResult, which turns them into path arrays for onSendPic.
 */
package com.brarotec.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.shortvideo.info.FaceInfo;
import com.brarotec.shortvideo.info.FaceLogic;

import org.brarotec.logic.FileLogic;
import org.brarotec.logic.PictureLogic;
import org.brarotec.logic.TextLogic;

/**
 * 描述：私信文字、表情、开始录音等多种切换逻辑
 * 
 */
public class MsgMediaLogic {
	private EditText		msg_content_edit;
	private TextView		msg_audio_text;
	private ImageView		audio_image;
	private ImageView		expression_image;
	private ViewStub		expression_stub;
	private ViewStub		menu_stub;
	private ImageView		add_image;

	private ReplyNewListener	mReplyNewListener;
	private FaceLogic			mFaceLogic;
	private AudioMedia			mAudioMedia;
	private TextLogic			mTextLogic;
	private MenuLogic			mMenuLogic;

	private Activity			mActivity;
	private OnSendListener		mSendListener;
	/**
	 * True means the text field is shown; false means the voice-record label is shown.
	 */
	private boolean				isSendMsg;

	public MsgMediaLogic(Activity mActivity, View view, ListView data_list, OnSendListener mSendListener) {
		this.mActivity = mActivity;
		this.mSendListener = mSendListener;

		init(view, data_list);
	}

	private void init(View view, ListView data_list) {
		mTextLogic = TextLogic.getIntent();
		audio_image = (ImageView) view.findViewById(R.id.audio_image);
		add_image = (ImageView) view.findViewById(R.id.add_image);
		expression_image = (ImageView) view.findViewById(R.id.expression_image);
		msg_content_edit = (EditText) view.findViewById(R.id.msg_content_edit);
		msg_audio_text = (TextView) view.findViewById(R.id.msg_audio_text);
		expression_stub = (ViewStub) view.findViewById(R.id.expression_stub);
		menu_stub = (ViewStub) view.findViewById(R.id.menu_stub);

		mReplyNewListener = new ReplyNewListener();
		mFaceLogic = new FaceLogic(mActivity, expression_stub, mReplyNewListener);
		mAudioMedia = new AudioMedia(mActivity, data_list, msg_audio_text, mReplyNewListener);
		// MenuLogic reports directly to mSendListener, unlike the emoji panel and recorder, which
		// go through mReplyNewListener.
		mMenuLogic = new MenuLogic(mActivity, menu_stub, mSendListener);

		expression_image.setOnClickListener(mReplyNewListener);
		audio_image.setOnClickListener(mReplyNewListener);
		add_image.setOnClickListener(mReplyNewListener);
		msg_content_edit.setOnTouchListener(mReplyNewListener);
		msg_content_edit.setOnKeyListener(mReplyNewListener);

		// The bar starts in text mode without opening the keyboard.
		isSendMsg = true;
		setSendAudio(false);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 20002 needs a result intent carrying a Uri, which is resolved to a file path and
		// converted; request 20001 ignores the intent and, only on RESULT_OK, reads the file
		// FileLogic stored under PIC_FILE_TEMP.
		if (requestCode == 20002) {
			if (data != null) {
				Uri mImageCaptureUri = data.getData();
				String url = FileLogic.getInstance().getFilePath(mActivity.getApplicationContext(), mImageCaptureUri);
				String[] paths = FileLogic.getInstance().onBitmapToFile(url);
				mSendListener.onSendPic(paths);
			}
		} else if (requestCode == 20001) {
			if (resultCode == Activity.RESULT_OK) {
				String[] paths = FileLogic.getInstance().getPathTaskBitmap(FileLogic.PIC_FILE_TEMP);
				mSendListener.onSendPic(paths);
			}
		}
	}

	/**
	 * 语音切换
	 * 
	 * @param keyBoardShow
	 * 
	 */
	private void setSendAudio(boolean keyBoardShow) {
		// In text mode the keyboard is shown only if asked; in voice mode the keyboard and emoji
		// panel are hidden.
		if (isSendMsg) {
			onGoneSendAudio();
			if (keyBoardShow) {
				showKeyBroad();
			}
		} else {
			onShowSendAudio();
			hideKeyBroad();
			mFaceLogic.onGoneFace();
		}
		mMenuLogic.onGoneMenu();
	}

	/**
	 * 显示发送语音
	 */
	private void onShowSendAudio() {
		audio_image.setImageResource(R.drawable.text_logo_selecteor);
		msg_audio_text.setVisibility(View.VISIBLE);
		msg_content_edit.setVisibility(View.GONE);
	}

	/**
	 * 隐藏发送语音
	 */
	private void onGoneSendAudio() {
		// Also forces text mode, so the add button leaves voice mode; onShowSendAudio does not set
		// the flag, which its caller toggles first.
		isSendMsg = true;
		audio_image.setImageResource(R.drawable.audio_logo_selecteor);
		// INVISIBLE keeps the label's layout space while the text field takes over.
		msg_audio_text.setVisibility(View.INVISIBLE);
		msg_content_edit.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyBroad() {
		mTextLogic.hideKeyBroad(mActivity, msg_content_edit);
	}

	/**
	 * 隐藏表情
	 */
	public void onGoneFace() {
		mFaceLogic.onGoneFace();
	}

	/**
	 * 隐藏菜单
	 */
	public void onGoneMenu() {
		mMenuLogic.onGoneMenu();
	}

	/**
	 * 显示键盘
	 */
	protected void showKeyBroad() {
		// The field takes focus first, so the keyboard opens for it.
		msg_content_edit.requestFocus();
		mTextLogic.showKeyBroad(mActivity, msg_content_edit);
	}

	/**
	 * 语音播放，开始播放语音消息
	 * 
	 * @param path
	 * @param position
	 */
	protected void startPlayer(String path, int position) {
		// AudioMedia takes the list position as a String.
		mAudioMedia.startPlayer(path, position + "");
		hideKeyBroad();
	}

	/**
	 * 个人私信播放语音，停止播放语音
	 */
	protected void stopPlayer() {
		mAudioMedia.stopPlayer();
	}

	/**
	 * 个人私信播放语音，焦点改变
	 * 
	 * @param hasFocus
	 */
	protected void onWindowFocusChanged(boolean hasFocus) {
		mAudioMedia.onWindowFocusChanged(hasFocus);
	}

	protected void onDestroy() {
		mAudioMedia.onDestroy();
		hideKeyBroad();
	}

	/**
	 * Maps audio length to bubble width in 25 dp steps for each 10 units, from 75 dp up to a 200
	 * dp cap. Example: 15 gives 100 dp, 60 gives 200 dp, and 0 or negative gives 75 dp.
	 */
	protected static int getAudioShowLen(Context mContext, int audio_len) {
		int length = 0;
		if (audio_len <= 10) {
			length = PictureLogic.getInstance().dip2px(mContext, 75);
		} else if (audio_len <= 20) {
			length = PictureLogic.getInstance().dip2px(mContext, 100);
		} else if (audio_len <= 30) {
			length = PictureLogic.getInstance().dip2px(mContext, 125);
		} else if (audio_len <= 40) {
			length = PictureLogic.getInstance().dip2px(mContext, 150);
		} else if (audio_len <= 50) {
			length = PictureLogic.getInstance().dip2px(mContext, 175);
		} else {
			length = PictureLogic.getInstance().dip2px(mContext, 200);
		}
		return length;
	}

	public interface OnSendListener {
		public void onSendPic(String[] paths);

		public void onSendVoice(String path, int time);

		public void onSend(String msg);

		public void onClickVideo();

		public void onClickAudio();

		public void onClickReserve();

		public void onClickReward();
	}

	class ReplyNewListener implements FaceLogic.OnItemFaceListener, View.OnClickListener, View.OnTouchListener,
			View.OnKeyListener, AudioMedia.OnOutTimeListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.expression_image:
				if (!mFaceLogic.isShowFace()) {
					// The keyboard and menu are hidden at once, while the emoji panel is posted to
					// appear 300 ms later.
					expression_image.postDelayed(new Runnable() {
						@Override
						public void run() {
							mFaceLogic.onShowFace();
						}
					}, 300);
					hideKeyBroad();
					mMenuLogic.onGoneMenu();
				} else {
					mFaceLogic.onGoneFace();
					showKeyBroad();
				}
				break;
			case R.id.audio_image:
				// Switching to text mode opens the keyboard; switching to voice mode closes it.
				isSendMsg = !isSendMsg;
				setSendAudio(true);
				break;
			case R.id.add_image:
				if (mMenuLogic.isShowMenu()) {
					mMenuLogic.onGoneMenu();
					showKeyBroad();
				} else {
					hideKeyBroad();
					onGoneSendAudio();
					mFaceLogic.onGoneFace();
					mMenuLogic.onShowMenu();
				}
				break;
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.msg_content_edit:
				mTextLogic.showKeyBroad(mActivity, msg_content_edit);
				mFaceLogic.onGoneFace();
				mMenuLogic.onGoneMenu();
				break;
			}
			// Returning false leaves the touch unconsumed, so the EditText still handles focus and
			// cursor placement.
			return false;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flg = false;
			// Only the release of Enter sends; the text is trimmed and the field cleared even when
			// it was empty.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				mSendListener.onSend(msg_content_edit.getText().toString().trim());
				msg_content_edit.setText("");
				flg = true;
			}
			return flg;
		}

		@Override
		public void onItemFace(String name) {
			int start = msg_content_edit.getSelectionStart(); // 获取光标所在位置
			Editable content = msg_content_edit.getText();
			// The face name goes in at the cursor, and the cursor then moves to just after the
			// inserted name.
			content.insert(start, name);
			msg_content_edit.setSelection(start + name.length());
		}

		@Override
		public void onDelInput() {
			int start = msg_content_edit.getSelectionStart(); // 获取光标所在位置
			// Nothing is deleted when the cursor is at 0. The count comes from FaceInfo.getReplace
			// on the field's text, and 0 falls back to one character. Example: cursor at 5 with
			// count 0 removes index 4 and leaves the cursor at 4.
			if (start > 0) {
				int replaceNum = FaceInfo.getInstance(mActivity).getReplace(msg_content_edit.getText());
				if (replaceNum == 0) {
					replaceNum = 1;
				}
				Editable content = msg_content_edit.getText();
				content.delete(start - replaceNum, start);
				msg_content_edit.setSelection(start - replaceNum);
			}
		}

		@Override
		public void onSend() {
			// Send pressed from the emoji panel does the same as Enter and also closes the panel.
			mSendListener.onSend(msg_content_edit.getText().toString().trim());
			msg_content_edit.setText("");
			mFaceLogic.onGoneFace();
		}

		@Override
		public void OnRecordOk(String path, int time) {
			// Passes the recorder's path and duration on unchanged.
			mSendListener.onSendVoice(path, time);
		}
	}
}
