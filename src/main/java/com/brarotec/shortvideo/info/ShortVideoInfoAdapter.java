/*
 * Feeds a ListView with a post header followed by reply rows: position 0 shows the short video
 * item from mLogic, and every later position shows one reply from mLogic's reply data. getView
 * inflates one of two layouts per view type, caches its child views in a ViewHolder tag, and then
 * binds either the header or a reply. Clicks go to InfoListener or ItemReplyListener, which call
 * back into mLogic or drive the shared ShortVideoPlayLogic. Views that later need in-place updates
 * are found again through string tags on the ListView, so a change does not require rebinding the
 * list.
 */
package com.brarotec.shortvideo.info;

import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.gift.GiftItem;
import com.brarotec.shortvideo.ShortVideoItem;
import com.brarotec.shortvideo.ShortVideoPlayLogic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.data.MyApplication;
import org.brarotec.logic.DateLogic;

public class ShortVideoInfoAdapter extends BaseAdapter {

	/**
	 * getItemViewType returns only video_type or reply_type, so type_count must stay 2 for
	 * ListView recycling to hand back a view of the matching layout.
	 */
	private final int video_type = 0, reply_type = 1, type_count = 2;
	private ShortVideoInfoActivity mActivity;
	private ShortVideoInfoLogic mLogic;
	private MyApplication mApp;
	private DateLogic mDateLogic;
	/**
	 * Head images are drawn with rounded corners of radius 60 and fall back to the default head
	 * drawable for an empty or failed URI; mVideoOptions is reused for covers and gift icons.
	 */
	private DisplayImageOptions mHeadOptions, mVideoOptions;
	private ListView data_list;
	private int widthPixels;
	/**
	 * Built once in the constructor on the passed FrameLayout and shared by every header click, so
	 * onStopVideo can stop whatever this adapter last started.
	 */
	private ShortVideoPlayLogic mPlayLogic;

	public ShortVideoInfoAdapter(ShortVideoInfoActivity mActivity,
			ShortVideoInfoLogic mLogic, ListView data_list,
			FrameLayout mLayout) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.data_list = data_list;
		mApp = (MyApplication) mActivity.getApplication();
		mDateLogic = DateLogic.getInstance();
		onInitOptions();
		// Screen width in pixels, used by onShowInfo to scale the video frame height.
		widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
		mPlayLogic = new ShortVideoPlayLogic(mActivity, mLayout);
	}

	private void onInitOptions() {
		mHeadOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.head_default)
				.showImageOnFail(R.drawable.head_default)
				.displayer(new RoundedBitmapDisplayer(60)).build();
		mVideoOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// One extra row for the video header, e.g. 3 replies give a count of 4, and positions 1 to
		// 3 map to reply indexes 0 to 2.
		return mLogic.getReplyData().getReplyListSize() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? video_type : reply_type;
	}

	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		int ViewType = getItemViewType(position);
		// A new layout is inflated only when no recycled view exists; with two view types the
		// recycled view always has the same layout, so the tag cast yields holder fields for that
		// layout.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			switch (ViewType) {
			case video_type:
				convertView = View.inflate(mActivity,
						R.layout.list_short_video_item, null);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_name_text = (TextView) convertView
						.findViewById(R.id.item_name_text);
				mViewHolder.item_level_text = (TextView) convertView
						.findViewById(R.id.item_level_text);
				mViewHolder.item_follow_text = (TextView) convertView
						.findViewById(R.id.item_follow_text);
				mViewHolder.item_time_text = (TextView) convertView
						.findViewById(R.id.item_time_text);
				mViewHolder.item_video_layout = (FrameLayout) convertView
						.findViewById(R.id.item_video_layout);
				mViewHolder.video_layout = (FrameLayout) convertView.findViewById(R.id.item_include_video_layout);
				mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				mViewHolder.item_video_play_image = (ImageView) convertView.findViewById(R.id.item_video_play_image);
				mViewHolder.item_video_time_text = (TextView) convertView
						.findViewById(R.id.item_video_time_text);
				mViewHolder.item_content_text = (TextView) convertView
						.findViewById(R.id.item_content_text);
				mViewHolder.item_thumbs_text = (TextView) convertView
						.findViewById(R.id.item_thumbs_text);
				mViewHolder.item_reply_text = (TextView) convertView
						.findViewById(R.id.item_reply_text);
				mViewHolder.item_reward_text = (TextView) convertView
						.findViewById(R.id.item_reward_text);
				// These settings are made once at inflation because no later bind changes the
				// separator or the level text.
				convertView.findViewById(R.id.short_video_line).setVisibility(View.VISIBLE);
				mViewHolder.item_level_text.setVisibility(View.GONE);
				break;

			default:
				convertView = View.inflate(mActivity,
						R.layout.list_short_video_reply_item, null);
				mViewHolder.item_data_layout = (RelativeLayout) convertView
						.findViewById(R.id.item_data_layout);
				mViewHolder.item_head_image = (ImageView) convertView
						.findViewById(R.id.item_head_image);
				mViewHolder.item_name_text = (TextView) convertView
						.findViewById(R.id.item_name_text);
				mViewHolder.item_time_text = (TextView) convertView
						.findViewById(R.id.item_time_text);
				mViewHolder.item_content_text = (TextView) convertView
						.findViewById(R.id.item_content_text);
				mViewHolder.item_content_layout = (LinearLayout) convertView
						.findViewById(R.id.item_content_layout);
				mViewHolder.item_gift_text = (TextView) convertView
						.findViewById(R.id.item_gift_text);
				mViewHolder.item_gift_image = (ImageView) convertView
						.findViewById(R.id.item_gift_image);
				mViewHolder.item_gift_num_text = (TextView) convertView
						.findViewById(R.id.item_gift_num_text);
				mViewHolder.item_delete_text = (TextView) convertView
						.findViewById(R.id.item_delete_text);
				break;
			}
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		switch (ViewType) {
		case video_type:
			onShowInfo(mViewHolder);
			break;

		default:
			// Subtracting 1 skips the header row, turning a list position into a reply index.
			onShowReply(mViewHolder, position - 1);
			break;
		}
		return convertView;
	}

	private void onShowReply(ViewHolder mViewHolder, int position) {
		// The index gives a reply id, and the id gives the ReplyItem from the reply map.
		int reply_id = mLogic.getReplyData().getReplyListItem(position);
		ReplyItem item = mLogic.getReplyData().getReplyMap(reply_id);
		ImageLoader.getInstance().displayImage(item.getUhspic(),
				mViewHolder.item_head_image, mHeadOptions);
		mViewHolder.item_name_text.setText(item.getUname());
		// ctime is in seconds; multiplying by 1000L gives milliseconds and does the arithmetic in
		// long.
		mViewHolder.item_time_text.setText(mDateLogic.getDate(
				item.getCtime() * 1000L, "MM-dd HH:mm"));
		// Both branches set the visibility of both views, because a recycled row may last have
		// shown the other mode.
		if (item.getIs_reward() == 0) {
			mViewHolder.item_content_text.setVisibility(View.VISIBLE);
			mViewHolder.item_content_layout.setVisibility(View.GONE);
			CharSequence mSequence = FaceInfo.getInstance(mActivity)
					.replaceString(mActivity, item.getContent());
			mViewHolder.item_content_text.setText(mSequence);
		} else {
			mViewHolder.item_content_text.setVisibility(View.GONE);
			mViewHolder.item_content_layout.setVisibility(View.VISIBLE);
			onShowContent(mViewHolder.item_gift_text,
					mViewHolder.item_gift_image, mViewHolder.item_gift_num_text,
					item);
		}
		// A fresh listener per bind captures the reply now shown, so clicks on a recycled row act
		// on the current item.
		ItemReplyListener listener = new ItemReplyListener(item);
		// The delete action is offered only when the logged-in user owns the video.
		if (mLogic.getShortItem().getUid() == mApp.getUserInfo().getUser_id()) {
			mViewHolder.item_delete_text.setVisibility(View.VISIBLE);
			mViewHolder.item_delete_text.setOnClickListener(listener);
		} else {
			mViewHolder.item_delete_text.setVisibility(View.GONE);
		}
		mViewHolder.item_data_layout.setOnClickListener(listener);
	}

	// Reward content reads "text[gift name]...<highlight>count</highlight>"
	private void onShowContent(TextView content_text,
			ImageView item_gift_image, TextView item_gift_num_text,
			ReplyItem item) {
		// Example: "Sent [Rose] <highlight>5</highlight>" gives "Sent " as text, "Rose" as gift
		// name and "5" as count; only the first "[" and "]" are used.
		String content = item.getContent();
		int gift_start = content.indexOf("[");
		int gift_end = content.indexOf("]");
		String str = content.substring(0, gift_start);
		content_text.setText(str);
		String name = content
				.substring(gift_start + "[".length(), gift_end);
		// The gift name maps to an id, and the id to the GiftItem whose URL supplies the icon.
		int gift_id = mApp.getGiftData().getGiftName(name);
		GiftItem mItem = mApp.getGiftData().getGiftMap(gift_id);
		ImageLoader.getInstance().displayImage(mItem.getGift_url(),
				item_gift_image, mVideoOptions);
		// Offset past the opening tag, so the substring holds only the count.
		int num_start = content.indexOf("<highlight>")
				+ "<highlight>".length();
		int num_end = content.indexOf("</highlight>");
		String num = content.substring(num_start, num_end);
		item_gift_num_text.setText(num);
	}

	private void onShowInfo(ViewHolder mViewHolder) {
		ShortVideoItem item = mLogic.getShortItem();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewHolder.item_video_layout
				.getLayoutParams();
		// Keeps the video's aspect ratio at full screen width, e.g. a 1080 px screen and a
		// 720x1280 video give 1080*1280/720 = 1920; multiplying before the integer division keeps
		// precision.
		params.height = widthPixels * item.getHeight() / item.getWidth();
		mViewHolder.item_video_layout.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(item.getHspic(),
				mViewHolder.item_head_image, mHeadOptions);
		mViewHolder.item_name_text.setText(item.getUname());
		mViewHolder.item_time_text.setText(mDateLogic.getDate(
				item.getCtime() * 1000L, "MM月dd日 HH:mm"));
		// vsec is in seconds and is converted to milliseconds for the duration text.
		mViewHolder.item_video_time_text.setText(mDateLogic
				.onGetForTime(item.getVsec() * 1000L));
		mViewHolder.item_content_text.setText(item.getDesc());
		mViewHolder.item_thumbs_text.setText(""+item.getThumbs());
		mViewHolder.item_reply_text.setText(""+item.getReply());
		// Integer division by 100, e.g. a stored 250 shows as 2.
		mViewHolder.item_reward_text.setText(""+(item.getReward()/100));
		ImageLoader.getInstance().displayImage(item.getVcoverpic(),
				mViewHolder.item_pic_image, mVideoOptions);
		// is_top 1 marks the post as already thumbed by this user, so the pressed icon is shown.
		if (item.getIs_top() == 1) {
			mViewHolder.item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.thumbs_icon_press, 0, 0, 0);
		}else {
			mViewHolder.item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.thumbs_icon_selecteor, 0, 0, 0);
		}
		// Follow is shown only to viewers other than the author, and only when the author's
		// is_consultant value is non-zero; its icon and label follow mLogic.getIs_bookmark.
		if (mLogic.getShortItem().getUid() != mApp.getUserInfo().getUser_id()
				&& mLogic.getShortItem().getIs_consultant() != 0) {
			if (mLogic.getIs_bookmark() == 1) {
				mViewHolder.item_follow_text.setVisibility(View.VISIBLE);
				mViewHolder.item_follow_text
						.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.video_follow_press, 0, 0, 0);
				mViewHolder.item_follow_text.setText("取消关注");
			} else {
				mViewHolder.item_follow_text.setVisibility(View.VISIBLE);
				mViewHolder.item_follow_text
						.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.video_follow_default, 0, 0, 0);
				mViewHolder.item_follow_text.setText("关注");
			}
		} else {
			mViewHolder.item_follow_text.setVisibility(View.GONE);
		}
		// String tags let the click handlers and onSetFollow find these views with findViewWithTag
		// on the ListView; a lookup gives null when the header is not attached, and every caller
		// checks for that.
		mViewHolder.item_follow_text.setTag("item_follow_text");
		mViewHolder.item_thumbs_text.setTag("thumbs");
		mViewHolder.video_layout.setTag("include_video");
		// Keyed tags attach the cover, play button and duration views to the frame that the play
		// click hands to onSetVideoFrameView.
		mViewHolder.video_layout.setTag(R.id.video_pic_id, mViewHolder.item_pic_image);
		mViewHolder.video_layout.setTag(R.id.video_play_id, mViewHolder.item_video_play_image);
		mViewHolder.video_layout.setTag(R.id.video_time_id, mViewHolder.item_video_time_text);
		// A single listener serves all four header controls and dispatches on the clicked view's
		// id.
		InfoListener listener = new InfoListener();
		mViewHolder.item_video_play_image.setOnClickListener(listener);
		mViewHolder.item_thumbs_text.setOnClickListener(listener);
		mViewHolder.item_reward_text.setOnClickListener(listener);
		mViewHolder.item_follow_text.setOnClickListener(listener);
	}

	class InfoListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_video_play_image:
				// Any running playback is stopped first; if the header frame can't be found,
				// nothing new starts. Playback of the item's vurl starts at position 0.
				mPlayLogic.onStopVideo();
				FrameLayout video_layout = (FrameLayout) data_list.findViewWithTag("include_video");
				if (video_layout != null) {
					mPlayLogic.onSetFullListener();
					mPlayLogic.onSetVideoFrameView(video_layout);
					mPlayLogic.onStartVideo(mLogic.getShortItem().getVurl(), 0);
				}
				break;
			case R.id.item_reward_text:
				mLogic.onReward();
				break;
			case R.id.item_follow_text:
				mLogic.onFollow();				
				break;
			case R.id.item_thumbs_text:
				// Thumbs toggle locally before notifying mLogic, e.g. thumbs 10 with is_top 0
				// become 11 with is_top 1 and type 1; the next click reverts to 10 and sends type
				// 2. The tagged view is updated directly instead of rebinding the list.
				int type, left;
				if (mLogic.getShortItem().getIs_top() == 0) {
					type = 1;
					mLogic.getShortItem().setIs_top(1);
					mLogic.getShortItem().setThumbs(mLogic.getShortItem().getThumbs()+1);
					left = R.drawable.thumbs_icon_press;
				}else {
					type = 2;
					mLogic.getShortItem().setIs_top(0);
					mLogic.getShortItem().setThumbs(mLogic.getShortItem().getThumbs()-1);
					left = R.drawable.thumbs_icon_selecteor;
				}
				TextView item_thumbs_text = (TextView) data_list.findViewWithTag("thumbs");
				if (item_thumbs_text != null) {
					item_thumbs_text.setText("" + mLogic.getShortItem().getThumbs());
					item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0);
				}
				mLogic.onThumbs(type);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reply clicks: the whole row opens the replier's info through mLogic.onGotAnchorInfo, and the
	 * delete text passes the reply to mLogic.onDeleteReply.
	 */
	class ItemReplyListener implements OnClickListener {
		private ReplyItem item;

		public ItemReplyListener(ReplyItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_data_layout:
				mLogic.onGotAnchorInfo(item);
				break;
			case R.id.item_delete_text:
				mLogic.onDeleteReply(item);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Refreshes the follow icon and label in place after the bookmark state changes; it does
	 * nothing when the header is not in the list, and it leaves visibility as onShowInfo set it.
	 */
	protected void onSetFollow() {
		TextView item_follow_text = (TextView) data_list.findViewWithTag("item_follow_text");
		if (item_follow_text != null) {
			if (mLogic.getIs_bookmark() == 1) {
				item_follow_text
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.video_follow_press, 0, 0, 0);
				item_follow_text.setText("取消关注");
			} else {
				item_follow_text
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.video_follow_default, 0, 0, 0);
				item_follow_text.setText("关注");
			}
		}
	}

	/**
	 * One holder type serves both layouts, so the fields belonging to the other layout stay null
	 * and only the fields set for the row's view type may be used.
	 */
	class ViewHolder {
		RelativeLayout item_data_layout;
		TextView item_name_text, item_level_text, item_time_text,
				item_follow_text, item_video_time_text, item_content_text,
				item_gift_text, item_gift_num_text, item_delete_text,
				item_thumbs_text, item_reply_text, item_reward_text;
		ImageView item_head_image, item_pic_image, item_video_play_image,
				item_gift_image;
		LinearLayout item_content_layout;
		FrameLayout item_video_layout, video_layout;
	}

}
