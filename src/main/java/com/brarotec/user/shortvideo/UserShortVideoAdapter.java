/*
 * Renders each short video held by UserShortVideoLogic as a row whose height follows the video's
 * aspect ratio, and plays video inline through one shared ShortVideoPlayLogic. Each bind tags row
 * views with strings built from the video id, so click handlers can find the current view again
 * after recycling. Scrolling or pausing stops playback when the playing row leaves the checked
 * range. Thumbs clicks update the item and the visible row at once, then tell the logic. Reward,
 * reply and content clicks hand the item to the logic.
 */
package com.brarotec.user.shortvideo;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.shortvideo.ShortVideoItem;
import com.brarotec.shortvideo.ShortVideoPlayLogic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.brarotec.logic.DateLogic;

/**
 * 个人主页Adapter
 * 
 */
public class UserShortVideoAdapter extends BaseAdapter {

	private UserShortVideoLogic mLogic;
	private UserShortVideoActivity mActivity;
	private ListView data_list;

	/**
	 * Screen width in pixels, used as the row width when scaling each video's height.
	 */
	private int widthPixels;
	private DisplayImageOptions mVideoOptions;
	private ShortVideoPlayLogic mPlayLogic;
	private DateLogic mDateLogic;

	public UserShortVideoAdapter(UserShortVideoActivity activity, UserShortVideoLogic logic, ListView data_list,
			FrameLayout view) {
		mActivity = activity;
		mLogic = logic;
		this.data_list = data_list;
		onInitOptions();
		widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
		mPlayLogic = new ShortVideoPlayLogic(activity, view);
		mDateLogic = DateLogic.getInstance();
	}

	private void onInitOptions() {
		// RGB_565 uses 2 bytes per pixel instead of 4, halving cover memory; covers are cached in
		// memory and on disk.
		mVideoOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	protected void onScroll(int firstVisible, int lastVisible) {
		// If the player status is not 3, the playing index is checked against the visible range
		// shifted down by one. For example, with first 5 and last 9, indices 4 to 8 keep playing
		// and all others stop.
		if (mPlayLogic.getVideo_status() != 3) {
			if (mPlayLogic.getIndex() < firstVisible - 1) {
				mPlayLogic.onStopVideo();
			} else if (mPlayLogic.getIndex() > lastVisible - 1) {
				mPlayLogic.onStopVideo();
			}
		}
	}

	protected void onPause() {
		mPlayLogic.onStopVideo();
	}

	@Override
	public int getCount() {
		// No item object or id is exposed; rows read their data from the logic by position.
		return mLogic.getShortVideo().getVideoListSize();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Views are looked up once per inflated row and reused through the holder stored as the
		// row's tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_info_short_video_item, null);
			mViewHolder.item_video_layout = (FrameLayout) convertView.findViewById(R.id.item_video_layout);
			mViewHolder.video_layout = (FrameLayout) convertView.findViewById(R.id.item_include_video_layout);
			mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			mViewHolder.item_video_play_image = (ImageView) convertView.findViewById(R.id.item_video_play_image);
			mViewHolder.item_video_time_text = (TextView) convertView.findViewById(R.id.item_video_time_text);
			mViewHolder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
			mViewHolder.item_thumbs_text = (TextView) convertView.findViewById(R.id.item_thumbs_text);
			mViewHolder.item_reply_text = (TextView) convertView.findViewById(R.id.item_reply_text);
			mViewHolder.item_reward_text = (TextView) convertView.findViewById(R.id.item_reward_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		onShowData(mViewHolder, position);
		return convertView;
	}

	private void onShowData(ViewHolder mViewHolder, int position) {
		// The position gives a video id, and the id gives the item.
		int vid = mLogic.getShortVideo().getVideoListItem(position);
		ShortVideoItem item = mLogic.getShortVideo().getShortVideo(vid);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewHolder.item_video_layout.getLayoutParams();
		// Integer math: on a 1080 px wide screen, a 720x1280 video gets 1080*1280/720 = 1920 px.
		params.height = widthPixels * item.getHeight() / item.getWidth();
		mViewHolder.item_video_layout.setLayoutParams(params);
		// Duration and creation time arrive in seconds and are turned into milliseconds.
		mViewHolder.item_video_time_text.setText(mDateLogic.onGetForTime(item.getVsec() * 1000L));
		mViewHolder.item_content_text.setText(mDateLogic.getDate(item.getCtime() * 1000L, "yyyy-MM-dd。") + item.getDesc());
		mViewHolder.item_thumbs_text.setText(item.getThumbs() + "");
		mViewHolder.item_reply_text.setText(item.getReply() + "");
		// Integer division by 100, so a reward of 250 shows as 2.
		mViewHolder.item_reward_text.setText(item.getReward() / 100 + "");
		ImageLoader.getInstance().displayImage(item.getVcoverpic(), mViewHolder.item_pic_image, mVideoOptions);
		if (item.getIs_top() == 1) {
			mViewHolder.item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.thumbs_icon_press, 0, 0, 0);
		} else {
			mViewHolder.item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.thumbs_icon_selecteor, 0, 0,
					0);
		}
		// Tags are rewritten on every bind, so a recycled row answers only to its current video
		// id.
		mViewHolder.item_thumbs_text.setTag("thumbs_" + item.getVid());
		mViewHolder.video_layout.setTag("include_video" + item.getVid());
		// Keyed tags give the player this row's cover, play button and time text.
		mViewHolder.video_layout.setTag(R.id.video_pic_id, mViewHolder.item_pic_image);
		mViewHolder.video_layout.setTag(R.id.video_play_id, mViewHolder.item_video_play_image);
		mViewHolder.video_layout.setTag(R.id.video_time_id, mViewHolder.item_video_time_text);
		// A new listener per bind captures the item and position shown now.
		UserShortVideoItemListener listener = new UserShortVideoItemListener(item, position);
		mViewHolder.item_video_play_image.setOnClickListener(listener);
		mViewHolder.item_thumbs_text.setOnClickListener(listener);
		mViewHolder.item_reward_text.setOnClickListener(listener);
		mViewHolder.item_pic_image.setOnClickListener(listener);
		mViewHolder.item_reply_text.setOnClickListener(listener);
		mViewHolder.item_content_text.setOnClickListener(listener);
	}

	/**
	 * 点击事件监听
	 * 
	 */
	class UserShortVideoItemListener implements View.OnClickListener {

		private ShortVideoItem item;
		private int index;

		public UserShortVideoItemListener(ShortVideoItem item, int index) {
			this.item = item;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_pic_image:
			case R.id.item_video_play_image:
				// Any playing video stops first; if the row's frame is not found on screen,
				// nothing new plays.
				mPlayLogic.onStopVideo();
				FrameLayout video_layout = (FrameLayout) data_list
						.findViewWithTag("include_video" + item.getVid());
				if (video_layout != null) {
					mPlayLogic.onSetFullListener();
					mPlayLogic.onSetVideoFrameView(video_layout);
					mPlayLogic.onStartVideo(item.getVurl(), index);
				}
				break;

			case R.id.item_thumbs_text:
				int type;
				int res;
				// is_top 0 means not yet liked: like (type 1) adds one, and unlike (type 2)
				// subtracts one. The item changes before the request is sent.
				if (item.getIs_top() == 0) {
					type = 1;// 赞
					item.setIs_top(1);
					item.setThumbs(item.getThumbs() + 1);
					res = R.drawable.thumbs_icon_press;
				} else {
					type = 2;// 取消赞
					item.setIs_top(0);
					item.setThumbs(item.getThumbs() - 1);
					res = R.drawable.thumbs_icon_selecteor;
				}
				// The row is looked up again by tag; if it is off screen, only the item changes
				// and the next bind shows it.
				TextView item_thumbs_text = (TextView) data_list.findViewWithTag("thumbs_" + item.getVid());
				if (item_thumbs_text != null) {
					item_thumbs_text.setText("" + item.getThumbs());
					item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
				}
				mLogic.onThumbs(item.getVid(), type);
				break;

			case R.id.item_reward_text:
				mLogic.onReward(item);
				break;

			case R.id.item_content_text:
			case R.id.item_reply_text:
				mLogic.onGotVideoInfo(item);
				break;
			}
		}
	}

	/**
	 * Holds one row's views so getView avoids repeated findViewById calls.
	 */
	class ViewHolder {
		FrameLayout item_video_layout;

		FrameLayout video_layout;

		ImageView item_pic_image;
		ImageView item_video_play_image;
		TextView item_video_time_text;

		TextView item_content_text;

		TextView item_thumbs_text;
		TextView item_reply_text;
		TextView item_reward_text;
	}

}
