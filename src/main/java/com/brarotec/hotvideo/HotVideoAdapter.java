/*
 * Binds the hot short-video list, where each row shows the author, timestamps, a cover sized to
 * the video's aspect ratio, counters and tap targets. It reads ids from HotVideoLogic.getVideoList
 * and looks up each ShortVideoItem in the logic's short video data. Taps go to a per-row
 * HotVideoItemListener, which updates the like state locally and reports it, forwards detail,
 * author and reward requests to HotVideoLogic, or plays the video inline through one shared
 * ShortVideoPlayLogic. Rows are found again by tags built from the video id, since recycled rows
 * may show other items by the time a click arrives. The fragment calls onScroll and onPause so
 * playback stops when its row leaves the screen or the page pauses.
 */
package com.brarotec.hotvideo;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.level.Level;
import com.brarotec.level.LevelLogic;
import com.brarotec.main.MainFragmentActivity;
import com.brarotec.shortvideo.ShortVideoItem;
import com.brarotec.shortvideo.ShortVideoPlayLogic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.logic.DateLogic;

public class HotVideoAdapter extends BaseAdapter {
	private HotVideoFragment mFragment;
	private HotVideoLogic mLogic;
	private LayoutInflater inflater;
	private ListView data_list;
	private DateLogic mDateLogic;

	// 播放视频
	private ShortVideoPlayLogic mPlayLogic;

	//用户头像昵称等
	private DisplayImageOptions mHeadOptions;
	//视频截图等
	private DisplayImageOptions mVideoOptions;
	/**
	 * Screen width in pixels, used as the row width when scaling the height of the video area.
	 */
	private int widthPixels;

	/**
	 * The fragment must be attached to a MainFragmentActivity, because the player is built from
	 * that activity's full-screen video layout.
	 */
	public HotVideoAdapter(HotVideoFragment mFragment, HotVideoLogic mLogic, ListView data_list) {
		this.mFragment = mFragment;
		this.mLogic = mLogic;
		this.data_list = data_list;
		inflater = LayoutInflater.from(mFragment.getActivity());
		mDateLogic = DateLogic.getInstance();
		onInitOptions();

		widthPixels = mFragment.getResources().getDisplayMetrics().widthPixels;
		MainFragmentActivity mActivity = (MainFragmentActivity) mFragment.getActivity();
		mPlayLogic = new ShortVideoPlayLogic(mActivity, mActivity.getFull_video_layout());
	}

	private void onInitOptions() {
		mHeadOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(R.drawable.head_default)
				.showImageOnFail(R.drawable.head_default).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(60)).build();
		mVideoOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	//视频播放跟着停止
	protected void onScroll(int first, int last) {
		// Position only matters when the status is not 3. The playing row's index is compared
		// against the visible range shifted down by one, so with first 5 and last 9, playback
		// stops for an index below 4 or above 8.
		if (mPlayLogic.getVideo_status() != 3) {
			if (mPlayLogic.getIndex() < (first - 1)) {
				mPlayLogic.onStopVideo();
			} else if (mPlayLogic.getIndex() > (last - 1)) {
				mPlayLogic.onStopVideo();
			}
		}
	}

	/**
	 * Stops playback unconditionally; the fragment calls this when it pauses or when its pager
	 * moves.
	 */
	protected void onPause() {
		mPlayLogic.onStopVideo();
	}

	@Override
	public int getCount() {
		return mLogic.getVideoList().size();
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
		// Views are looked up once per inflated row and cached in the row's tag, so recycled rows
		// skip findViewById.
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_short_video_item, null);

			mViewHolder.item_user_layout = (RelativeLayout) convertView.findViewById(R.id.item_user_layout);
			mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
			mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mViewHolder.item_level_text = (TextView) convertView.findViewById(R.id.item_level_text);
			mViewHolder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);

			mViewHolder.item_video_layout = (FrameLayout) convertView.findViewById(R.id.item_video_layout);

			mViewHolder.video_layout = (FrameLayout) convertView.findViewById(R.id.item_include_video_layout);
			mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			mViewHolder.item_video_play_image = (ImageView) convertView.findViewById(R.id.item_video_play_image);
			mViewHolder.item_video_time_text = (TextView) convertView.findViewById(R.id.item_video_time_text);

			mViewHolder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
			mViewHolder.item_thumbs_text = (TextView) convertView.findViewById(R.id.item_thumbs_text);
			mViewHolder.item_thumbs_layout = (FrameLayout) convertView.findViewById(R.id.item_thumbs_layout);
			mViewHolder.item_reply_text = (TextView) convertView.findViewById(R.id.item_reply_text);
			mViewHolder.item_reply_layout = (FrameLayout) convertView.findViewById(R.id.item_reply_layout);
			mViewHolder.item_reward_text = (TextView) convertView.findViewById(R.id.item_reward_text);
			mViewHolder.item_reward_layout = (FrameLayout) convertView.findViewById(R.id.item_reward_layout);

			mViewHolder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		onShowData(mViewHolder, position);
		// Only the last row shows the bottom image. Other rows must be reset to GONE because a
		// recycled view keeps its previous visibility.
		if (position == (getCount() - 1)) {
			mViewHolder.bottom_image.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.bottom_image.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void onShowData(ViewHolder mViewHolder, int position) {
		int vid = mLogic.getVideoList().get(position);
		ShortVideoItem item = mLogic.getShortVideoData().getShortVideo(vid);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewHolder.item_video_layout.getLayoutParams();
		// Height follows the video's aspect ratio at full screen width in integer arithmetic; a
		// width of 1080 and a 1280x720 video give 1080*720/1280 = 607.
		params.height = widthPixels * item.getHeight() / item.getWidth();
		mViewHolder.item_video_layout.setLayoutParams(params);

		ImageLoader.getInstance().displayImage(item.getHspic(), mViewHolder.item_head_image, mHeadOptions);
		mViewHolder.item_name_text.setText(item.getUname());
		// Creation time and duration are multiplied by 1000L, which scales seconds to milliseconds
		// and widens to long before multiplying so the product does not wrap an int.
		mViewHolder.item_time_text.setText(mDateLogic.getDate(item.getCtime() * 1000L, "MM月dd日 HH:mm"));
		mViewHolder.item_video_time_text.setText(mDateLogic.onGetForTime(item.getVsec() * 1000L));
		mViewHolder.item_content_text.setText(item.getDesc());
		mViewHolder.item_thumbs_text.setText(item.getThumbs() + "");
		mViewHolder.item_reply_text.setText(item.getReply() + "");
		// Reward is shown divided by 100 using integer division, so 250 shows as 2.
		mViewHolder.item_reward_text.setText((item.getReward() / 100) + "");

		ImageLoader.getInstance().displayImage(item.getVcoverpic(), mViewHolder.item_pic_image,
				mVideoOptions);

		// An is_top of 1 marks the item as liked and picks the pressed icon. The else branch is
		// needed so a recycled row drops the previous item's icon.
		if (item.getIs_top() == 1) {
			mViewHolder.item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.thumbs_icon_press, 0, 0, 0);
		} else {
			mViewHolder.item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.thumbs_icon_selecteor, 0, 0, 0);
		}

		// The level comes from LevelLogic, given 2 and the item's income, and is shown with a
		// suffix.
		Level level = LevelLogic.getInstance(mFragment.getActivity()).getLevelInfo(2, item.getIncome());
		mViewHolder.item_level_text.setText(level.getLevel() + "星");
		// These tags let click handlers find this row again by video id. The extra keyed tags
		// attach the cover, play button and duration views to the video frame, so whatever
		// receives that frame can reach them.
		mViewHolder.item_thumbs_text.setTag("thumbs_" + item.getVid());

		mViewHolder.video_layout.setTag("include_video" + item.getVid());
		mViewHolder.video_layout.setTag(R.id.video_pic_id, mViewHolder.item_pic_image);
		mViewHolder.video_layout.setTag(R.id.video_play_id, mViewHolder.item_video_play_image);
		mViewHolder.video_layout.setTag(R.id.video_time_id, mViewHolder.item_video_time_text);

		// A new listener is created on every bind and captures the item and position shown now, so
		// clicks on a recycled row act on the right video.
		HotVideoItemListener listener = new HotVideoItemListener(item, position);
		mViewHolder.item_video_play_image.setOnClickListener(listener);
		mViewHolder.item_thumbs_layout.setOnClickListener(listener);
		mViewHolder.item_content_text.setOnClickListener(listener);
		mViewHolder.item_reply_layout.setOnClickListener(listener);
		mViewHolder.item_reward_layout.setOnClickListener(listener);
		mViewHolder.item_pic_image.setOnClickListener(listener);
		mViewHolder.item_user_layout.setOnClickListener(listener);
	}

	class ViewHolder {

		RelativeLayout item_user_layout;
		ImageView item_head_image;
		TextView item_name_text;
		TextView item_level_text;
		TextView item_time_text;

		FrameLayout item_video_layout;

		FrameLayout video_layout;
		ImageView item_pic_image;
		ImageView item_video_play_image;
		TextView item_video_time_text;

		TextView item_content_text;
		TextView item_thumbs_text;
		FrameLayout item_thumbs_layout;
		TextView item_reply_text;
		FrameLayout item_reply_layout;
		TextView item_reward_text;
		FrameLayout item_reward_layout;

		ImageView bottom_image;
	}

	/**
	 * Holds the item and its list position; the index is passed to the player so onScroll can
	 * later tell whether the playing row is still visible.
	 */
	class HotVideoItemListener implements View.OnClickListener {
		private ShortVideoItem item;
		private int index;

		public HotVideoItemListener(ShortVideoItem item, int index) {
			this.item = item;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_thumbs_layout:
				int type;
				int left;
				// Toggles the like: 0 becomes liked with type 1 and the count goes up by one,
				// otherwise it becomes unliked with type 2 and the count goes down by one. The
				// item is changed in place so later binds show the new state.
				if (item.getIs_top() == 0) {
					type = 1;
					item.setIs_top(1);
					item.setThumbs(item.getThumbs() + 1);
					left = R.drawable.thumbs_icon_press;
				} else {
					type = 2;
					item.setIs_top(0);
					item.setThumbs(item.getThumbs() - 1);
					left = R.drawable.thumbs_icon_selecteor;
				}
				// The text view is looked up by tag instead of captured, because the row may have
				// been recycled. If the row is off screen nothing is drawn, and the next getView
				// reads the updated item.
				TextView item_thumbs_text = (TextView) data_list.findViewWithTag("thumbs_" + item.getVid());
				if (item_thumbs_text != null) {
					item_thumbs_text.setText(item.getThumbs() + "");
					item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0);
				}
				mLogic.onThumbs(item.getVid(), type);
				break;
			case R.id.item_reply_layout:
			case R.id.item_content_text:
				mLogic.onGotVideoInfo(item);
				break;
			case R.id.item_user_layout:
				mLogic.onGotAnchorInfo(item);
				break;
			case R.id.item_video_play_image:
			case R.id.item_pic_image:
				// Any current video is stopped first, then this video's layout is found by tag. If
				// that row is no longer on screen, nothing is started.
				mPlayLogic.onStopVideo();
				FrameLayout video_layout = (FrameLayout) data_list.findViewWithTag("include_video" + item.getVid());
				if (video_layout != null) {
					mPlayLogic.onSetFullListener();
					mPlayLogic.onSetVideoFrameView(video_layout);
					mPlayLogic.onStartVideo(item.getVurl(), index);
				}
				break;
			case R.id.item_reward_layout:
				mLogic.onReward(item);
				break;
			default:
				break;
			}
		}
	}

}
