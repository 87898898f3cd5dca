/*
 * Hosts the application form: phone, QQ and agent fields, a grid of selectable labels, a video
 * entry, and three panels of which onShowAnchorStatus keeps one visible. init wires a single
 * listener object to every click, item click, dialog cancel and upload callback, and each of those
 * forwards to AnchorApplyLogic, which holds the state and sends the requests. The logic calls back
 * into the protected on* methods here to redraw the grid, switch panels, change the video caption
 * and show or dismiss the progress dialog. Results from started activities go straight to the
 * logic.
 */
package com.brarotec.anchor.apply;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.file.UpFileLoader;

import org.brarotec.dialog.ProgressDialog;

public class AnchorApplyActivity extends MySwipeBackActivity {

	/**
	 * Alternative panels; after onShowAnchorStatus exactly one of the three is visible.
	 */
	private View anchor_create_layout, anchor_audit_layout, anchor_egis_layout;

	private TextView apply_video_text;
	private EditText phone_edit, qq_edit, apply_agent_edit;
	private GridView label_grid;

	private AnchorApplyAdapter mAdapter;
	/**
	 * Created in init, so the lifecycle callbacks below rely on init having run in onCreate.
	 */
	private AnchorApplyLogic mLogic;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor_apply);

		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the logic can pick up the video path that the preview screen returns with
		// result code 10003.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver that mLogic.onInitData registered against this activity.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		anchor_create_layout = findViewById(R.id.anchor_create_layout);
		anchor_audit_layout = findViewById(R.id.anchor_audit_layout);
		anchor_egis_layout = findViewById(R.id.anchor_egis_layout);

		phone_edit = (EditText) findViewById(R.id.phone_edit);
		qq_edit = (EditText) findViewById(R.id.qq_edit);

		apply_agent_edit = (EditText) findViewById(R.id.apply_agent_edit);
		apply_video_text = (TextView) findViewById(R.id.apply_video_text);

		label_grid = (GridView) findViewById(R.id.label_grid);
		// A transparent selector hides the default press highlight, so only the adapter's label
		// backgrounds show selection.
		label_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		AnchorApplyListener listener = new AnchorApplyListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.protocol_text).setOnClickListener(listener);
		findViewById(R.id.ok_text).setOnClickListener(listener);

		apply_video_text.setOnClickListener(listener);

		// The same listener receives dialog cancels and, through the UpFileLoader built inside
		// AnchorApplyLogic, upload success and failure.
		mProgressDialog = new ProgressDialog(this, listener);
		label_grid.setOnItemClickListener(listener);

		mLogic = new AnchorApplyLogic(this, listener);
		// Built after mLogic because the adapter reads the label array and the selected list from
		// it.
		mAdapter = new AnchorApplyAdapter(this, mLogic);
		label_grid.setAdapter(mAdapter);

		// Comes last: it registers the receiver and sends the first requests, and their replies
		// touch the views and adapter set up above.
		mLogic.onInitData();
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Status 0 shows the audit panel and 1 the egis panel. Anything else, including the -1 the
	 * logic passes, shows the create form. Hiding all three first ensures only one remains
	 * visible.
	 */
	protected void onShowAnchorStatus(int status){
		anchor_create_layout.setVisibility(View.GONE);
		anchor_egis_layout.setVisibility(View.GONE);
		anchor_audit_layout.setVisibility(View.GONE);
		if(status == 0){
			anchor_audit_layout.setVisibility(View.VISIBLE);
		}else if(status == 1){
			anchor_egis_layout.setVisibility(View.VISIBLE);
		}else {
			anchor_create_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Takes a string resource id, so setText(int) looks up the caption.
	 */
	protected void onShowVideo(int video) {
		apply_video_text.setText(video);
	}

	protected void onShowProgressDialog(int resid) {
		// The title is empty and resid supplies the message.
		mProgressDialog.showDialog("", resid);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	/**
	 * Single callback object for views, the progress dialog and the uploader; each event is
	 * delegated to mLogic.
	 */
	class AnchorApplyListener implements View.OnClickListener,
			ProgressDialog.CancelListener, UpFileLoader.OnLoaderListener,
			AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.protocol_text:
				mLogic.onGotProtocol();
				break;
			case R.id.ok_text:
				// Field text is read at click time; the emptiness and label-count checks happen in
				// onSubmit.
				mLogic.onSubmit(phone_edit.getText().toString(),
						qq_edit.getText().toString(), apply_agent_edit
								.getText().toString());
				break;
			case R.id.apply_video_text:
				mLogic.onGotCreateVideo();
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onSuccess() {
			// Upload finished: the fields are read again now, so any edits made during the upload
			// are what gets submitted.
			mLogic.onSuccess(phone_edit.getText().toString(), qq_edit.getText()
					.toString(), apply_agent_edit.getText().toString());
		}

		@Override
		public void onFailure() {
			mLogic.onFailure();
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the grid position, used directly as the index into mLogic.labels.
			mLogic.onItemClick(arg2);
		}

	}

}
