/*
 * Binds the zone screen's list rows: row 0 is a header built by PhotoView from the current user's
 * album, and every later row is one zone entry. Entry rows map position p to the id at index p-1
 * of MyZoneLogic.getZoneList(), then look up the ZoneItem in the logic's ZoneData. Each entry
 * shows a video cover, a grid of up to nine pictures, a single picture or no media, chosen from
 * the item's data. Clicks on an entry go to an ItemListener bound to that item, which calls back
 * into MyZoneLogic. A thumbs click also updates the item in place before the request is sent.
 */
package com.brarotec.zone;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.pic.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.data.MyApplication;
import org.brarotec.logic.DateLogic;

public class MyZoneAdapter extends BaseAdapter {

    /**
     * The two type values must stay in the range 0 to type_count-1, because ListView keeps a
     * separate recycle pool per type and rejects values outside that range.
     */
    private final int type_count = 2;
    private final int type_album = 0;
    private final int type_video = 1;

    private MyZoneActivity mActivity;
    private MyZoneLogic mLogic;
    private MyApplication mApp;
    private DisplayImageOptions options;
    private DisplayImageOptions mVideoOptions;
    /**
     * Stays null until row 0 is first inflated; until then onNotifyPhotoSetChanged does nothing.
     * Each inflation of the header replaces it with a new PhotoView.
     */
    private PhotoView mPhotoView;
    private InfoListener listener;
    private DateLogic mDateLogic;

    public MyZoneAdapter(MyZoneActivity mActivity, MyZoneLogic mLogic) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;
        mApp = (MyApplication) mActivity.getApplication();
        onInitOptions();
        mDateLogic = DateLogic.getInstance();
        listener = new InfoListener();
    }

    /**
     * mVideoOptions has no placeholder and serves video covers and picture thumbnails. options
     * draws rounded corners of radius 100 and shows head_default for an empty or failed URI, and
     * is used for the avatar. Both decode as RGB_565 at 2 bytes per pixel.
     */
    private void onInitOptions() {
        mVideoOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(100))
                .showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    protected void onNotifyPhotoSetChanged(boolean isSetCurrent) {
        if (mPhotoView != null) {
            mPhotoView.onNotifyDataSetChanged(isSetCurrent);
        }
    }

    @Override
    public int getCount() {
        // One extra row for the album header. For example, 3 zone ids give 4 rows, and positions 1
        // to 3 read list indexes 0 to 2.
        return mLogic.getZoneList().size() + 1;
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
        // Only position 0 is the album header; every other position is an entry row.
        switch (position) {
            case 0:
                return type_album;

            default:
                return type_video;
        }
    }

    @Override
    public int getViewTypeCount() {
        return type_count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int mViewType = getItemViewType(position);
        final ViewHolder mViewHolder;
        // Inflates only when there is no recycled view. Because types have separate pools, a
        // recycled view always matches mViewType.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            switch (mViewType) {
                case type_album:
                    convertView = View.inflate(mActivity, R.layout.list_user_album, null);
                    mPhotoView = new PhotoView(mActivity,
                            convertView.findViewById(R.id.include_user_pic),
                            mLogic.getAlbumData(), listener);
                    // Fills the new header right away with false; the logic passes true later when
                    // a fresh album reply arrives.
                    onNotifyPhotoSetChanged(false);

                    // 按屏幕宽度动态设置照片区域的高度
                    LinearLayout user_pic_layout = (LinearLayout) convertView
                            .findViewById(R.id.user_pic_layout);
                    int widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) user_pic_layout
                            .getLayoutParams();
                    // The picture area is 0.618 of the screen width; a 1080 px wide screen gives
                    // (int)667.44 = 667 px.
                    params.height = (int) (widthPixels * 0.618);
                    user_pic_layout.setLayoutParams(params);
                    break;

                default:
                    convertView = View.inflate(mActivity, R.layout.list_info_dynamic_item,
                            null);
                    mViewHolder.user_head_image = (ImageView) convertView
                            .findViewById(R.id.user_head_image);
                    mViewHolder.item_name_text = (TextView) convertView
                            .findViewById(R.id.item_name_text);
                    mViewHolder.item_time_text = (TextView) convertView
                            .findViewById(R.id.item_time_text);
                    mViewHolder.item_content_text = (TextView) convertView
                            .findViewById(R.id.item_content_text);
                    mViewHolder.item_thumbs_text = (TextView) convertView
                            .findViewById(R.id.item_thumbs_text);
                    mViewHolder.item_reply_text = (TextView) convertView
                            .findViewById(R.id.item_reply_text);
                    mViewHolder.video_include = convertView
                            .findViewById(R.id.video_include);
                    mViewHolder.video_image = (ImageView) convertView
                            .findViewById(R.id.video_image);
                    mViewHolder.item_video_time_text = (TextView) convertView
                            .findViewById(R.id.item_video_time_text);
                    mViewHolder.one_pic_image = (ImageView) convertView
                            .findViewById(R.id.one_pic_image);
                    mViewHolder.pic_include = convertView
                            .findViewById(R.id.pic_include);
                    break;
            }
            // The header row also gets an empty holder as its tag, so the recycled branch can
            // always cast the tag.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        switch (mViewType) {
            case type_album:
                // The header is never rebound here; its content changes only through
                // onNotifyPhotoSetChanged.
                return convertView;

            default:
                // Subtracts 1 to skip the header, turning the row position into a zone list index.
                onShowData(mViewHolder, position - 1);
                break;
        }
        return convertView;
    }

    /**
     * Every entry shows the app user's avatar and nickname rather than per-item author data.
     * Counts are turned into strings first because TextView.setText(int) would treat the number as
     * a string resource id.
     */
    private void onShowData(ViewHolder mViewHolder, int position) {
        int id = mLogic.getZoneList().get(position);
        ZoneItem item = mLogic.getZoneData().getZoneMap(id);
        ImageLoader.getInstance().displayImage(mApp.getUserInfo().getHead_small_pic(),
                mViewHolder.user_head_image, options);
        mViewHolder.item_name_text.setText(mApp.getUserInfo().getNick_name());
        mViewHolder.item_time_text.setText(mDateLogic.onDateTime(item.getCtime(), mApp.getSystermTime()));
        mViewHolder.item_content_text.setText(item.getContent());
        mViewHolder.item_reply_text.setText(item.getReply() + "");
        mViewHolder.item_thumbs_text.setText(item.getThumbs() + "");
        mViewHolder.item_thumbs_text.setTag("thumbs_" + item.getId());
        // Both branches set the drawable, so a recycled row never keeps the previous entry's icon.
        if (item.getIs_top() == 1) {// 1=已点赞
            mViewHolder.item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.thumbs_icon_press, 0, 0, 0);
        } else {
            mViewHolder.item_thumbs_text.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.thumbs_icon_selecteor, 0, 0, 0);
        }
        // A new listener per bind replaces the one a recycled row held, so clicks always act on
        // the item now shown.
        ItemListener listener = new ItemListener(item);
        if (TextUtils.isEmpty(item.getVcoverpic())) {// 没有视频(照片)
            mViewHolder.video_include.setVisibility(View.GONE);
            onShowPic(mViewHolder, item, listener);
        } else {
            mViewHolder.video_include.setVisibility(View.VISIBLE);
            mViewHolder.one_pic_image.setVisibility(View.GONE);
            mViewHolder.pic_include.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(item.getVcoverpic(),
                    mViewHolder.video_image, mVideoOptions);
            // Vsec is multiplied by 1000L to get milliseconds in long arithmetic; 75 seconds
            // becomes 75000.
            mViewHolder.item_video_time_text.setText(mDateLogic.onGetForTime(item.getVsec() * 1000L));
            // Only this branch sets a click handler on video_image; in the picture branch the
            // whole video_include is hidden.
            mViewHolder.video_image.setOnClickListener(listener);
        }
        mViewHolder.item_reply_text.setOnClickListener(listener);
        mViewHolder.item_content_text.setOnClickListener(listener);
        mViewHolder.item_thumbs_text.setOnClickListener(listener);
    }

    /**
     * Picks the layout from the album size: more than one picture uses the nine-cell grid, exactly
     * one uses one_pic_image, and zero hides both.
     */
    private void onShowPic(ViewHolder mViewHolder, ZoneItem item,
                           View.OnClickListener listener) {
        if (item.getAlbumData().getAlbumListSize() > 1) {
            mViewHolder.one_pic_image.setVisibility(View.GONE);
            mViewHolder.pic_include.setVisibility(View.VISIBLE);
            int[] imageIds = new int[]{R.id.one_row_one_image, R.id.one_row_twe_image,
                    R.id.one_row_tree_image, R.id.twe_row_one_image,
                    R.id.twe_row_twe_image, R.id.twe_row_tree_image,
                    R.id.tree_row_one_image, R.id.tree_row_twe_image,
                    R.id.tree_row_tree_image};
            // Cells are filled in order up to the album size and the rest are hidden. With 4
            // pictures, cells 0 to 3 are shown and 4 to 8 are gone. The loop stops at nine cells,
            // so pictures beyond the ninth are not shown.
            for (int i = 0; i < imageIds.length; i++) {
                ImageView image = (ImageView) mViewHolder.pic_include
                        .findViewById(imageIds[i]);
                // Every cell gets the listener, including hidden ones, so a recycled cell that
                // becomes visible again is already wired.
                image.setOnClickListener(listener);
                if (i < item.getAlbumData().getAlbumListSize()) {
                    image.setVisibility(View.VISIBLE);
                    // 设置图片
                    int pic_id = item.getAlbumData().getAlbumListItem(i);
                    String small_pic = item.getAlbumData().getAlbumMap(pic_id).getSmall_pic();
                    ImageLoader.getInstance().displayImage(small_pic, image,
                            mVideoOptions);
                } else {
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
            ImageLoader.getInstance().displayImage(small_pic,
                    mViewHolder.one_pic_image, mVideoOptions);
        } else {// 没有图片
            mViewHolder.pic_include.setVisibility(View.GONE);
            mViewHolder.one_pic_image.setVisibility(View.GONE);
        }
    }

    /**
     * Handles clicks from the header's PhotoView. Only views with id image are handled, and each
     * needs a tag stored under pic_index, whose string form goes to onGotPicInfo.
     */
    class InfoListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image:
                    String tag = v.getTag(R.id.pic_index).toString();
                    mLogic.onGotPicInfo(tag);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Bound to one entry, so the same listener serves every clickable view in that entry's row.
     */
    class ItemListener implements View.OnClickListener {
        private ZoneItem item;

        public ItemListener(ZoneItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_reply_text:// 日记评论
                case R.id.item_content_text:
                    mLogic.onGotZoneInfo(item);
                    break;
                case R.id.item_thumbs_text:// 日记点赞
                    int type;
                    // Toggles the like locally. If not liked, it sends type 1 and adds one, so 5
                    // becomes 6; if liked, it sends type 2 and takes one away. The list is redrawn
                    // before the request is queued, so the row changes at once.
                    if (item.getIs_top() == 0) {
                        type = 1 ;
                        item.setIs_top(1);
                        item.setThumbs(item.getThumbs() + 1);
                    } else {
                        type = 2 ;
                        item.setIs_top(0);
                        item.setThumbs(item.getThumbs() - 1);
                    }
                    notifyDataSetChanged();
                    mLogic.onThumbs(item.getId(),type);
                    break;

                // Grid cells map to picture indexes 0 to 8 in row order, and the single picture
                // shares index 0 with the first grid cell.
                case R.id.one_pic_image:// 一张图片
                case R.id.one_row_one_image:
                    mLogic.onStartShowBig(0, item);
                    break;
                case R.id.one_row_twe_image:
                    mLogic.onStartShowBig(1, item);
                    break;
                case R.id.one_row_tree_image:
                    mLogic.onStartShowBig(2, item);
                    break;
                case R.id.twe_row_one_image:
                    mLogic.onStartShowBig(3, item);
                    break;
                case R.id.twe_row_twe_image:
                    mLogic.onStartShowBig(4, item);
                    break;
                case R.id.twe_row_tree_image:
                    mLogic.onStartShowBig(5, item);
                    break;
                case R.id.tree_row_one_image:
                    mLogic.onStartShowBig(6, item);
                    break;
                case R.id.tree_row_twe_image:
                    mLogic.onStartShowBig(7, item);
                    break;
                case R.id.tree_row_tree_image:
                    mLogic.onStartShowBig(8, item);
                    break;
                case R.id.video_image:// 视频
                    mLogic.onGotPayVideo(item);
                    break;
            }

        }
    }

    /**
     * Only entry rows fill these fields; the header row's holder stays empty.
     */
    class ViewHolder {
        ImageView user_head_image;
        TextView item_name_text;
        TextView item_time_text;
        TextView item_content_text;
        ImageView video_image;
        TextView item_thumbs_text;
        TextView item_reply_text;
        ImageView one_pic_image;
        View pic_include;
        View video_include;
        TextView item_video_time_text;
    }

}
