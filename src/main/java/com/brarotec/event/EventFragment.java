/*
 * Shows the event list screen. It inflates the layout, wires the list and the create button to a
 * single listener, and forwards each user action, activity result and broadcast to EventLogic.
 * EventLogic calls back through the protected methods to refresh the adapter, end the refresh and
 * lock or unlock the footer.
 */
package com.brarotec.event;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brarotec.R;
import com.brarotec.view.CustomListView;

/***
 * 约聊界面
 *
 */
public class EventFragment extends Fragment {

    private EventLogic mLogic;
    private EventAdapter mAdapter;

    private View mView;
    private CustomListView data_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_event, container, false);
        init();
        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mLogic exists only after init has run from onCreateView, so results that arrive before
        // the view is built are dropped.
        if (mView != null) {
            mLogic.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void init() {
        data_list = (CustomListView) mView.findViewById(R.id.data_list);
        // A colour value of 0 is fully transparent, so no selection highlight or cache colour is
        // drawn.
        data_list.setSelector(new ColorDrawable(0));
        data_list.setCacheColorHint(0);

        EventListener listener = new EventListener();

        data_list.setOnRefreshListner(listener);
        data_list.setOnFootListener(listener);
        data_list.setOnItemClickListener(listener);

        mView.findViewById(R.id.demand_text).setOnClickListener(listener);

        // The logic must be created before the adapter, which reads the logic's event list for
        // every count and row.
        mLogic = new EventLogic(this);
        mAdapter = new EventAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);

        data_list.onRefreshHeadView(true);
    }

    public void onRevBroadcast(int type, String json) {
        // This uses the same guard as onActivityResult: broadcasts are ignored until init has
        // created mLogic.
        if (mView != null) {
            mLogic.onRevBroadcast(type, json);
        }
    }

    protected void onNotifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    protected void onRefreshComplete() {
        data_list.onRefreshComplete();
    }

    protected void onSetFooterLock(boolean isFooterLock) {
        data_list.setFooterLock(isFooterLock);
    }

    class EventListener implements View.OnClickListener, CustomListView.OnRefreshListner,
            CustomListView.OnFootListener, AdapterView.OnItemClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.demand_text:
                    mLogic.onGotCreateEvent();
                    break;
            }
        }

        @Override
        public void onFootLoading() {
            mLogic.onFootLoading();
        }

        @Override
        public void onHeadLoading() {
            mLogic.onHeadLoading();
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // One is subtracted from the clicked position. EventLogic ignores indexes outside its
            // list, so position 0 becomes -1 and opens nothing.
            mLogic.onItemClick(arg2 - 1);
        }

        @Override
        public boolean onFootComplete() {
            return false;
        }
    }
}
