package com.brarotec.personal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.pic.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows the current user's profile page. PersonalLogic decides what to display and calls back into
 * the onShow methods.
 */
public class PersonalFragment extends Fragment {
	private View				mView;								// 视图
	private PhotoView			mPhotoView;							// 图片视图
	//
	private LinearLayout		user_space_layout;					// 空间布局
	private ImageView   		item_head_image;					// 自己的头像
	private TextView    		item_content_text;					// 内容
	private TextView    		title_text;							// 姓名
	private TextView    		follow_text;						// 关注
	private TextView    		wealth_text;						// 财富
	private TextView    		msg_text;							// 消息
	//
	private PersonalLogic		mLogic;								// 逻辑

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.fragment_personal, container, false);
		init();
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the fragment comes back, such as after an activity started from here
		// finishes. On first display this follows the load already done in init.
		onInitData();
	}
	
	/**
	 * 初始化数据
	 */
	public void onInitData() {
		// mView and mLogic are both set in onCreateView, so calls arriving before the view exists
		// are dropped instead of reaching a null mLogic.
		if (null != mView) {
			mLogic.onInitData();
		}
	}
	
	/**
	 * 初始化View
	 */
	private void init() {
		// 头像
		RelativeLayout user_pic_layout = (RelativeLayout) mView.findViewById(R.id.user_pic_layout);
		int width = getResources().getDisplayMetrics().widthPixels;
		// The cast requires the parent of user_pic_layout in the layout to be a LinearLayout; any
		// other parent throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) user_pic_layout.getLayoutParams();
		// The header height is 0.618 of the screen width, e.g. a 1080 px wide screen gives 667 px.
		params.height = (int) (width * (double) 0.618);
		user_pic_layout.setLayoutParams(params);
		item_head_image = (ImageView) mView.findViewById(R.id.item_head_image);
		item_content_text = (TextView) mView.findViewById(R.id.item_content_text);
		title_text = (TextView) mView.findViewById(R.id.title_text);
		follow_text = (TextView) mView.findViewById(R.id.follow_text);
		wealth_text = (TextView) mView.findViewById(R.id.wealth_text);
		msg_text = (TextView) mView.findViewById(R.id.msg_text);
		user_space_layout = (LinearLayout) mView.findViewById(R.id.user_space_layout);
		// 注册监听器
		PersonalListener listener = new PersonalListener();
		mView.findViewById(R.id.title_layout).setOnClickListener(listener);			// 姓名
		mView.findViewById(R.id.user_pic_layout).setOnClickListener(listener);		// 头像（用户信息）
		mView.findViewById(R.id.follow_layout).setOnClickListener(listener);		// 关注
		mView.findViewById(R.id.wealth_layout).setOnClickListener(listener);		// 财富
		mView.findViewById(R.id.msg_layout).setOnClickListener(listener);			// 消息
		mView.findViewById(R.id.user_event_layout).setOnClickListener(listener);	// 约会
		mView.findViewById(R.id.reservation_layout).setOnClickListener(listener);	// 预约记录
		mView.findViewById(R.id.fans_layout).setOnClickListener(listener);			// 粉丝
		user_space_layout.setOnClickListener(listener);								// 空间
		mView.findViewById(R.id.feedback_layout).setOnClickListener(listener);		// 反馈
		mView.findViewById(R.id.set_layout).setOnClickListener(listener);			// 设置
		// Logic
		mLogic = new PersonalLogic(this);
		// This must come after mLogic is created, since mLogic supplies the album data. It must
		// also come before onInitData, whose onSetData calls mPhotoView. The shared listener maps
		// R.id.image to the same action as the header.
		mPhotoView = new PhotoView(getActivity(), mView.findViewById(R.id.include_user_pic), mLogic.getAlbumData(), listener);
		// 加载数据
		mLogic.onInitData();
	}
	
	/**
	 * 显示内容
	 * @param content
	 */
	protected void onShowContent(String content) {
		item_content_text.setText(content);
	}
	
	/**
	 * 显示图片
	 * @param uri
	 */
	protected void onShowPic(String uri) {
		// Empty or failed URIs fall back to the default head image. RGB_565 uses 2 bytes per pixel
		// instead of 4 and drops alpha. Corners are rounded with a 60 px radius.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true)
		//
		.showImageForEmptyUri(R.drawable.head_default)
		.showImageOnFail(R.drawable.head_default)
		//
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(60))
		.build();
		ImageLoader.getInstance().displayImage(uri, item_head_image, options);
	}
	
	/**
	 * 刷新
	 * @param isSetCurrent
	 */
	protected void onNotifyDataSetChanged(boolean isSetCurrent) {
		mPhotoView.onNotifyDataSetChanged(isSetCurrent);
	}
	
	/**
	 * 显示标题
	 * @param title
	 * @param isVip
	 */
	protected void onShowTitle(String title, boolean isVip) {
		title_text.setText(title);
		// The icon goes in the right-hand slot. Passing 0 clears it, so a non-VIP name never keeps
		// an earlier badge.
		title_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, isVip ? R.drawable.vip_icon : 0, 0);
	}
	
	/**
	 * 显示关注数
	 * @param follow
	 */
	protected void onShowFollow(String follow) {
		follow_text.setText(follow);
	}
	
	/**
	 * 显示财富
	 * @param wealth
	 */
	protected void onShowWealth(String wealth) {
		wealth_text.setText(wealth);
	}
	
	/**
	 * 显示消息
	 * @param msg
	 */
	protected void onShowMsg(int msg) {
		// Appending "" makes a String; setText(int) would treat the count as a string resource id.
		msg_text.setText(msg + "");
	}
	
	/**
	 * 设置空间是否可见
	 * @param visibility
	 */
	protected void onSetSpaceVisibility(int visibility) {
		user_space_layout.setVisibility(visibility);
	}
	
	/**
	 * 接收广播
	 * @param state
	 */
	public void onRevBroadcast(int state, String json) {
		if (null != mView) {
			mLogic.onRevBroadcast(state, json);
		}
	}
	
	/**
	 * One instance serves every clickable row and the PhotoView. Ids with no case in the switch do
	 * nothing.
	 */
	class PersonalListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_layout:
			case R.id.user_pic_layout:
			case R.id.image: mLogic.onGotUserInfo();	break;
			case R.id.follow_layout:		mLogic.onGotFollow();										break;
			case R.id.wealth_layout:		mLogic.onGotRecharge();										break;
			case R.id.msg_layout:			mLogic.onGotMsg();											break;
			case R.id.user_event_layout:	mLogic.onGotUserEvent();									break;
			case R.id.reservation_layout:	mLogic.onGotReservation();									break;
			case R.id.fans_layout:			mLogic.onGotFans();											break;
			case R.id.user_space_layout:	mLogic.onGotShortVideo();									break;
			case R.id.feedback_layout:		mLogic.onGotFeedBack();										break;
			case R.id.set_layout:			mLogic.onGotSet();											break;
			}
		}
	}
}
