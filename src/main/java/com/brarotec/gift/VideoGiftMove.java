/*
 * Queues incoming and outgoing gift events and plays them one at a time through a GiftMoveView,
 * with an optional banner showing the sender's avatar, the gift image, a label and the count. Each
 * received or sent gift becomes a StartGiftItem appended to mGiftItems. The head of the list is
 * the gift on screen, and it stays there until GiftMoveView reports through onStopGiftMove that
 * its motion ended. That callback removes the head and starts the next gift. The host must forward
 * computeScroll calls through onComputeScroll so the moving view can advance.
 */
package com.brarotec.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.view.GiftMoveView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.LinkedList;

public class VideoGiftMove implements GiftMoveView.OnGiftMoveListener {

	private Context mContext;
	private View mView;

	// 房间内礼物
	private DisplayImageOptions mHeadOptions, mOptions;

	private LinearLayout gift_animation_layout;
	private ImageView gift_head_image, gift_pic_image;
	private TextView gift_num_text, gift_user_text;

	// 全屏礼物动画
	private LinkedList<StartGiftItem> mGiftItems;
	private GiftMoveView mGiftMoveView;

	/**
	 * When false, only the GiftMoveView motion runs and the banner views are left untouched; it is
	 * set through setGift_content and read each time a gift starts.
	 */
	private boolean isGift_content = false;

	public VideoGiftMove(Context context, View view) {
		mContext = context;
		mView = view;
		init();
	}

	private void init() {
		mGiftItems = new LinkedList<VideoGiftMove.StartGiftItem>();
		gift_animation_layout = (LinearLayout) mView.findViewById(R.id.gift_animation_layout);
		gift_head_image = (ImageView) mView.findViewById(R.id.gift_head_image);
		gift_pic_image = (ImageView) mView.findViewById(R.id.gift_pic_image);
		gift_num_text = (TextView) mView.findViewById(R.id.gift_num_text);
		gift_user_text = (TextView) mView.findViewById(R.id.gift_user_text);
		mGiftMoveView = (GiftMoveView) mView.findViewById(R.id.gift_move_text);
		gift_animation_layout.setVisibility(View.INVISIBLE);

		// Avatars are drawn rounded and fall back to the default head image for empty or failed
		// URIs, while gift images are only cached in memory and on disc.
		mHeadOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(R.drawable.head_default)
				.showImageOnFail(R.drawable.head_default).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(60)).build();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Queues a gift sent to this user, with the count shown as "X" plus size, so a size of 3 gives
	 * "X3". The showing item stays at the head until its motion stops, so a size of 1 after adding
	 * means nothing was playing and playback is started; otherwise the item waits its turn.
	 */
	public void onReceivedGift(String user_pic, int size, String gift_url) {
		StartGiftItem mGiftItem = new StartGiftItem();
		mGiftItem.user_pic = user_pic;
		mGiftItem.user = "送给你";
		mGiftItem.gift_pic = gift_url;
		mGiftItem.num = "X" + size;
		mGiftItems.add(mGiftItem);
		if (mGiftItems.size() == 1) {
			onStartGift();
		}
	}

	public void setGift_content(boolean isGift_content) {
		this.isGift_content = isGift_content;
	}

	/**
	 * Queues a gift this side sent in the same way as onReceivedGift, taking the image URL from
	 * the GiftItem and using the other fixed label.
	 */
	public void onRevSendGift(String user_pic, int size, GiftItem item) {
		StartGiftItem mGiftItem = new StartGiftItem();
		mGiftItem.user_pic = user_pic;
		mGiftItem.user = "送出";
		mGiftItem.gift_pic = item.getGift_url();
		mGiftItem.num = "X" + size;
		mGiftItems.add(mGiftItem);
		if (mGiftItems.size() == 1) {
			onStartGift();
		}
	}

	public void onComputeScroll() {
		mGiftMoveView.onComputeScroll();
	}

	/**
	 * Shows the head item without removing it and does nothing when the queue is empty. The
	 * listener is set again on every start so the stop callback returns to this object.
	 */
	private void onStartGift() {
		if (mGiftItems.size() > 0) {
			mGiftMoveView.setOnGiftMoveListener(this);
			StartGiftItem item = mGiftItems.get(0);
			if (isGift_content) {
				onStartRevGift(item);
			}
			mGiftMoveView.onShowGiftMove(item.gift_pic);
		}
	}

	private void onStartRevGift(StartGiftItem item) {
		ImageLoader.getInstance().displayImage(item.user_pic, gift_head_image, mHeadOptions);
		ImageLoader.getInstance().displayImage(item.gift_pic, gift_pic_image, mOptions);
		gift_user_text.setText(item.user);
		gift_num_text.setText(item.num);

		gift_animation_layout.setVisibility(View.VISIBLE);
		Animation buttom = AnimationUtils.loadAnimation(mContext, R.anim.video_gift_in);
		// Fill-after keeps the banner at the animation's final position instead of snapping back
		// when the animation ends.
		buttom.setFillEnabled(true);
		buttom.setFillAfter(true);
		gift_animation_layout.startAnimation(buttom);
	}

	@Override
	public void onStopGiftMove() {
		// The guard keeps remove() from throwing NoSuchElementException if a stop arrives with an
		// empty queue; onStartGift then plays the next item, if there is one.
		if (mGiftItems.size() > 0) {
			mGiftItems.remove();
		}
		onStartGift();
	}

	public class StartGiftItem {
		String user_pic = "";
		String gift_pic = "";
		String user = "";
		String num = "";
	}
}
