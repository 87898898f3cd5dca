/*
 * Binds a profile page as one list: a header row with the profile details and a photo strip, one
 * row per zone post, and a closing "more" row. The list logic object supplies every value shown,
 * and clicks are handed back to it. Post clicks go through a per-row listener holding that row's
 * post. Header clicks go through one listener shared with the photo strip. Rows are reused by view
 * type, and each bind resets every view state it may change.
 */
package com.brarotec.anchor.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import com.brarotec.anchor.AnchorItem;
import com.brarotec.pic.PhotoView;
import com.brarotec.zone.ZoneItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.data.MyApplication;
import org.brarotec.logic.DateLogic;

public class AnchorInfoAdapter extends BaseAdapter{
	/**
	 * The host activity inflates rows, reads screen size and launches the full-size picture
	 * screen.
	 */
	private AnchorInfoActivity mActivity;
	private MyApplication mApp;
	private AnchorInfoLogic mLogic;
	/**
	 * Kept so the thumbs handler can find a row's count view by tag and the "more" row can read
	 * the scroll position.
	 */
	private ListView data_list;
	private DateLogic mDateLogic;
	
	/**
	 * Each type value must stay below type_count, because the framework uses getViewTypeCount to
	 * size its recycle pools.
	 */
	private final int type_count=3,type_album=0,type_video=1,type_more=2;
	/**
	 * Stays null until the header row is first inflated, so onNotifyPhotoSetChanged does nothing
	 * before then.
	 */
	private PhotoView mPhotoView;
	/**
	 * A single instance serves the header row and the photo strip.
	 */
	private InfoListener listener;
	
	/**
	 * options gives round avatars with a default head on empty or failed URLs; mVideoOptions has
	 * no placeholder and serves video covers and post pictures.
	 */
	private DisplayImageOptions options,mVideoOptions;
	
	public AnchorInfoAdapter(AnchorInfoActivity mActivity,AnchorInfoLogic mLogic,ListView data_list,FrameLayout mLayout){
		this.mActivity=mActivity;
		this.data_list=data_list;
		this.mLogic=mLogic;
		this.mApp=(MyApplication)mActivity.getApplication();
		// Builds the options here so every bind can reuse them.
		onInitOptions();
		mDateLogic=DateLogic.getInstance();
		listener=new InfoListener();
	}
	
	private void onInitOptions() {
		mVideoOptions=new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		options=new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(100))
		.showImageForEmptyUri(R.drawable.head_default)
		.showImageOnFail(R.drawable.head_default)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}


	/**
	 * Tells the photo strip its album data changed; isSetCurrent is passed through unchanged.
	 */
	protected void onNotifyPhotoSetChanged(boolean isSetCurrent){
		if(mPhotoView!=null){
			mPhotoView.onNotifyDataSetChanged(isSetCurrent);
		}
	}
	
	@Override
	public int getCount() {
		// The two extra rows are the header at position 0 and the "more" row at the end; with 3
		// posts the count is 5 and posts sit at positions 1 to 3.
		return mLogic.getZoneData().getZoneListSize()+2;
	}
	@Override
	public Object getItem(int position) {
		// Returns null because rows read their data from the logic object by position, not through
		// the adapter item.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Position 0 is tested first, so even with no posts (count 2) the header and the "more"
		// row stay distinct.
		return position==0?type_album:(position==getCount()-1?type_more:type_video);
	}
	@Override
	public int getViewTypeCount() {
		return type_count;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int mViewType=getItemViewType(position);
		ViewHolder mViewHolder;
		// Only the views for this row's type are looked up, so a ViewHolder's other fields stay
		// null; reuse is safe because the framework only hands back a view of the same type.
		if(convertView==null){
			mViewHolder=new ViewHolder();
			switch (mViewType) {
			case type_more:
				convertView=View.inflate(mActivity, R.layout.list_anchor_info_more, null);
				mViewHolder.more_size_text=(TextView)convertView.findViewById(R.id.more_size_text);
				break;
			case type_album:
				convertView=View.inflate(mActivity, R.layout.list_anchor_info_album, null);
				mViewHolder.add_follow_text=(TextView)convertView.findViewById(R.id.add_follow_text);
				mViewHolder.user_pic_image=(ImageView)convertView.findViewById(R.id.user_pic_image);
				mViewHolder.user_sex_image=(ImageView)convertView.findViewById(R.id.user_sex_image);
				mViewHolder.info_name_text=(TextView)convertView.findViewById(R.id.item_name_text);
				mViewHolder.item_addr_text=(TextView)convertView.findViewById(R.id.item_addr_text);
				mViewHolder.item_follower_text=(TextView)convertView.findViewById(R.id.item_follower_text);
				mViewHolder.item_fans_text=(TextView)convertView.findViewById(R.id.item_fans_text);
				mViewHolder.item_follower_layout=(LinearLayout)convertView.findViewById(R.id.item_follower_layout);
				mViewHolder.item_fans_layout=(LinearLayout)convertView.findViewById(R.id.item_fans_layout);
				// A new photo strip is made each time a header row is inflated, replacing the old
				// one, and it is refreshed at once without changing its current picture.
				mPhotoView=new PhotoView(mActivity,convertView.findViewById(R.id.include_user_pic),mLogic.getAlbumData(),listener);
				onNotifyPhotoSetChanged(false);
				LinearLayout user_pic_layout=(LinearLayout)convertView.findViewById(R.id.user_pic_layout);
				// The header's bottom image is always hidden here.
				convertView.findViewById(R.id.head_bottom_image).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.item_reserve_image).setOnClickListener(listener);
				int widthPixels=mActivity.getResources().getDisplayMetrics().widthPixels;
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) user_pic_layout.getLayoutParams();
				// The photo area's height follows screen width: a 1080 px wide screen gives
				// (int)(1080*0.618) = 667 px.
				params.height=(int) (widthPixels*0.618);
				user_pic_layout.setLayoutParams(params);
				break;
			default:
				convertView=View.inflate(mActivity, R.layout.list_info_dynamic_item, null);
				mViewHolder.user_head_image=(ImageView)convertView.findViewById(R.id.user_head_image);
				mViewHolder.item_name_text=(TextView)convertView.findViewById(R.id.item_name_text);
				mViewHolder.item_time_text=(TextView)convertView.findViewById(R.id.item_time_text);
				mViewHolder.item_content_text=(TextView)convertView.findViewById(R.id.item_content_text);
				mViewHolder.item_thumbs_text=(TextView)convertView.findViewById(R.id.item_thumbs_text);
				mViewHolder.item_reply_text=(TextView)convertView.findViewById(R.id.item_reply_text);
				
				mViewHolder.video_include=convertView.findViewById(R.id.video_include);
				mViewHolder.video_image=(ImageView)convertView.findViewById(R.id.video_image);
				mViewHolder.item_video_time_text=(TextView)convertView.findViewById(R.id.item_video_time_text);
				
				mViewHolder.one_pic_image=(ImageView)convertView.findViewById(R.id.one_pic_image);
				mViewHolder.pic_include=convertView.findViewById(R.id.pic_include);
				break;
			}
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder=(ViewHolder)convertView.getTag();
		}
		switch (mViewType) {
		case type_more:
			// The "more" text shows only when the logic reports finished (1) and the list is
			// scrolled past its first row; otherwise it is removed from layout.
			if(mLogic.getIs_finished()==1&&data_list.getFirstVisiblePosition()>0){
				mViewHolder.more_size_text.setVisibility(View.VISIBLE);
			}else {
				mViewHolder.more_size_text.setVisibility(View.GONE);
			}
			break;
		case type_album:
			onShowInfo(mViewHolder);
			break;
		default:
			// Shifts past the header, so list position 1 reads post index 0.
			onShowData(mViewHolder,position-1);
			break;
		}
		return convertView;
	}
	
	/**
	 * Looks the post id up by index, then the post by id, and fills the row, resetting every state
	 * a recycled row may carry.
	 */
	private void onShowData(ViewHolder mViewHolder,int position) {
		int id=mLogic.getZoneData().getZoneListItem(position);
		ZoneItem item=mLogic.getZoneData().getZoneMap(id);
		// Every post row shows the profile owner's avatar and name, not a per-post author.
		ImageLoader.getInstance().displayImage(mLogic.getAnchorItem().getHspic(),mViewHolder.user_head_image, options);
		mViewHolder.item_name_text.setText(mLogic.getAnchorItem().getUser_name());
		mViewHolder.item_time_text.setText(mDateLogic.onDateTime(item.getCtime(),mApp.getSystermTime()));
		mViewHolder.item_content_text.setText(item.getContent());
		mViewHolder.item_reply_text.setText(""+item.getReply());
		mViewHolder.item_thumbs_text.setText(""+item.getThumbs());
		// The tag carries the post id, so a later thumbs click can find the row now showing that
		// post, even after rows are recycled.
		mViewHolder.item_thumbs_text.setTag("thumbs_"+item.getId());
		if(item.getIs_top()==1){
			mViewHolder.item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.thumbs_icon_press, 0, 0, 0);
		}else{
			mViewHolder.item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.thumbs_icon_selecteor, 0, 0, 0);
		}
		// A new listener per bind holds this post, so a reused row never acts on the post it
		// showed before.
		ItemListener listener=new ItemListener(item);
		// A post with a video cover shows the video block and hides both picture layouts;
		// otherwise picture handling decides.
		if(TextUtils.isEmpty(item.getVcoverpic())){
			mViewHolder.video_include.setVisibility(View.GONE);
			onShowPic(mViewHolder, item,listener);
		}else{
			mViewHolder.video_include.setVisibility(View.VISIBLE);
			mViewHolder.one_pic_image.setVisibility(View.GONE);
			mViewHolder.pic_include.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(item.getVcoverpic(), mViewHolder.video_image,mVideoOptions);
			// Seconds become milliseconds in long math, so large values do not overflow int before
			// formatting.
			mViewHolder.item_video_time_text.setText(mDateLogic.onGetForTime(item.getVsec()*1000L));
			mViewHolder.video_image.setOnClickListener(listener);
		}
		mViewHolder.item_thumbs_text.setOnClickListener(listener);
		mViewHolder.item_reply_text.setOnClickListener(listener);
		mViewHolder.item_content_text.setOnClickListener(listener);
	}


	/**
	 * Picks a 3x3 grid for two or more pictures, one large image for exactly one, and hides both
	 * for none.
	 */
	private void onShowPic(ViewHolder mViewHolder, ZoneItem item,View.OnClickListener listener) {
		if(item.getAlbumData().getAlbumListSize()>1){//多张图片
			mViewHolder.one_pic_image.setVisibility(View.GONE);
			mViewHolder.pic_include.setVisibility(View.VISIBLE);
			// Grid cells are in row order, so cell i shows picture i and ItemListener maps the
			// same cell back to index i.
			int[] imageIds=new int[]{
					R.id.one_row_one_image,R.id.one_row_twe_image,R.id.one_row_tree_image,
					R.id.twe_row_one_image,R.id.twe_row_twe_image,R.id.twe_row_tree_image,
					R.id.tree_row_one_image,R.id.tree_row_twe_image,R.id.tree_row_tree_image
			};
			// Every cell gets the listener, even hidden ones; with 4 pictures, cells 0 to 3 load
			// thumbnails and 4 to 8 are hidden. Pictures past the ninth are not shown.
			for(int i=0;i<imageIds.length;i++){
				ImageView image=(ImageView)mViewHolder.pic_include.findViewById(imageIds[i]);
				image.setOnClickListener(listener);
				if(i<item.getAlbumData().getAlbumListSize()){
					image.setVisibility(View.VISIBLE);
					int pic_id=item.getAlbumData().getAlbumListItem(i);
					String small_pic=item.getAlbumData().getAlbumMap(pic_id).getSmall_pic();
					ImageLoader.getInstance().displayImage(small_pic, image, mVideoOptions);
				}else{
					// Clears any tag left on a reused cell before hiding it.
					image.setTag("");
					image.setVisibility(View.GONE);
				}
			}
		}else{
			if(item.getAlbumData().getAlbumListSize()>0){//单张图片
				mViewHolder.pic_include.setVisibility(View.GONE);
				mViewHolder.one_pic_image.setVisibility(View.VISIBLE);
				mViewHolder.one_pic_image.setOnClickListener(listener);
				int pic_id=item.getAlbumData().getAlbumListItem(0);
				String small_pic=item.getAlbumData().getAlbumMap(pic_id).getSmall_pic();
				ImageLoader.getInstance().displayImage(small_pic, mViewHolder.one_pic_image, mVideoOptions);
			}else{
				mViewHolder.pic_include.setVisibility(View.GONE);
				mViewHolder.one_pic_image.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Fills the header from the profile item and wires its clicks to the shared listener.
	 */
	private void onShowInfo(ViewHolder mViewHolder){
		
		AnchorItem item=mLogic.getAnchorItem();
		mViewHolder.info_name_text.setText(item.getUser_name());
		mViewHolder.info_name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.getRecharge()>=1000000?
				R.drawable.vip_icon:0, 0);
		mViewHolder.item_follower_text.setText(new StringBuilder().append(item.getFollower()).toString());
		mViewHolder.item_fans_text.setText(new StringBuilder().append(item.getFans()).toString());
		mViewHolder.item_addr_text.setText(item.getAddr().trim());
		// The follow button is hidden when the profile's user id matches the signed-in user's.
		if(item.getUser_id()==mApp.getUserInfo().getUser_id()){
			mViewHolder.add_follow_text.setVisibility(View.GONE);
		}else if(item.getIs_bookmark()==1){
			mViewHolder.add_follow_text.setVisibility(View.VISIBLE);
			mViewHolder.add_follow_text.setText("已关注");
			mViewHolder.add_follow_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}else{
			mViewHolder.add_follow_text.setVisibility(View.VISIBLE);
			mViewHolder.add_follow_text.setText("关注");
			mViewHolder.add_follow_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_follow, 0, 0, 0);
		}
		// The default avatar depends on sex: usex 1 picks the male head and sex icon, any other
		// value the female ones.
		int imageRes;
		if(item.getUsex()==1){
			imageRes=R.drawable.head_default;
			mViewHolder.user_sex_image.setImageResource(R.drawable.sex_male);
		}else{
			imageRes=R.drawable.head_female_default;
			mViewHolder.user_sex_image.setImageResource(R.drawable.sex_female);
		}
		// Built on every header bind because the placeholder depends on the profile's sex.
		DisplayImageOptions mOptions=new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(200))
		.showImageForEmptyUri(imageRes)
		.showImageOnFail(imageRes)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(item.getHspic(),mViewHolder.user_pic_image, mOptions);
		mViewHolder.user_pic_image.setOnClickListener(listener);
		mViewHolder.item_follower_layout.setOnClickListener(listener);
		mViewHolder.item_fans_layout.setOnClickListener(listener);
		mViewHolder.add_follow_text.setOnClickListener(listener);
	}
	
	/**
	 * The index is written into the album data before it is attached to the intent, so the
	 * full-size screen opens on the tapped picture.
	 */
	private void onStartShowBig(int index,ZoneItem item){
		Intent intent=new Intent(mActivity,AnchorShowBigActivity.class);
		item.getAlbumData().setIndex(index);
		intent.putExtra("picData", item.getAlbumData());
		mActivity.startActivity(intent);
	}
	
	class ViewHolder{
		TextView more_size_text,info_name_text,item_follower_text,item_fans_text,item_addr_text,add_follow_text,
		item_name_text,item_time_text,item_content_text,item_thumbs_text,item_reply_text,item_video_time_text;
		ImageView user_pic_image,video_image,one_pic_image,user_head_image,user_sex_image;
		LinearLayout item_follower_layout,item_fans_layout;
		View video_include,pic_include;
	}
	
	/**
	 * Handles every click in one post row for the post given at bind time.
	 */
	class ItemListener implements View.OnClickListener{
		private ZoneItem item;

		public ItemListener(ZoneItem item) {
			this.item=item;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The single large image and the first grid cell both open at index 0; cell at row r,
			// column c opens at 3r+c.
			case R.id.one_row_one_image:// 一排
			case R.id.one_pic_image:
				onStartShowBig(0, item);
				break;
			case R.id.one_row_twe_image:
				onStartShowBig(1, item);
				break;
			case R.id.one_row_tree_image:
				onStartShowBig(2, item);
				break;
			case R.id.twe_row_one_image:// 二排
				onStartShowBig(3, item);
				break;
			case R.id.twe_row_twe_image:
				onStartShowBig(4, item);
				break;
			case R.id.twe_row_tree_image:
				onStartShowBig(5, item);
				break;
			case R.id.tree_row_one_image:// 三排
				onStartShowBig(6, item);
				break;
			case R.id.tree_row_twe_image:
				onStartShowBig(7, item);
				break;
			case R.id.tree_row_tree_image:
				onStartShowBig(8, item);
				break;
			case R.id.video_image:
				mLogic.onGotPayVideo(item);
				break;
			case R.id.item_content_text:
			case R.id.item_reply_text:
				// Content and reply clicks open the same post detail.
				mLogic.onGotZoneInfo(item);
				break;
			case R.id.item_thumbs_text:
				int type, left;
				// Changes the post in place first: not thumbed (0) becomes thumbed with count +1
				// and request type 1; thumbed becomes 0 with count -1 and type 2.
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
				// Finds the row by the tag set in onShowData; it may be off screen and null, in
				// which case the next bind shows the changed count.
				TextView item_thumbs_text=(TextView) data_list.findViewWithTag("thumbs_"+item.getId());
				if(item_thumbs_text!=null){
					item_thumbs_text.setText(""+ item.getThumbs());
					item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0);
				}
				// The server call comes after the local change and the view update.
				mLogic.onThumbs(item.getId(), type);
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * One listener for header and photo strip clicks; each case passes the action to the logic
	 * object.
	 */
	class InfoListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_pic_image:
				mLogic.onGotMoreInfo();
				break;
			case R.id.image:// 查看图片
				// The picture's index comes from its tag stored under the pic_index key and is
				// passed on as a string.
				String tag=v.getTag(R.id.pic_index).toString();
				mLogic.onGotPicInfo(tag);
				break;
			case R.id.add_follow_text:// 关注
				mLogic.onUserFollowConsultant();
				break;
			case R.id.item_follower_layout:
				mLogic.onGotFollow();
				break;
			case R.id.item_fans_layout:// 粉丝
				mLogic.onGotFans();
				break;
			case R.id.item_reserve_image://预约
				mLogic.onReserveConsultant();
				break;
			default:
				break;
			}
		}
	}
}
