/*
 * Hosts the user's type-2 event list in a pull-to-refresh CustomListView. Refresh, footer and
 * item-click events go to CompleteEventLogic, which sends requests and later calls back here to
 * refresh the adapter, end the refresh and lock or unlock the footer. The logic and adapter are
 * created together in init, and the adapter reads its rows from that logic.
 */
package com.brarotec.event.user;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brarotec.R;
import com.brarotec.view.CustomListView;

public class CompleteEventFragment extends Fragment {

    private View mView;
    private CustomListView data_list;
    private CompleteEventAdapter mAdapter;

    private CompleteEventLogic mLogic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater
                .inflate(R.layout.fragment_user_event, container, false);
        init();
        return mView;
    }

    /** 初始化数据 */
    private void init() {
        data_list = (CustomListView) mView.findViewById(R.id.data_list);
        data_list.setSelector(new ColorDrawable(0));
        data_list.setCacheColorHint(0);
        CompleteEventListener mListener = new CompleteEventListener();
        data_list.setOnRefreshListner(mListener);
        data_list.setOnFootListener(mListener);
        data_list.setOnItemClickListener(mListener);

        mLogic = new CompleteEventLogic(this);

        mAdapter = new CompleteEventAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);
        data_list.onRefreshHeadView(true);
    }

    protected void onNotifyDataSetChanged() {
        // Calls from the logic are dropped until onCreateView has inflated the layout.
        if (mView != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void onRefreshComplete() {
        data_list.onRefreshComplete();
    }

    protected void onRevGetMyActivityRecruitList(int[] result) {
        // Replies that arrive before the view exists are discarded instead of reaching the logic.
        if (mView != null) {
            mLogic.onRevGetMyActivityRecruitList(result);
        }
    }

    protected void onSetFooterLock(boolean isFooterLock) {
        data_list.setFooterLock(isFooterLock);
    }

    /** 设置监听 */
    class CompleteEventListener implements CustomListView.OnRefreshListner,
            CustomListView.OnFootListener, AdapterView.OnItemClickListener {

        @Override
        public void onHeadLoading() {
            mLogic.onHeadLoading();
        }

        @Override
        public void onFootLoading() {
            mLogic.onFootLoading();
        }

        @Override
        public boolean onFootComplete() {
            return false;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Positions are shifted down by one to index the id list; a click at position 0
            // becomes -1, which the bounds check in onItemClick rejects.
            mLogic.onItemClick(position - 1);
        }

    }

}
