/*
 * Shows the list of unread reservation reminders. On creation it wires one listener object to the
 * back button, list clicks and the progress dialog. It then builds the logic and adapter,
 * registers the logic's broadcast receiver and requests the list from the server. The logic later
 * calls back into this activity to hide the dialog and refresh the list. The receiver registered
 * in init is unregistered in onDestroy.
 */
package com.brarotec.reserve.remind;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

import org.brarotec.dialog.ProgressDialog;

public class RemindReserveActivity extends MySwipeBackActivity {
    
    private RemindReserveAdapter mAdapter;
    private RemindReserveLogic mLogic;
    private ProgressDialog mProgressDialog;
    private ListView data_list;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        init();
    }
    
    @Override
    protected void onDestroy() {
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }
    
    private void init() {
        data_list = (ListView) findViewById(R.id.data_list);
        // A transparent selector removes the default highlight drawn on pressed rows.
        data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        
        RemindReserveListener mListener = new RemindReserveListener();
        findViewById(R.id.back_image).setOnClickListener(mListener);

        data_list.setOnItemClickListener(mListener);
        mProgressDialog = new ProgressDialog(this, mListener);
        // The logic must exist before the adapter, because the adapter reads its row data from the
        // logic's list on every getCount and getView.
        mLogic = new RemindReserveLogic(this);
        mAdapter = new RemindReserveAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);
        
        // The receiver is registered before the request goes out, so the reply broadcast has a
        // receiver when it arrives.
        mLogic.onRegisterReceiver();
        mLogic.onGetUnreadReserveNoticeList();
    }
    
    protected void onNotifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    protected void onShowProgressDialog() {
        mProgressDialog.showDialog("", R.string.get_processing);
    }

    protected void onCancelProgressDialog() {
        mProgressDialog.cancelDialog();
    }

    class RemindReserveListener implements View.OnClickListener, ProgressDialog.CancelListener, AdapterView.OnItemClickListener {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                default:
                    break;
            }
        }
        
        @Override
        public void onCancel(String tag) {
            mProgressDialog.cancelDialog();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mLogic.onItemClick(position);
        }
        
    }
}
