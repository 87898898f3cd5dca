/*
 * Shows the logic's list of video ids as recycled rows with the poster's avatar, name, level and
 * post time, a cover sized to the screen width, the description, and the thumbs, reply and reward
 * counts. getView finds a row's views once, keeps them in a ViewHolder stored in the row tag, and
 * then onShowData fills them from the ShortVideoItem looked up by id in the shared video data.
 * Each row gets a HotVideoItemListener that sends clicks either to NewVideoLogic or to the one
 * ShortVideoPlayLogic, which plays inside the tapped row's frame. The fragment calls onScroll and
 * onPause so playback stops when its row leaves view or the page pauses.
 */
package com.brarotec.newvideo;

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
import com.brarotec.shortvideo.ShortVideoItem;
import com.brarotec.shortvideo.ShortVideoPlayLogic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.logic.DateLogic;

public class NewVideoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private NewVideoLogic mLogic;
	private DateLogic mDateLogic;
	private NewVideoFragment mFragment;

	private ListView data_list;
	/**
	 * A single player serves every row and remembers the list index it is playing; the click
	 * handler stops it before starting another video.
	 */
	private ShortVideoPlayLogic mPlayLogic;

	/**
	 * Read once in the constructor, so a later change in screen width is not picked up by rows
	 * bound afterwards.
	 */
	private int widthPixels;

	private DisplayImageOptions mHeadOptions;
	private DisplayImageOptions mVideoOptions;

	public NewVideoAdapter(NewVideoFragment mFragment, NewVideoLogic mLogic, ListView data_list, FrameLayout mLayout) {

		this.mFragment = mFragment;
		this.mLogic = mLogic;
		this.data_list = data_list;
		inflater = LayoutInflater.from(mFragment.getActivity());
		mDateLogic = DateLogic.getInstance();

		onInitOptions();

		widthPixels = mFragment.getResources().getDisplayMetrics().widthPixels;

		// The player is built around the full-screen container that the fragment takes from its
		// activity.
		mPlayLogic = new ShortVideoPlayLogic(mFragment.getActivity(), mLayout);

	}

	/**
	 * Avatars use a corner radius of 60 and fall back to head_default when the URL is empty or the
	 * load fails, while covers have no placeholder; both use RGB_565 to halve bitmap memory
	 * compared with ARGB_8888.
	 */
	private void onInitOptions() {

		mHeadOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)

		.showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default).displayer(new RoundedBitmapDisplayer(60)).build();

		mVideoOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * While the player status is not 3, a playing index outside first-1..last-1 is stopped. For
	 * example, with first 5 and last 9, index 3 or 10 stops and indexes 4 through 8 keep playing.
	 */
	protected void onScroll(int first, int last) {

		if (mPlayLogic.getVideo_status() != 3) {

			if (mPlayLogic.getIndex() < first - 1) {

				mPlayLogic.onStopVideo();

			} else if (mPlayLogic.getIndex() > last - 1) {

				mPlayLogic.onStopVideo();

			}
		}

	}

	protected void onPause() {

		mPlayLogic.onStopVideo();

	}

	@Override
	public int getCount() {

		// Counts the logic's id list, so an empty list shows no rows until a broadcast fills it.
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

		ViewHolder mViewHolder;

		// A new row is inflated and its views are looked up only when no recycled view is offered;
		// otherwise the cached holder is reused.
		if (convertView == null) {

			mViewHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.list_short_video_item, null);

			mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
			mViewHolder.item_user_layout = (RelativeLayout) convertView.findViewById(R.id.item_user_layout);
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

		} else
			mViewHolder = (ViewHolder) convertView.getTag();

		onShowData(mViewHolder, position);

		// Only the last row shows bottom_image. The else branch is required because a recycled
		// view may have shown it as a last row before.
		if (position == getCount() - 1)
			mViewHolder.bottom_image.setVisibility(View.VISIBLE);
		else
			mViewHolder.bottom_image.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Resolves the position to a video id and then to the item, so the id list and the shared
	 * video data must stay in step.
	 */
	private void onShowData(ViewHolder mViewHolder, int position) {

		int vid = mLogic.getVideoList().get(position);
		final ShortVideoItem item = mLogic.getShortVideoData().getShortVideo(vid);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewHolder.item_video_layout.getLayoutParams();

		// Keeps the video's aspect ratio at full screen width with integer math. For example, 1080
		// * 360 / 640 gives 607 for a 640x360 video, so the item's width must be nonzero.
		params.height = widthPixels * item.getHeight() / item.getWidth();

		mViewHolder.item_video_layout.setLayoutParams(params);

		ImageLoader.getInstance().displayImage(item.getHspic(), mViewHolder.item_head_image, mHeadOptions);
		mViewHolder.item_name_text.setText(item.getUname());
		// The item times are treated as seconds and scaled to milliseconds in long arithmetic
		// before formatting.
		mViewHolder.item_time_text.setText(mDateLogic.getDate(item.getCtime() * 1000L, "MM月dd日 HH:mm"));

		mViewHolder.item_video_time_text.setText(mDateLogic.onGetForTime(item.getVsec() * 1000L));

		mViewHolder.item_content_text.setText(item.getDesc());
		mViewHolder.item_thumbs_text.setText(item.getThumbs() + "");
		mViewHolder.item_reply_text.setText(item.getReply() + "");
		// Integer division by 100 shows a reward of 250 as 2 and 99 as 0.
		mViewHolder.item_reward_text.setText((item.getReward() / 100) + "");

		ImageLoader.getInstance().displayImage(item.getVcoverpic(), mViewHolder.item_pic_image, mVideoOptions);

		if (item.getIs_top() == 1)
			mViewHolder.item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.thumbs_icon_press, 0, 0, 0);
		else
			mViewHolder.item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.thumbs_icon_selecteor, 0, 0, 0);

		Level level = LevelLogic.getInstance(mFragment.getActivity()).getLevelInfo(2, item.getIncome());

		mViewHolder.item_level_text.setText(level.getLevel() + "星");

		// The tags carry the vid so the click listener can find the row now showing this item
		// through findViewWithTag, even after the holder has been rebound to another item. The
		// keyed tags attach the cover, play button and duration views to the frame handed to the
		// player.
		mViewHolder.item_thumbs_text.setTag("thumbs_" + item.getVid());
		mViewHolder.video_layout.setTag("include_video" + item.getVid());
		mViewHolder.video_layout.setTag(R.id.video_pic_id, mViewHolder.item_pic_image);
		mViewHolder.video_layout.setTag(R.id.video_play_id, mViewHolder.item_video_play_image);
		mViewHolder.video_layout.setTag(R.id.video_time_id, mViewHolder.item_video_time_text);

		// A fresh listener is made on every bind so it captures the current item and position, not
		// those of an earlier use of this holder.
		HotVideoItemListener listener = new HotVideoItemListener(item, position);

		mViewHolder.item_video_play_image.setOnClickListener(listener);
		mViewHolder.item_thumbs_layout.setOnClickListener(listener);
		mViewHolder.item_content_text.setOnClickListener(listener);
		mViewHolder.item_reply_layout.setOnClickListener(listener);
		mViewHolder.item_reward_layout.setOnClickListener(listener);
		mViewHolder.item_pic_image.setOnClickListener(listener);
		mViewHolder.item_user_layout.setOnClickListener(listener);

	}

	/**
	 * Holds the item and its list position; it looks views up again by tag instead of keeping
	 * references, because rows are recycled.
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

				TextView item_thumbs_text;
				int type = 1;
				int left = 0;

				// The click toggles the like state on the shared item first, so a later rebind
				// shows the same state. Type 1 with +1 is sent when not liked, and type 2 with -1
				// otherwise.
				if (item.getIs_top() == 0) {

					type = 1;

					left = R.drawable.thumbs_icon_press;

					item.setIs_top(1);
					item.setThumbs(item.getThumbs() + 1);

				} else {

					type = 2;

					left = R.drawable.thumbs_icon_selecteor;

					item.setIs_top(0);
					item.setThumbs(item.getThumbs() - 1);

				}

				// Returns null when the row has scrolled out of view. In that case only the model
				// changes and the next getView shows the new count.
				item_thumbs_text = (TextView) data_list.findViewWithTag("thumbs_" + item.getVid());

				if (item_thumbs_text != null) {

					item_thumbs_text.setText(item.getThumbs() + "");

					item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0);

				}

				// The request goes out after the local update, and this code reverts nothing.
				mLogic.onThumbs(item.getVid(), type);

				break;

			case R.id.item_user_layout:

				mLogic.onGotAnchorInfo(item);

				break;

			case R.id.item_reply_layout:
			case R.id.item_content_text:

				mLogic.onGotVideoInfo(item);

				break;

			case R.id.item_video_play_image:
			case R.id.item_pic_image:

				// Any current video stops before the lookup, so tapping a row whose frame is not
				// found leaves nothing playing.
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

			}

		}

	}

	/**
	 * Caches the row's views once per inflated row so rebinding skips the findViewById calls.
	 */
	class ViewHolder {

		ImageView item_head_image;
		RelativeLayout item_user_layout;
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
}
