/*
 * Shows the signed-in user's stored conversations and keeps them current. init binds
 * MsgListAdapter to a MsgData object that both share, fills it once through onLoadData, asks the
 * server for the unread message list when the user has any, and registers a receiver. Each later
 * refresh goes through onLoadData, which refills MsgData from SQLite and then redraws the list: a
 * 10018 result from the chat screen, a 174 or 200 broadcast, or a message broadcast. The receiver
 * registered in init is removed again in onDestroy.
 */
package com.brarotec.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

import org.brarotec.data.MyApplication;
import org.brarotec.sql.SQLiteHelper;

/**
 * 消息列表：本地保存的会话，最新的在前，带未读数。点击进入聊天窗口。
 */
public class MsgListActivity extends MySwipeBackActivity {
	private MyApplication mApp;
	/**
	 * Shared with the adapter, which reads its key list and map directly; onLoadData refills this
	 * same object, so the adapter has to be notified after every query.
	 */
	private MsgData mMsgData;
	private MsgListAdapter mAdapter;
	private TextView data_not_text;
	private MsgListReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_list);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// MsgActivity returns 10018 after marking the conversation read, sending or clearing.
		if (resultCode == 10018) {
			onLoadData();
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in init, so broadcasts stop reaching this screen once it is
		// destroyed.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void init() {
		mApp = (MyApplication) getApplication();
		mMsgData = new MsgData();
		data_not_text = (TextView) findViewById(R.id.data_not_text);
		ListView data_list = (ListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));

		MsgListListener listener = new MsgListListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);

		// The adapter must exist before onLoadData runs, because onLoadData notifies it.
		mAdapter = new MsgListAdapter(this, mMsgData);
		data_list.setAdapter(mAdapter);
		onLoadData();
		// The messages that the login count (173) announced are fetched (174) where the badge leads.
		if (mApp.getUserInfo().getMsg_unread_num() > 0) {
			mApp.getLoginTcpManager().addSendData(false, MsgPackage.getInstance(mApp).onGetUnreadMessageList());
		}

		// New messages are stored by MsgPackage (174) or MsgSendLogic ("org.brarotec.data.msg")
		// before the broadcast, so a reload shows them.
		mReceiver = new MsgListReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		filter.addAction("org.brarotec.data.msg");
		// From Android 13 the exported flag can be passed; RECEIVER_NOT_EXPORTED limits delivery
		// to broadcasts from this app and the system.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * 从数据库重新读取会话列表
	 */
	private void onLoadData() {
		SQLiteHelper.getInstance().queryMsgUser(mApp, mApp.getUserInfo().getUser_id(), mMsgData);
		mAdapter.notifyDataSetChanged();
		// An empty query result shows the placeholder text instead of a blank list.
		data_not_text.setVisibility(mMsgData.getMsgUserListSize() > 0 ? View.GONE : View.VISIBLE);
	}

	class MsgListListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores a click on a position the data no longer holds, for example after a reload
			// shrank the list.
			if (position >= 0 && position < mMsgData.getMsgUserListSize()) {
				// The list holds conversation keys in display order, and the map turns the key at
				// this position into its MsgItem.
				MsgItem item = mMsgData.getMsgUserMap(mMsgData.getMsgUserListItem(position));
				Intent intent = new Intent(MsgListActivity.this, MsgActivity.class);
				intent.putExtra("msg_item", item);
				// The request code is not checked in onActivityResult; only the 10018 result code
				// causes a reload.
				startActivityForResult(intent, 1);
			}
		}
	}

	class MsgListReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("org.brarotec.data.receiver".equals(intent.getAction())) {
				// Other types on this action are ignored, including 0, which is what a broadcast
				// without a type extra reads as.
				switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
				case 174:
				case 200:
					onLoadData();
					break;
				}
			} else if ("org.brarotec.data.msg".equals(intent.getAction())) {
				onLoadData();
			}
		}
	}
}
