/*
 * Draws one row per conversation in the MsgData it shares with MsgListActivity. Count, item and id
 * all come from MsgData's ordered key list, and getItem resolves each key through its map. getView
 * reuses rows through a ViewHolder and fills in the name, avatar, preview text, time and unread
 * badge.
 */
package com.brarotec.msg;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.data.MyApplication;
import org.brarotec.logic.DateLogic;

/**
 * 会话列表适配器：头像、昵称、最后一条消息、时间和未读数。
 */
public class MsgListAdapter extends BaseAdapter {
	private MsgListActivity mActivity;
	private MyApplication mApp;
	private MsgData mMsgData;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public MsgListAdapter(MsgListActivity mActivity, MsgData mMsgData) {
		this.mActivity = mActivity;
		this.mMsgData = mMsgData;
		this.mApp = (MyApplication) mActivity.getApplication();
		this.inflater = LayoutInflater.from(mActivity);
		// Avatars are cached in memory and on disk and decoded as RGB_565, which takes two bytes
		// per pixel instead of four. They are drawn with a corner radius of 60 and fall back to
		// the default head when the URL is empty or fails.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.head_default)
				.showImageOnFail(R.drawable.head_default)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(60)).build();
	}

	@Override
	public int getCount() {
		return mMsgData.getMsgUserListSize();
	}

	@Override
	public Object getItem(int position) {
		return mMsgData.getMsgUserMap(mMsgData.getMsgUserListItem(position));
	}

	@Override
	public long getItemId(int position) {
		// The id is the conversation key itself rather than the position.
		return mMsgData.getMsgUserListItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Each row is inflated and its child views looked up only once; a recycled row brings its
		// holder back through the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_msg_item, null);
			mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
			mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mViewHolder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
			mViewHolder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
			mViewHolder.item_new_num_text = (TextView) convertView.findViewById(R.id.item_new_num_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		MsgItem item = (MsgItem) getItem(position);
		// 10000 is the system conversation, named the same way as in MsgLogic.
		mViewHolder.item_name_text.setText(item.getReceiver() == 10000 ? "系统消息" : item.getRname());
		ImageLoader.getInstance().displayImage(item.getRurl(), mViewHolder.item_head_image, options);
		mViewHolder.item_content_text.setText(getContent(item));
		// A time of zero leaves the field empty; any other time is formatted against the
		// application's system time.
		mViewHolder.item_time_text.setText(item.getTime() > 0
				? DateLogic.getInstance().onDateTime(item.getTime(), mApp.getSystermTime()) : "");
		// Both branches set the visibility, because a recycled row may still show the badge of an
		// earlier conversation.
		if (item.getRead_size() > 0) {
			mViewHolder.item_new_num_text.setVisibility(View.VISIBLE);
			// Counts above 99 are capped, so 150 shows as 99+ while 7 shows as 7.
			mViewHolder.item_new_num_text.setText(item.getRead_size() > 99 ? "99+" : "" + item.getRead_size());
		} else {
			mViewHolder.item_new_num_text.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Voice, picture, reward and gift contents are JSON, so a label stands for them.
	 */
	private String getContent(MsgItem item) {
		switch (item.getType()) {
		case Msg_Client.type_voice:
			return "[语音]";
		case Msg_Client.type_pic:
			return "[图片]";
		case Msg_Client.type_reward:
			return "[红包]";
		case Msg_Client.type_gift:
			return "[礼物]";
		default:
			// Any other type, plain text included, shows the stored content unchanged.
			return item.getContent();
		}
	}

	class ViewHolder {
		ImageView item_head_image;
		TextView item_name_text, item_content_text, item_time_text, item_new_num_text;
	}
}
