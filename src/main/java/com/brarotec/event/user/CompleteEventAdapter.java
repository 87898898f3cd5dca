/*
 * Feeds a ListView from the id list held by CompleteEventLogic. Row count and order come from that
 * list, and each id is resolved to an EventItem through the activity's shared EventUserData. Rows
 * reuse their inflated views through a ViewHolder kept in the view tag.
 */
package com.brarotec.event.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.event.EventItem;

import org.brarotec.logic.DateLogic;

public class CompleteEventAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private CompleteEventLogic mLogic;
    private DateLogic mDateLogic;

    public CompleteEventAdapter(CompleteEventFragment mFragment,
            CompleteEventLogic mLogic) {
        this.mLogic = mLogic;
        this.inflater = LayoutInflater.from(mFragment.getActivity());
        this.mDateLogic = DateLogic.getInstance();
    }

    @Override
    public int getCount() {
        // Reads the live id list, which the logic replaces before asking the fragment to notify
        // the adapter.
        return mLogic.getEventList().size();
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
        // A recycled row already carries its holder in the tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_event_item, null);
            mViewHolder.item_time_text = (TextView) convertView
                    .findViewById(R.id.item_time_text);
            mViewHolder.item_content_text = (TextView) convertView
                    .findViewById(R.id.item_content_text);
            mViewHolder.item_status_text = (TextView) convertView
                    .findViewById(R.id.item_status_text);
            mViewHolder.item_need_text = (TextView) convertView
                    .findViewById(R.id.item_need_text);
            mViewHolder.item_price_text = (TextView) convertView
                    .findViewById(R.id.item_price_text);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        int id = mLogic.getEventList().get(position);
        // Each position maps to an id and the id to the cached item; the id list and the cache
        // must stay in step for this lookup to return an item.
        EventItem item = mLogic.getEventUserData().getEventMap(id);

        // The creation time is multiplied by 1000L so the seconds value becomes milliseconds in
        // long arithmetic, then formatted as month and day.
        mViewHolder.item_time_text.setText(mDateLogic.getDate(
                item.getCtime() * 1000L, "MM月dd日"));
        mViewHolder.item_content_text.setText(item.getContent());

        onShowStatus(mViewHolder.item_status_text, item.getStatus());

        mViewHolder.item_need_text.setText("需要" + item.getNeed() + "人");
        // The price is divided by 100 before being shown as a per-person amount.
        mViewHolder.item_price_text.setText("￥" + item.getPrice() / 100 + "/人");

        return convertView;
    }

    private void onShowStatus(TextView item_status_text, int status) {
        // Only statuses 0, 1 and 2 set a label; for any other value the view keeps its old text,
        // which on a recycled row is the previous row's status.
        switch (status) {
        case 0:
            item_status_text.setText("报名中");
            break;
        case 1:
            item_status_text.setText("报名完成");
            break;
        case 2:
            item_status_text.setText("已结束");
            break;
        }
    }

    class ViewHolder {
        TextView item_time_text;
        TextView item_content_text;
        TextView item_status_text;
        TextView item_need_text;
        TextView item_price_text;
    }

}
