/*
 * Binds a zone post and its replies to the list: position 0 is the post itself and every later
 * position is one reply. All data comes from ZoneInfoLogic, in the post item, the anchor item and
 * ReplyData, so the adapter holds no row data of its own. The header row shows either a video
 * cover or up to nine album thumbnails, and its clicks go through InfoListener, which maps each
 * view id to a logic action. A like tap updates the post item locally, redraws the list, and then
 * sends the request.
 */
package com.brarotec.zone.info;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.shortvideo.info.FaceInfo;
import com.brarotec.shortvideo.info.ReplyItem;
import com.brarotec.zone.ZoneItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.data.MyApplication;
import org.brarotec.logic.DateLogic;

public class ZoneInfoAdapter extends BaseAdapter {

	private ZoneInfoActivity mActivity;
	private ZoneInfoLogic mLogic;
	private MyApplication mApp;
	private DateLogic mDateLogic;

	private InfoListener listener;

	/**
	 * View type ids; type_count must match the number of distinct types so the list recycles each
	 * row only into a row of the same layout.
	 */
	private final int type_info = 0, type_reply = 1, type_count = 2;
	/**
	 * options draws rounded avatars with a default head image for reply rows; mVideoOptions is
	 * used for the video cover and album thumbnails.
	 */
	private DisplayImageOptions options, mVideoOptions;

	public ZoneInfoAdapter(ZoneInfoActivity mActivity, ZoneInfoLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		mApp = (MyApplication) mActivity.getApplication();
		onInitOptions();

		mDateLogic = DateLogic.getInstance();

		listener = new InfoListener();
	}

	private void onInitOptions() {
		mVideoOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(100)).showImageForEmptyUri(R.drawable.head_default)
				.showImageOnFail(R.drawable.head_default).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// One extra row for the post header, so 3 loaded replies give 4 rows.
		return mLogic.getReplyData().getReplyListSize() + 1;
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
	public int getItemViewType(int position) {
		switch (position) {
		case 0:
			return type_info;

		default:
			return type_reply;
		}
	}

	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		int ViewType = getItemViewType(position);
		// A recycled convertView always comes from the same view type, so its tag holds a
		// ViewHolder filled for the matching layout.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			switch (ViewType) {
			case type_info:
				convertView = View.inflate(mActivity, R.layout.list_info_dynamic_item, null);
				mViewHolder.user_head_image = (ImageView) convertView.findViewById(R.id.user_head_image);
				mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				mViewHolder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
				mViewHolder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
				mViewHolder.item_thumbs_text = (TextView) convertView.findViewById(R.id.item_thumbs_text);
				mViewHolder.item_reply_text = (TextView) convertView.findViewById(R.id.item_reply_text);

				mViewHolder.video_include = convertView.findViewById(R.id.video_include);
				mViewHolder.video_image = (ImageView) convertView.findViewById(R.id.video_image);
				mViewHolder.item_video_time_text = (TextView) convertView.findViewById(R.id.item_video_time_text);
				mViewHolder.one_pic_image = (ImageView) convertView.findViewById(R.id.one_pic_image);
				mViewHolder.pic_include = convertView.findViewById(R.id.pic_include);
				break;

			default:
				convertView = View.inflate(mActivity, R.layout.list_dynamic_reply_item, null);
				mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
				mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				mViewHolder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
				mViewHolder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
				break;
			}

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		switch (ViewType) {
		case type_info:
			onShowInfo(mViewHolder);
			break;
		default:
			// List rows are shifted by the header: row 1 shows reply index 0, row 2 shows index 1.
			onShowReply(mViewHolder, position - 1);
			break;
		}
		return convertView;
	}

	private void onShowInfo(ViewHolder mViewHolder) {
		// The avatar placeholder depends on the anchor's sex value: 1 uses the default head, any
		// other value the female head, so options are built on each bind, not cached.
		int imageRes = R.drawable.head_default;
		if (mLogic.getAnchorItem().getUsex() == 1) {
			imageRes = R.drawable.head_default;
		} else {
			imageRes = R.drawable.head_female_default;
		}
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(100)).showImageForEmptyUri(imageRes)
				.showImageOnFail(imageRes).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(mLogic.getAnchorItem().getHspic(), mViewHolder.user_head_image,
				mOptions);

		mViewHolder.item_name_text.setText(mLogic.getAnchorItem().getUser_name());
		// Elapsed-time text is computed from the post time against the app's system time.
		mViewHolder.item_time_text.setText(mDateLogic.onDateTime(mLogic.getZoneItem().getCtime(), mApp.getSystermTime()));
		mViewHolder.item_content_text.setText(mLogic.getZoneItem().getContent());
		mViewHolder.item_reply_text.setText("" + mLogic.getZoneItem().getReply());
		mViewHolder.item_thumbs_text.setText("" + mLogic.getZoneItem().getThumbs());
		mViewHolder.item_thumbs_text.setTag("thumbs_" + mLogic.getZoneItem().getId());
		// is_top 1 marks the post as liked by this user and shows the pressed thumbs icon;
		// InfoListener flips this value.
		if (mLogic.getZoneItem().getIs_top() == 1) {
			mViewHolder.item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.thumbs_icon_press, 0, 0, 0);
		} else {
			mViewHolder.item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.thumbs_icon_selecteor, 0, 0, 0);
		}
		// A post with an empty video cover shows its pictures; otherwise the video block is shown
		// and both picture views are hidden.
		if (TextUtils.isEmpty(mLogic.getZoneItem().getVcoverpic())) {
			mViewHolder.video_include.setVisibility(View.GONE);
			onShowPic(mViewHolder, mLogic.getZoneItem(), listener);
		} else {
			mViewHolder.video_include.setVisibility(View.VISIBLE);
			mViewHolder.one_pic_image.setVisibility(View.GONE);
			mViewHolder.pic_include.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(mLogic.getZoneItem().getVcoverpic(), mViewHolder.video_image,
					mVideoOptions);
			// vsec is in seconds and is scaled to milliseconds for the duration text.
			mViewHolder.item_video_time_text.setText(mDateLogic.onGetForTime(mLogic.getZoneItem().getVsec() * 1000L));
			mViewHolder.video_image.setOnClickListener(listener);
		}
		mViewHolder.item_thumbs_text.setOnClickListener(listener);
	}

	private void onShowPic(ViewHolder mViewHolder, ZoneItem item, View.OnClickListener listener) {
		// More than one picture uses the 3x3 grid; slots are filled row by row, so with 4 pictures
		// slots 0 to 3 show and 4 to 8 are hidden, and only the first nine pictures can appear.
		if (item.getAlbumData().getAlbumListSize() > 1) {
			mViewHolder.one_pic_image.setVisibility(View.GONE);
			mViewHolder.pic_include.setVisibility(View.VISIBLE);
			int[] imageIds = { R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image,
					R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image, R.id.tree_row_one_image,
					R.id.tree_row_twe_image, R.id.tree_row_tree_image };
			for (int i = 0; i < imageIds.length; i++) {
				ImageView image = (ImageView) mViewHolder.pic_include.findViewById(imageIds[i]);
				// Every slot gets the listener, hidden ones included; InfoListener maps each slot
				// id back to its index.
				image.setOnClickListener(listener);
				if (i < item.getAlbumData().getAlbumListSize()) {
					image.setVisibility(View.VISIBLE);
					int pic_id = item.getAlbumData().getAlbumListItem(i);
					String small_pic = item.getAlbumData().getAlbumMap(pic_id).getSmall_pic();
					ImageLoader.getInstance().displayImage(small_pic, image, mVideoOptions);
				} else {
					// Unused slots have their tag cleared before being hidden.
					image.setTag("");
					image.setVisibility(View.GONE);
				}
			}
		} else if (item.getAlbumData().getAlbumListSize() > 0) {
			mViewHolder.pic_include.setVisibility(View.GONE);
			mViewHolder.one_pic_image.setVisibility(View.VISIBLE);
			mViewHolder.one_pic_image.setOnClickListener(listener);
			int pic_id = item.getAlbumData().getAlbumListItem(0);
			String small_pic = item.getAlbumData().getAlbumMap(pic_id).getSmall_pic();
			ImageLoader.getInstance().displayImage(small_pic, mViewHolder.one_pic_image, mVideoOptions);
		} else {
			mViewHolder.pic_include.setVisibility(View.GONE);
			mViewHolder.one_pic_image.setVisibility(View.GONE);
		}
	}

	private void onShowReply(ViewHolder mViewHolder, int position) {
		// position indexes the ordered reply id list; the id is then looked up in the reply map.
		int reply_id = mLogic.getReplyData().getReplyListItem(position);
		final ReplyItem item = mLogic.getReplyData().getReplyMap(reply_id);
		ImageLoader.getInstance().displayImage(item.getUhspic(), mViewHolder.item_head_image, options);
		mViewHolder.item_name_text.setText(item.getUname());
		// Reply ctime is in seconds, scaled to milliseconds for formatting.
		mViewHolder.item_time_text.setText(mDateLogic.getDate(item.getCtime() * 1000L, "MM-dd HH:mm"));
		CharSequence mSequence = FaceInfo.getInstance(mActivity).replaceString(mActivity, item.getContent());

		mViewHolder.item_content_text.setText(mSequence);
		// A new listener per bind captures this row's reply, so a recycled row opens the user now
		// shown in it.
		mViewHolder.item_head_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLogic.onGotAnchorInfo(item);
			}
		});
	}

	/**
	 * Routes header-row clicks to the logic; grid slots map to album indexes 0 to 8 in the same
	 * row-major order as imageIds in onShowPic.
	 */
	class InfoListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.video_image:
				mLogic.onGotPayVideo();
				break;
			case R.id.one_row_one_image:
			// The single picture view and the first grid slot both open album index 0.
			case R.id.one_pic_image:
				mLogic.onStartShowBig(0);
				break;
			case R.id.one_row_twe_image:
				mLogic.onStartShowBig(1);
				break;
			case R.id.one_row_tree_image:
				mLogic.onStartShowBig(2);
				break;
			case R.id.twe_row_one_image:
				mLogic.onStartShowBig(3);
				break;
			case R.id.twe_row_twe_image:
				mLogic.onStartShowBig(4);
				break;
			case R.id.twe_row_tree_image:
				mLogic.onStartShowBig(5);
				break;
			case R.id.tree_row_one_image:
				mLogic.onStartShowBig(6);
				break;
			case R.id.tree_row_twe_image:
				mLogic.onStartShowBig(7);
				break;
			case R.id.tree_row_tree_image:
				mLogic.onStartShowBig(8);
				break;
			case R.id.item_thumbs_text:
				// Toggles the like locally before sending: is_top 0 becomes 1, thumbs goes up by
				// one and type 1 is sent; otherwise is_top becomes 0, thumbs goes down by one and
				// type 2 is sent. For example 5 thumbs when not liked shows 6.
				int type;
				if (mLogic.getZoneItem().getIs_top() == 0) {
					type = 1;
					mLogic.getZoneItem().setIs_top(1);
					mLogic.getZoneItem().setThumbs(mLogic.getZoneItem().getThumbs() + 1);
				} else {
					type = 2;
					mLogic.getZoneItem().setIs_top(0);
					mLogic.getZoneItem().setThumbs(mLogic.getZoneItem().getThumbs() - 1);
				}
				notifyDataSetChanged();
				mLogic.onThumbs(type);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Holds the views of both layouts; reply rows fill only item_head_image, name, time and
	 * content, and header rows fill the rest.
	 */
	class ViewHolder {
		ImageView item_head_image, user_head_image;
		TextView item_name_text, item_time_text, item_content_text, item_thumbs_text, item_reply_text,
				item_video_time_text;

		View video_include, pic_include;
		ImageView video_image, one_pic_image;
	}
}
