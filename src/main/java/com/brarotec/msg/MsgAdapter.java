/*
 * Feeds a list view with chat messages. Each position maps through MsgData's row-id list to a
 * MsgItem, and getItemViewType sorts that item into one of eleven layouts by message type and by
 * whether the logged-in user sent it. getView inflates a layout and fills a ViewHolder with its
 * child views only when no recycled view is passed in, then hands off to an onShow* method that
 * fills the row. Rows from the other side load their avatar from mLogic.getItem().getRurl(), and
 * the user's own rows load the user's small head picture. A fresh ItemListener per bound row
 * forwards taps on pictures, voice bubbles and click rows to MsgLogic, and reports touch-downs to
 * the activity.
 */
package com.brarotec.msg;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.shortvideo.info.FaceInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.data.MyApplication;
import org.brarotec.logic.DateLogic;
import org.brarotec.logic.FileLogic;

public class MsgAdapter extends BaseAdapter {

	/**
	 * View-type ids run from 0 to 10, and getViewTypeCount returns TypeCount; a list adapter must
	 * keep every id below that count, so a new type needs a new id and a larger TypeCount.
	 */
	private static final int time_type = 0;
	private static final int msg_type = 1;
	private static final int voice_type = 2;
	private static final int pic_type = 3;
	private static final int reward_type = 4;
	private static final int click_type = 5;
	private static final int my_msg_type = 6;
	private static final int my_voice_type = 7;
	private static final int my_pic_type = 8;
	private static final int my_reward_type = 9;
	private static final int my_click_type = 10;
	private static final int TypeCount = 11;

	private MsgActivity mActivity;
	private MsgLogic mLogic;

	private MyApplication mApp;

	/**
	 * options draws avatars with corner radius 100 and falls back to head_default on an empty URI
	 * or a failed load; mOptions draws picture thumbnails with radius 8 and has no fallback image.
	 */
	private DisplayImageOptions options, mOptions;
	private DateLogic mDateLogic;
	/**
	 * Size in pixels that the shorter side of a picture message is scaled to in onShowImage.
	 */
	private final float pic_width;

	public MsgAdapter(MsgActivity mActivity, MsgLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;

		this.mApp = (MyApplication) mActivity.getApplication();
		this.mDateLogic = DateLogic.getInstance();

		this.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(100))
				.showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default).bitmapConfig(Bitmap.Config.RGB_565).build();

		this.mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).displayer(new RoundedBitmapDisplayer(8)).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		pic_width = mActivity.getResources().getDimension(R.dimen.msg_pic_width);
	}

	@Override
	public int getCount() {
		// One row per row id in MsgData's list, time separators included.
		return mLogic.getMsgData().getMsgListSize();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not looked up through getItem or getItemId; every method reads them by position
		// from MsgData instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		int temp = msg_type;
		// Position gives a row id, and the row id gives an item; getMsgMap creates and stores an
		// empty item for an unknown id, so mItem is not null here.
		long row_id = mLogic.getMsgData().getMsgListItem(position);
		MsgItem mItem = mLogic.getMsgData().getMsgMap(row_id);
		// message type -> row layout, split by whether the current user sent it
		switch (mItem.getType()) {
		case 1:
			// Written with != while the other cases use ==, but the result is the same: a sender
			// equal to the current user id picks the own layout.
			if (mItem.getSender() != mApp.getUserInfo().getUser_id()) {
				temp = msg_type;
			} else {
				temp = my_msg_type;
			}
			break;
		case 2:
			if (mItem.getSender() == mApp.getUserInfo().getUser_id()) {
				temp = my_voice_type;
			} else {
				temp = voice_type;
			}
			break;
		case 3:
			if (mItem.getSender() == mApp.getUserInfo().getUser_id()) {
				temp = my_pic_type;
			} else {
				temp = pic_type;
			}
			break;
		case 6:
			if (mItem.getSender() == mApp.getUserInfo().getUser_id()) {
				temp = my_reward_type;
			} else {
				temp = reward_type;
			}
			break;
		// Types 4 and 5 share the click layouts; onShowOther and onShowMyOther choose an audio
		// icon for 4 and a video icon for 5.
		case 4:
		case 5:
			if (mItem.getSender() == mApp.getUserInfo().getUser_id()) {
				temp = my_click_type;
			} else {
				temp = click_type;
			}
			break;
		// Type 0 is a timestamp row and uses one layout whoever the sender is.
		case 0:
			temp = time_type;
			break;
		// Any type not listed falls back to the plain text layouts.
		default:
			if (mItem.getSender() == mApp.getUserInfo().getUser_id()) {
				temp = my_msg_type;
			} else {
				temp = msg_type;
			}
			break;
		}

		return temp;
	}

	@Override
	public int getViewTypeCount() {

		return TypeCount;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type picks both the layout to inflate and the method that fills it. A list view
		// passes back only a convertView of the same type, so the holder read from the tag matches
		// the layout.
		int type = getItemViewType(position);

		ViewHolder mViewHolder;
		if (convertView == null) {
			// Holder fields whose views the layout lacks stay null, which is why onShowStatus
			// checks each one before use.
			mViewHolder = new ViewHolder();
			switch (type) {
			case time_type:
				convertView = View.inflate(mActivity, R.layout.list_msg_time_item, null);
				mViewHolder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
				break;
			case msg_type:
				convertView = View.inflate(mActivity, R.layout.list_msg_content_item, null);
				mViewHolder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				break;
			case voice_type:
				convertView = View.inflate(mActivity, R.layout.list_msg_voice_item, null);
				mViewHolder.item_voice_image = (ImageView) convertView.findViewById(R.id.item_voice_image);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_play_flag_image = (ImageView) convertView.findViewById(R.id.item_play_flag_image);
				mViewHolder.item_voice_time_text = (TextView) convertView.findViewById(R.id.item_voice_time_text);
				mViewHolder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				break;
			case pic_type:
				convertView = View.inflate(mActivity, R.layout.list_msg_pic_item, null);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				mViewHolder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				break;
			case reward_type:
				convertView = View.inflate(mActivity, R.layout.list_msg_gift_item, null);
				mViewHolder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_number_text = (TextView) convertView.findViewById(R.id.item_number_text);
				break;
			case click_type:
				convertView = View.inflate(mActivity, R.layout.list_msg_click_item, null);
				mViewHolder.item_msg_layout = (LinearLayout) convertView.findViewById(R.id.item_msg_layout);
				mViewHolder.item_msg_image = (ImageView) convertView.findViewById(R.id.item_msg_image);
				mViewHolder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				break;
			case my_msg_type:
				convertView = View.inflate(mActivity, R.layout.list_msg_my_content_item, null);
				mViewHolder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_send_failed = (ImageView) convertView.findViewById(R.id.item_send_failed);
				mViewHolder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				mViewHolder.msg_black_text = (TextView) convertView.findViewById(R.id.msg_black_text);
				break;
			case my_voice_type:
				convertView = View.inflate(mActivity, R.layout.list_msg_my_voice_item, null);
				mViewHolder.item_voice_image = (ImageView) convertView.findViewById(R.id.item_voice_image);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_send_failed = (ImageView) convertView.findViewById(R.id.item_send_failed);
				mViewHolder.item_voice_time_text = (TextView) convertView.findViewById(R.id.item_voice_time_text);
				mViewHolder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				mViewHolder.msg_black_text = (TextView) convertView.findViewById(R.id.msg_black_text);
				break;
			case my_pic_type:
				convertView = View.inflate(mActivity, R.layout.list_msg_my_pic_item, null);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				mViewHolder.item_send_failed = (ImageView) convertView.findViewById(R.id.item_send_failed);
				mViewHolder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				mViewHolder.msg_black_text = (TextView) convertView.findViewById(R.id.msg_black_text);
				break;
			case my_reward_type:
				convertView = View.inflate(mActivity, R.layout.list_msg_my_gift_item, null);
				mViewHolder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_number_text = (TextView) convertView.findViewById(R.id.item_number_text);
				mViewHolder.item_send_failed = (ImageView) convertView.findViewById(R.id.item_send_failed);
				mViewHolder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				mViewHolder.msg_black_text = (TextView) convertView.findViewById(R.id.msg_black_text);
				break;
			case my_click_type:
				convertView = View.inflate(mActivity, R.layout.list_msg_my_click_item, null);
				mViewHolder.item_msg_layout = (LinearLayout) convertView.findViewById(R.id.item_msg_layout);
				mViewHolder.item_msg_image = (ImageView) convertView.findViewById(R.id.item_msg_image);
				mViewHolder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_send_failed = (ImageView) convertView.findViewById(R.id.item_send_failed);
				mViewHolder.item_sending_probar = (ProgressBar) convertView.findViewById(R.id.item_sending_probar);
				mViewHolder.msg_black_text = (TextView) convertView.findViewById(R.id.msg_black_text);
				break;
			default:
				break;
			}
			// The holder is kept as the view's tag so later binds can skip findViewById.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		long row_id = mLogic.getMsgData().getMsgListItem(position);
		MsgItem mItem = mLogic.getMsgData().getMsgMap(row_id);
		// A new listener on every bind makes taps use the current item and position, not those of
		// the row this view showed before.
		ItemListener listener = new ItemListener(mItem, position);
		// Set on the whole row so a touch-down anywhere in it reaches mActivity.onTouchDown.
		convertView.setOnTouchListener(listener);

		switch (type) {
		case time_type:
			onShowTime(mViewHolder, mItem);
			break;
		case msg_type:// 对方文本
			onShowContent(mViewHolder, mItem);
			break;
		case voice_type:// 对方语音
			onShowVoice(mViewHolder, mItem, position, listener);
			break;
		case pic_type:// 对方图片
			onShowPic(mViewHolder, mItem, listener);
			break;
		case reward_type:// 礼物
			onShowReward(mViewHolder, mItem);
			break;
		case click_type:
			onShowOther(mViewHolder, mItem, listener);
			break;
		case my_msg_type:// 自己的文本消息
			onShowMyContent(mViewHolder, mItem);
			break;
		case my_voice_type:
			onShowMyVoice(mViewHolder, mItem, position, listener);
			break;
		case my_pic_type:// 自己的图片消息
			onShowMyPic(mViewHolder, mItem, listener);
			break;
		case my_reward_type:// 自己的礼物
			onShowMyReward(mViewHolder, mItem);
			break;
		case my_click_type:
			onShowMyOther(mViewHolder, mItem);
			break;
		default:
			break;
		}

		return convertView;
	}

	private void onShowTime(ViewHolder mViewHolder, MsgItem mItem) {
		// getTime is multiplied by 1000 to get milliseconds, e.g. 1500000000 becomes
		// 1500000000000. The long literal keeps the product in long arithmetic, so a seconds value
		// in int range does not overflow.
		mViewHolder.item_time_text.setText(mDateLogic.getDate(mItem.getTime() * 1000L, "yyyy-MM-dd HH:mm"));
	}

	private void onShowContent(ViewHolder mViewHolder, MsgItem mItem) {
		CharSequence mSequence = FaceInfo.getInstance(mActivity).replaceString(mActivity, mItem.getContent());
		mViewHolder.item_content_text.setText(mSequence);

		// A receiver id of 10000 gets the bundled client_default drawable instead of a remote
		// avatar load.
		if (mLogic.getItem().getReceiver() == 10000) {
			mViewHolder.item_head_image.setImageResource(R.drawable.client_default);
		} else {
			ImageLoader.getInstance().displayImage(mLogic.getItem().getRurl(), mViewHolder.item_head_image, options);
		}
	}

	private void onShowMyContent(ViewHolder mViewHolder, MsgItem mItem) {
		CharSequence mSequence = FaceInfo.getInstance(mActivity).replaceString(mActivity, mItem.getContent());
		mViewHolder.item_content_text.setText(mSequence);

		ImageLoader.getInstance().displayImage(mApp.getUserInfo().getHead_small_pic(), mViewHolder.item_head_image, options);
		onShowStatus(mViewHolder, mItem);
	}

	private void onShowVoice(ViewHolder mViewHolder, MsgItem mItem, int position, ItemListener listener) {
		ImageLoader.getInstance().displayImage(mLogic.getItem().getRurl(), mViewHolder.item_head_image, options);

		// Tag is "audio" plus path plus position, e.g. path "/a.amr" at position 3 gives
		// "audio/a.amr3".
		mViewHolder.item_voice_image.setTag("audio" + mItem.getPath() + position);
		mViewHolder.item_play_flag_image.setTag(mItem.getContent());
		// Duration followed by two apostrophes, e.g. 12 shows as 12''.
		mViewHolder.item_voice_time_text.setText(mItem.getAudio_time() + "''");
		mViewHolder.item_voice_image.setOnClickListener(listener);
		mViewHolder.item_voice_image.setOnTouchListener(listener);

		// is_play 0 keeps the play-flag image visible; any other value hides it.
		if (mItem.getIs_play() == 0) {
			mViewHolder.item_play_flag_image.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.item_play_flag_image.setVisibility(View.GONE);
		}

		// Incoming voice rows show the progress bar from down_status, not send_status. Only 0
		// shows it.
		if (mItem.getDown_status() == 0) {
			mViewHolder.item_sending_probar.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.item_sending_probar.setVisibility(View.GONE);
		}

		// The bubble width comes from MsgMediaLogic.getAudioShowLen for the clip length. The cast
		// assumes the voice image sits in a LinearLayout in both voice layouts.
		int width = MsgMediaLogic.getAudioShowLen(mApp, mItem.getAudio_time());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewHolder.item_voice_image.getLayoutParams();
		params.width = width;
		mViewHolder.item_voice_image.setLayoutParams(params);
	}

	private void onShowMyVoice(ViewHolder mViewHolder, MsgItem mItem, int position, ItemListener listener) {
		ImageLoader.getInstance().displayImage(mApp.getUserInfo().getHead_small_pic(), mViewHolder.item_head_image, options);

		mViewHolder.item_voice_image.setTag("audio" + mItem.getPath() + position);
		mViewHolder.item_voice_time_text.setText(mItem.getAudio_time() + "''");
		mViewHolder.item_voice_image.setOnClickListener(listener);
		mViewHolder.item_voice_image.setOnTouchListener(listener);
		// Own voice rows take their progress, failure and black-text state from send_status
		// instead.
		onShowStatus(mViewHolder, mItem);

		int width = MsgMediaLogic.getAudioShowLen(mApp, mItem.getAudio_time());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewHolder.item_voice_image.getLayoutParams();
		params.width = width;
		mViewHolder.item_voice_image.setLayoutParams(params);
	}

	private void onShowPic(ViewHolder mViewHolder, MsgItem mItem, ItemListener listener) {
		ImageLoader.getInstance().displayImage(mLogic.getItem().getRurl(), mViewHolder.item_head_image, options);
		// The box is sized before the load starts, so the row already has the scaled size while
		// the thumbnail loads.
		onShowImage(mViewHolder.item_pic_image, mItem);
		if (mItem.getSmall_pic().startsWith(FileLogic.PIC_FILE)) {
			ImageLoader.getInstance().displayImage("file://" + mItem.getSmall_pic(), mViewHolder.item_pic_image, mOptions);
		} else {
			ImageLoader.getInstance().displayImage(mItem.getSmall_pic(), mViewHolder.item_pic_image, mOptions);
		}

		mViewHolder.item_pic_image.setOnClickListener(listener);
		mViewHolder.item_pic_image.setOnTouchListener(listener);
		// The incoming picture layout binds only the progress bar among the status views, so here
		// send_status drives only that bar.
		onShowStatus(mViewHolder, mItem);
	}

	private void onShowMyPic(ViewHolder mViewHolder, MsgItem mItem, ItemListener listener) {
		ImageLoader.getInstance().displayImage(mApp.getUserInfo().getHead_small_pic(), mViewHolder.item_head_image, options);
		onShowImage(mViewHolder.item_pic_image, mItem);
		if (mItem.getSmall_pic().startsWith(FileLogic.PIC_FILE)) {
			ImageLoader.getInstance().displayImage("file://" + mItem.getSmall_pic(), mViewHolder.item_pic_image, mOptions);
		} else {
			ImageLoader.getInstance().displayImage(mItem.getSmall_pic(), mViewHolder.item_pic_image, mOptions);
		}

		mViewHolder.item_pic_image.setOnClickListener(listener);
		mViewHolder.item_pic_image.setOnTouchListener(listener);
		onShowStatus(mViewHolder, mItem);
	}

	protected void onShowReward(ViewHolder mViewHolder, MsgItem mItem) {
		ImageLoader.getInstance().displayImage(mLogic.getItem().getRurl(), mViewHolder.item_head_image, options);

		mViewHolder.item_content_text.setText(mItem.getDesc());
		// Amount shown with a leading X, e.g. money 3 shows as "X3".
		mViewHolder.item_number_text.setText("X" + mItem.getMoney());
	}

	protected void onShowMyReward(ViewHolder mViewHolder, MsgItem mItem) {
		ImageLoader.getInstance().displayImage(mApp.getUserInfo().getHead_small_pic(), mViewHolder.item_head_image, options);

		mViewHolder.item_content_text.setText(mItem.getDesc());
		mViewHolder.item_number_text.setText("X" + mItem.getMoney());
		onShowStatus(mViewHolder, mItem);
	}

	private void onShowOther(ViewHolder mViewHolder, MsgItem mItem, ItemListener listener) {
		ImageLoader.getInstance().displayImage(mLogic.getItem().getRurl(), mViewHolder.item_head_image, options);

		mViewHolder.item_content_text.setText(mItem.getContent());

		if (mItem.getType() == 4) {
			mViewHolder.item_msg_image.setImageResource(R.drawable.audio_icon);
		} else if(mItem.getType() == 5){
			mViewHolder.item_msg_image.setImageResource(R.drawable.video_icon);
		}
		// Only incoming click rows get a click listener on item_msg_layout; onShowMyOther sets
		// none.
		mViewHolder.item_msg_layout.setOnClickListener(listener);
	}

	private void onShowMyOther(ViewHolder mViewHolder, MsgItem mItem) {
		ImageLoader.getInstance().displayImage(mApp.getUserInfo().getHead_small_pic(), mViewHolder.item_head_image, options);

		mViewHolder.item_content_text.setText(mItem.getContent());

		if (mItem.getType() == 4) {
			mViewHolder.item_msg_image.setImageResource(R.drawable.audio_icon);
		} else if(mItem.getType() == 5){
			mViewHolder.item_msg_image.setImageResource(R.drawable.video_icon);
		}
		// Own click rows also take their progress, failure and black-text state from send_status.
		onShowStatus(mViewHolder, mItem);
	}

	private void onShowStatus(ViewHolder mViewHolder, MsgItem item) {
		// Each status view is checked for null because only some layouts bind it. send_status 0
		// shows the progress bar, and every other value hides it.
		if (mViewHolder.item_sending_probar != null) {
			if (item.getSend_status() == 0) {
				mViewHolder.item_sending_probar.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.item_sending_probar.setVisibility(View.GONE);
			}
		}

		// any status other than 0 or 1 shows the failure mark
		if (mViewHolder.item_send_failed != null) {
			if (item.getSend_status() == 1 || item.getSend_status() == 0) {
				mViewHolder.item_send_failed.setVisibility(View.GONE);
			} else {
				mViewHolder.item_send_failed.setVisibility(View.VISIBLE);
			}
		}
		
		// Status 3 shows the black text. Since 3 is neither 0 nor 1, the failure mark is shown
		// with it.
		if (mViewHolder.msg_black_text != null) {
			if(item.getSend_status() == 3){
				mViewHolder.msg_black_text.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.msg_black_text.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Scales the picture box so its shorter side equals pic_width and the aspect ratio holds. For
	 * example, 400x800 with pic_width 120 gives min 400, s_w 120, s_h 240. A zero or negative
	 * width or height leaves the current layout params untouched. The cast assumes the picture
	 * view sits in a FrameLayout.
	 */
	private void onShowImage(ImageView item_pic_image, MsgItem item) {
		int width = item.getWidth();
		int height = item.getHeight();
		if (width > 0 && height > 0) {
			int min = Math.min(width, height);
			// pic_width is a float, so pic_width / min is a float scale factor; the casts below
			// truncate the results to whole pixels.
			float s_w = pic_width / min * width;
			float s_h = pic_width / min * height;
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) item_pic_image.getLayoutParams();
			layoutParams.width = (int) s_w;
			layoutParams.height = (int) s_h;
			item_pic_image.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Carries one row's item and position so clicks reach MsgLogic with the right message, and
	 * touch-downs reach the activity.
	 */
	class ItemListener implements View.OnClickListener, View.OnTouchListener {

		private MsgItem item;
		private int position;

		public ItemListener(MsgItem item, int position) {
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The same listener is put on several child views, so the clicked view's id picks the
			// MsgLogic handler; other ids do nothing.
			switch (v.getId()) {
			case R.id.item_pic_image:
				mLogic.onClickPic(item);
				break;
			case R.id.item_msg_layout:
				mLogic.onClickOther(item);
				break;
			case R.id.item_voice_image:
				// Only voice clicks pass the position along with the item.
				mLogic.onClickVoice(item, position);
				break;
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN is reported. Returning false leaves the event unconsumed, so the
			// same tap can still fire onClick.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mActivity.onTouchDown();
			}
			return false;
		}

	}

	/**
	 * One per inflated row, cached as its tag; it holds only the views that row's layout binds in
	 * getView.
	 */
	private class ViewHolder {
		TextView item_time_text, item_content_text;
		TextView item_number_text;
		ImageView item_head_image, item_pic_image;
		ImageView item_voice_image, item_play_flag_image, item_msg_image;
		LinearLayout item_msg_layout;
		TextView item_voice_time_text;
		ProgressBar item_sending_probar;
		ImageView item_send_failed;
		TextView msg_black_text;
	}
}
