/*
 * Shows a search box and a two-column result list, wiring the views to an AnchorSearchLogic that
 * sends the query and an AnchorSearchAdapter that renders the shared result data. One listener
 * handles the cancel text, the clear icon, the Enter key and dialog cancellation. The logic calls
 * back into onShowProgressDialog, onCancelProgressDialog and onNotifyDataSetChanged, so init
 * creates the dialog, logic and adapter before the broadcast receiver is registered.
 */
package com.brarotec.anchor.search;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

import org.brarotec.dialog.ProgressDialog;

public class AnchorSearchActivity extends MySwipeBackActivity {

	private AnchorSearchLogic mLogic;
	private AnchorSearchAdapter mAdapter;

	private ImageView search_cancel_image;
	private EditText search_edit;
	private TextView data_not_text;

	private ListView data_list;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor_search);

		init();
	}

	@Override
	protected void onDestroy() {
		// The receiver was registered in init, so it is removed here so that responses no longer
		// reach this activity once it is destroyed.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		search_cancel_image = (ImageView) findViewById(R.id.search_cancel_image);
		search_edit = (EditText) findViewById(R.id.search_edit);
		data_not_text = (TextView) findViewById(R.id.data_not_text);
		data_list = (ListView) findViewById(R.id.data_list);

		// A transparent selector removes the list's default row highlight, since clicks are
		// handled by listeners on each half of a row.
		data_list.setSelector(new ColorDrawable(0));

		AnchorSearchListener listener = new AnchorSearchListener();
		search_edit.setOnKeyListener(listener);
		findViewById(R.id.cancel_text).setOnClickListener(listener);
		search_cancel_image.setOnClickListener(listener);

		mProgressDialog = new ProgressDialog(this, listener);

		mLogic = new AnchorSearchLogic(this);
		mAdapter = new AnchorSearchAdapter(this, mLogic);

		data_list.setAdapter(mAdapter);

		mLogic.onRegisterReceiver();
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();

		// Rows are counted after the refresh, so a search that returns zero results shows the
		// empty-result text.
		if (mAdapter.getCount() == 0)
			data_not_text.setVisibility(View.VISIBLE);
		else
			data_not_text.setVisibility(View.GONE);
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.search_processing);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	class AnchorSearchListener implements View.OnClickListener, View.OnKeyListener,
			ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				finish();
				break;
			case R.id.search_cancel_image:
				search_edit.setText("");
				break;
			}
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-up of Enter triggers a search, so one press sends one request instead
			// of two.
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_UP) {
				mLogic.onSearch(search_edit.getText().toString().trim());
			}
			// Returning false leaves the key event to the EditText's default handling.
			return false;
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

	}

}
