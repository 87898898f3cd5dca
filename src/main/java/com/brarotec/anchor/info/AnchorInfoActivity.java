/*
 * Shows a scrolling profile list whose data and decisions live in AnchorInfoLogic. This activity
 * owns the views, dialogs and pay loader, and the logic drives them through the small protected
 * on... methods. A single AnchorInfoListener receives clicks, list footer and scroll events, and
 * callbacks from every dialog and the PayLoader, and forwards most of them to the logic. The
 * recharge flow runs from the prompt's right button to onGotRecharge, from the pay dialog's choice
 * to onPay, and from PayLoader completion to onPayComplete. Activity results and teardown are also
 * passed to the logic, and scrolling swaps between two header bars.
 */
package com.brarotec.anchor.info;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.view.CustomListView;

import org.brarotec.dialog.PayDialog;
import org.brarotec.dialog.ProgressDialog;
import org.brarotec.dialog.PromptDialog;
import org.brarotec.recharge.PayLoader;

public class AnchorInfoActivity extends MySwipeBackActivity
{
	private CustomListView data_list;
	private TextView title_text, msg_text, report_text, report_1_text;
	private FrameLayout full_video_layout;
	/**
	 * anchor_layout and anchor_rlayout are alternative header bars. Each scroll branch that
	 * changes them shows one and hides the other.
	 */
	private LinearLayout bottom_layout, anchor_layout;
	private RelativeLayout anchor_rlayout;

	private PayLoader mPayLoader;
	private PayDialog mPayDialog;
	private PromptDialog mPromptDialog;
	private ProgressDialog mProgressDialog;

	private AnchorInfoLogic mLogic;
	private AnchorInfoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor_info);
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the logic after the framework has handled them.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		// The logic unregisters its receivers before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init()
	{
		anchor_layout = (LinearLayout) findViewById(R.id.anchor_layout);
		anchor_rlayout = (RelativeLayout) findViewById(R.id.anchor_rlayout);
		// anchor_layout starts hidden, so anchor_rlayout is the header until scrolling reveals the
		// other bar.
		anchor_layout.setVisibility(View.GONE);

		full_video_layout = (FrameLayout) findViewById(R.id.full_video_layout);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);

		msg_text = (TextView) findViewById(R.id.msg_text);
		title_text = (TextView) findViewById(R.id.title_text);
		report_text = (TextView) findViewById(R.id.report_text);
		report_1_text = (TextView) findViewById(R.id.report_1_text);

		data_list = (CustomListView) findViewById(R.id.data_list);
		// A color of 0 is fully transparent, so pressing a row draws no highlight.
		data_list.setSelector(new ColorDrawable(0));
		data_list.setHeaderLock(false);
		// Footer loading starts on; the logic switches it off through onSetFooterLock.
		data_list.setFooterLock(true);

		AnchorInfoListener mListener = new AnchorInfoListener();

		findViewById(R.id.back_image).setOnClickListener(mListener);
		findViewById(R.id.back_1_image).setOnClickListener(mListener);
		findViewById(R.id.msg_layout).setOnClickListener(mListener);

		report_text.setOnClickListener(mListener);
		report_1_text.setOnClickListener(mListener);

		data_list.setOnListScrollListener(mListener);

		mPromptDialog = new PromptDialog(this, mListener);
		data_list.setOnFootListener(mListener);
		mPayDialog = new PayDialog(this, mListener);
		mProgressDialog = new ProgressDialog(this, mListener);

		mPayLoader = new PayLoader(this, mListener);

		// The logic is created before the adapter because the adapter's constructor takes it.
		// onInitData runs last so that every view, dialog and the adapter already exist when the
		// logic calls back into this activity.
		mLogic = new AnchorInfoLogic(this);

		mAdapter = new AnchorInfoAdapter(this, mLogic, data_list, full_video_layout);
		data_list.setAdapter(mAdapter);

		mLogic.onInitData();
	}

	protected void onRefreshComplete()
	{
		data_list.onRefreshComplete();
	}

	protected void onSetFooterLock(boolean isFooterLock)
	{
		data_list.setFooterLock(isFooterLock);
	}

	protected void onNotifyDataSetChanged()
	{
		mAdapter.notifyDataSetChanged();
	}

	protected void onNotifyPhotoSetChanged(boolean isSetCurrent)
	{
		mAdapter.onNotifyPhotoSetChanged(isSetCurrent);
	}

	protected void onShowBottom(int visibility)
	{
		bottom_layout.setVisibility(visibility);
	}

	protected void onShowMsg(String msg)
	{
		msg_text.setText(msg);
	}

	protected void onShowReport(int visibility)
	{
		report_text.setVisibility(visibility);
		report_1_text.setVisibility(visibility);
	}

	protected void onShowTitle(String title)
	{
		title_text.setText(title);
	}

	protected void onShowDialog()
	{
		// The prompt has an empty title, cancel on the left and recharge on the right. Only the
		// right button continues on to onGotRecharge.
		mPromptDialog.showDialog("", R.string.recharge_prompt, R.string.cancel_text, R.string.recharge_text);
	}

	protected void onShowProgressDialog()
	{
		mProgressDialog.showDialog("", R.string.audir_processing);
	}

	protected void onCancelProgressDialog()
	{
		mProgressDialog.cancelDialog();
	}

	protected void onShowPayDialog(int money)
	{
		mPayDialog.showDialog("", money);
	}

	protected void onPayLoader(int pay_type, int money)
	{
		mPayLoader.onPayLoader(pay_type, money);
	}

	class AnchorInfoListener implements View.OnClickListener, PromptDialog.OnPromptListener,
			CustomListView.OnFootListener, PayDialog.OnPayListener, ProgressDialog.CancelListener,
			PayLoader.OnPayLinstener, CustomListView.OnListScrollListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.back_image:
				case R.id.back_1_image:
					finish();
					break;
				case R.id.report_text:
				case R.id.report_1_text:
					mLogic.onGotReport();
					break;
				case R.id.msg_layout:
					mLogic.onGotMsg();
					break;
				default:
					break;
			}
		}

		@Override
		public void onPromptLeftListener(String tag)
		{
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag)
		{
			mPromptDialog.cancelDialog();
			mLogic.onGotRecharge();
		}

		@Override
		public boolean onFootComplete()
		{
			return false;
		}

		@Override
		public void onFootLoading()
		{
			mLogic.onFootLoading();
		}

		@Override
		public void onPay(String tag, int type, int money)
		{
			mLogic.onPay(type, money);
		}

		@Override
		public void onCancel(String tag)
		{
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onPayComplete(boolean isSuccess, int money)
		{
			// Only the success flag reaches the logic. The money amount is dropped here.
			mLogic.onPayComplete(isSuccess);
		}

		@Override
		public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// Here the second visible child drives a fade, with sin = height - top. For example,
			// with height 400 and top 550, sin is -150, which is above -200, so the overlay bar
			// shows at alpha (-150+200)/100 = 0.5. Alpha reaches 1 once sin is -100 or more and
			// stays clamped there. At a top of 600, sin is -200 and the plain bar returns. If that
			// child is null, neither bar changes.
			if (firstVisibleItem == 1)
			{
				View firstView = data_list.getChildAt(1);
				if (null != firstView)
				{
					int top = firstView.getTop();
					int height = firstView.getHeight();
					int sin = height - top;

					if (sin > -200)
					{
						anchor_layout.setVisibility(View.VISIBLE);
						anchor_rlayout.setVisibility(View.GONE);
						float a = ((sin + 200) / 100f);
						if (a > 1)
							a = 1f;
						anchor_layout.setAlpha(a);
					}
					else
					{
						anchor_layout.setVisibility(View.GONE);
						anchor_rlayout.setVisibility(View.VISIBLE);
					}
				}
			}
			else if (firstVisibleItem == 0)
			{
				anchor_layout.setVisibility(View.GONE);
				anchor_rlayout.setVisibility(View.VISIBLE);
			}
			else
			{
				anchor_layout.setVisibility(View.VISIBLE);
				anchor_rlayout.setVisibility(View.GONE);
			}
		}
	}
}
