/*
 * Keeps the ordered event ids behind the fragment's list and drives its paging. Head loading
 * requests the first 20 entries of list type 2, while foot loading asks for 20 more starting at
 * the count already cached in EventUserData. Replies rebuild the id list from that cache. Item
 * clicks open a detail screen chosen by whether the current user owns the event.
 */
package com.brarotec.event.user;

import android.content.Intent;

import com.brarotec.event.EventItem;
import com.brarotec.event.EventPackage;
import com.brarotec.event.info.AnchorEventActivity;
import com.brarotec.event.info.EventInfoActivity;

import java.util.ArrayList;

import org.brarotec.data.MyApplication;

public class CompleteEventLogic {

    private CompleteEventFragment mFragment;
    private EventUserActivity mActivity;
    private MyApplication mApp;
    private EventPackage mPackage;

    private ArrayList<Integer> mEventList;

    public CompleteEventLogic(CompleteEventFragment mFragment) {
        this.mFragment = mFragment;
        this.mActivity = (EventUserActivity) mFragment.getActivity();
        this.mApp = (MyApplication) mActivity.getApplication();
        this.mPackage = EventPackage.getInstance();
        mEventList = new ArrayList<Integer>();
    }

    protected EventUserData getEventUserData() {
        return mActivity.getEventUserData();
    }

    protected ArrayList<Integer> getEventList() {
        return mEventList;
    }

    protected void onHeadLoading() {
        // Offset 0 and a page of 20 for list type 2, the same type the reply handler filters on.
        byte[] data = mPackage.onGetMyActivityRecruitList(0, 20, 2);
        mApp.getLoginTcpManager().addSendData(false, data);
    }

    protected void onFootLoading() {
        // The offset is the number of type-2 events already cached, so the next page starts after
        // them.
        byte[] data = mPackage.onGetMyActivityRecruitList(getEventUserData()
                .getEventListSize(2), 20, 2);
        mApp.getLoginTcpManager().addSendData(false, data);
    }

    protected void onItemClick(int position) {
        if (position >= 0 && position < mEventList.size()) {
            int id = mEventList.get(position);
            EventItem item = getEventUserData().getEventMap(id);
            // The event's owner is sent to EventInfoActivity and anyone else to
            // AnchorEventActivity; both receive the item under the "EventItem" extra that the
            // appeal logic also reads.
            if (item.getUid() == mApp.getUserInfo().getUser_id()) {
                Intent intent = new Intent(mFragment.getActivity(),
                        EventInfoActivity.class);
                intent.putExtra("EventItem", item);
                mFragment.getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(mFragment.getActivity(),
                        AnchorEventActivity.class);
                intent.putExtra("EventItem", item);
                mFragment.getActivity().startActivity(intent);
            }
        }
    }

    protected void onRevGetMyActivityRecruitList(int[] result) {
        // result[1] names the list type, and only type 2 is handled; the id list is replaced from
        // the cache, not appended to, so after each page it mirrors EventUserData.
        if (result[1] == 2) {
            mEventList.clear();
            mEventList.addAll(getEventUserData().getEventList(2));
            mFragment.onNotifyDataSetChanged();
            mFragment.onRefreshComplete();
            // A result[0] of 1 leaves the footer unlocked; any other value locks it.
            mFragment.onSetFooterLock(result[0] == 1 ? false : true);
        }
    }

}
