/*
 * Binds each reminder in the logic's list to a row showing a rounded head image, a formatted time
 * and a message. Row count and content are read live from the logic's list on each call, so the
 * activity must call notifyDataSetChanged after the logic replaces that list's contents. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.brarotec.reserve.remind;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.reserve.ReserveItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.logic.DateLogic;

public class RemindReserveAdapter extends BaseAdapter {

    private RemindReserveActivity mActivity;
    private RemindReserveLogic mLogic;
    private DisplayImageOptions options;
    private DateLogic mDateLogic;
    
    public RemindReserveAdapter(RemindReserveActivity mActivity, RemindReserveLogic mLogic) {
        super();
        this.mActivity = mActivity;
        this.mLogic = mLogic;
        this.mDateLogic = DateLogic.getInstance();
        onInitOptions();
    }

    private void onInitOptions() {
        // Images are cached in memory and on disk and decoded as RGB_565. They are drawn with a
        // corner radius of 60. An empty URI or a failed load shows the default head drawable.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(R.drawable.head_default)
        .showImageOnFail(R.drawable.head_default).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(60)).build();
    }

    @Override
    public int getCount() {
        return mLogic.getReserveList().size();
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
        // A null convertView means no row is available for reuse, so one is inflated and its child
        // views are looked up once and stored in the tag. Reused rows take their child views back
        // from the tag instead.
        if (null == convertView) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_remind_item, null);
            
            mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
            mViewHolder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
            mViewHolder.item_msg_text = (TextView) convertView.findViewById(R.id.item_msg_text);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        ReserveItem mItem = mLogic.getReserveList().get(position);
        
        // The time value is multiplied by 1000L before formatting, so a ctime of 90 becomes 90000.
        // The L suffix makes the multiplication long, so it cannot wrap at the int limit.
        mViewHolder.item_time_text.setText(mDateLogic.getDate(mItem.getCtime() * 1000L, "yyyy-MM-dd HH:mm"));
        mViewHolder.item_msg_text.setText(mItem.getMsg());
        
        ImageLoader.getInstance().displayImage(mItem.getThspic(), mViewHolder.item_head_image, options);
        
        return convertView;
    }
    
    class ViewHolder {
        ImageView item_head_image;
        TextView item_time_text, item_msg_text;
    }

}
