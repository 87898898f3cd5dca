/*
 * Shows the details of one reservation and the actions that can be taken on it, working as the
 * view side of ReserveBusiInfoLogic. onCreate inflates the layout and sizes the cover area. It
 * binds every view and builds the dialogs, then creates the logic object, registers its receiver
 * and asks it to load the data; onDestroy unregisters that receiver. The protected onShow, onSet
 * and dialog methods are the screen's setters, while one inner listener turns every click and
 * dialog result into a call on the logic. The bottom bar holds seven panels, and each onSet method
 * leaves exactly one of them visible.
 */
package com.brarotec.reserve.info;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.brarotec.dialog.OnMenuItemClickListener;
import org.brarotec.dialog.PhoneMenu;
import org.brarotec.dialog.PraiseDialog;
import org.brarotec.dialog.ProgressDialog;
import org.brarotec.dialog.PromptDialog;
import org.brarotec.dialog.RetreatDialog;

/**
 *         预定用户详情
 * 
 */
public class ReserveBusiInfoActivity extends MySwipeBackActivity {

	/**
	 * Created last in init and used by every click handler; onDestroy dereferences it, so init
	 * must have reached its creation.
	 */
	private ReserveBusiInfoLogic mLogic;
	/**
	 * Built once by onInitOptions and reused for every cover image load in displayImage.
	 */
	private DisplayImageOptions options;

	private PraiseDialog mPraiseDialog;
	private PromptDialog mPromptDialog;
	private RetreatDialog mRetreatDialog;
	private ProgressDialog mProgressDialog;
	private PhoneMenu mPhoneMenu;

	private FrameLayout phone_layout;
	private LinearLayout content_layout;
	private LinearLayout info_layout;

	private TextView title_text;
	private TextView mood_text;
	private ImageView coverpic_image;
	private TextView name_text;
	private TextView addr_text;
	private TextView status_text;
	private TextView start_time_text;
	private TextView end_time_text;
	private TextView price_text;
	private TextView type_text;
	private TextView phone_text;
	private TextView service_text;
	private TextView content_text;
	private LinearLayout reason_layout;
	private TextView reason_text;

	/**
	 * Bottom action bar; the seven views after it are its panels, which the onSet methods switch
	 * as a group.
	 */
	private View bottom_layout;
	private View cancel_layout;
	private View rereserve_layout;
	private View msg_layout;
	private View anchor_invite_layout;
	private View operation_layout;
	private View scoring_layout;

	/**
	 * Shown only by onSetScore; it holds the rating bar and score text filled by onShowPraise.
	 */
	private View score_layout;
	private RatingBar reputation_rbar;
	private TextView reputation_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_reserve_busi_info);
		this.init();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that init registered, before the activity's own teardown runs.
		this.mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		RelativeLayout user_pic_layout = (RelativeLayout) this.findViewById(R.id.user_pic_layout);
		int width = this.getResources().getDisplayMetrics().widthPixels;
		// The cast requires user_pic_layout's parent to be a LinearLayout, otherwise a
		// ClassCastException is thrown here.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) user_pic_layout.getLayoutParams();
		// Height follows screen width, e.g. width 1080 px gives 1080 * 0.618 = 667.44, truncated
		// to 667 px.
		params.height = (int) (width * 0.618);
		user_pic_layout.setLayoutParams(params);

		this.phone_layout = this.findViewById(R.id.phone_layout);
		this.content_layout = this.findViewById(R.id.content_layout);
		this.info_layout = this.findViewById(R.id.info_layout);

		this.title_text = this.findViewById(R.id.title_text);
		this.coverpic_image = this.findViewById(R.id.coverpic_image);
		this.mood_text = this.findViewById(R.id.mood_text);
		this.name_text = this.findViewById(R.id.name_text);
		this.addr_text = this.findViewById(R.id.addr_text);
		this.status_text = this.findViewById(R.id.status_text);
		this.start_time_text = this.findViewById(R.id.start_time_text);
		this.end_time_text = this.findViewById(R.id.end_time_text);
		this.price_text = this.findViewById(R.id.price_text);
		this.type_text = this.findViewById(R.id.type_text);
		this.phone_text = this.findViewById(R.id.phone_text);
		this.service_text = this.findViewById(R.id.service_text);
		this.content_text = this.findViewById(R.id.content_text);
		this.reason_layout = this.findViewById(R.id.reason_layout);
		this.reason_text = this.findViewById(R.id.reason_text);

		this.bottom_layout = this.findViewById(R.id.bottom_layout);
		this.cancel_layout = this.findViewById(R.id.cancel_layout);
		this.rereserve_layout = this.findViewById(R.id.rereserve_layout);
		this.msg_layout = this.findViewById(R.id.msg_layout);
		this.anchor_invite_layout = this.findViewById(R.id.anchor_invite_layout);
		this.operation_layout = this.findViewById(R.id.operation_layout);
		this.scoring_layout = this.findViewById(R.id.scoring_layout);

		this.score_layout = this.findViewById(R.id.score_layout);
		this.reputation_rbar = this.findViewById(R.id.reputation_rbar);
		this.reputation_text = this.findViewById(R.id.reputation_text);

		// Options must exist before any displayImage call, so they are built before the logic is
		// created.
		this.onInitOptions();

		// One listener instance serves every button and also every dialog and the phone menu
		// below, so all user input reaches the logic through it.
		ReserveBusiInfoListener listener = new ReserveBusiInfoListener();
		this.findViewById(R.id.back_image).setOnClickListener(listener);
		this.findViewById(R.id.retreat_text).setOnClickListener(listener);
		this.findViewById(R.id.accept_text).setOnClickListener(listener);
		this.findViewById(R.id.reserve_phone_image).setOnClickListener(listener);
		this.findViewById(R.id.anchor_complete_text).setOnClickListener(listener);
		this.findViewById(R.id.anchor_msg_text).setOnClickListener(listener);
		this.service_text.setOnClickListener(listener);
		this.cancel_layout.setOnClickListener(listener);
		this.rereserve_layout.setOnClickListener(listener);
		this.msg_layout.setOnClickListener(listener);
		this.scoring_layout.setOnClickListener(listener);

		this.mPromptDialog = new PromptDialog(this, listener);
		this.mProgressDialog = new ProgressDialog(this, listener);
		this.mPraiseDialog = new PraiseDialog(this, listener);
		this.mRetreatDialog = new RetreatDialog(this, listener);
		this.mPhoneMenu = new PhoneMenu(this, listener, this.findViewById(R.id.bg_image));

		// The logic is created only after every view field and dialog is assigned, so any call it
		// makes back into this activity's setters finds them set.
		this.mLogic = new ReserveBusiInfoLogic(this);
		this.mLogic.onRegisterReceiver();
		// Starts the data load only after the receiver is registered.
		this.mLogic.onGetReserveConsultantInfo();
	}

	private void onInitOptions() {
		// Images are cached in memory and on disc, the default picture stands in for an empty or
		// failed URI, and RGB_565 uses 2 bytes per pixel with no alpha channel.
		this.options = new DisplayImageOptions.Builder() //
				.cacheInMemory(true).showImageForEmptyUri(R.drawable.info_pic_default) //
				.showImageOnFail(R.drawable.info_pic_default).cacheOnDisc(true) //
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Inner, non-static class so every callback can reach the enclosing activity's dialogs and
	 * logic; the dialogs report the tag they were shown with.
	 */
	class ReserveBusiInfoListener implements View.OnClickListener, PromptDialog.OnPromptListener,
			ProgressDialog.CancelListener, PraiseDialog.OnPraiseListener, RetreatDialog.OnRetreatListener,
			OnMenuItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				ReserveBusiInfoActivity.this.finish();
				break;
			// Cancel and complete are confirmed through the same prompt dialog; the tag string
			// passed here is what onPromptRightListener matches on.
			case R.id.cancel_layout:
				ReserveBusiInfoActivity.this.mPromptDialog.showDialog("cancel", R.string.cancel_reserve_prompt,
						R.string.cancel_text, R.string.ok_text);
				break;
			case R.id.rereserve_layout:
				ReserveBusiInfoActivity.this.mLogic.onGotCreateReserve();
				break;
			case R.id.service_text:
				ReserveBusiInfoActivity.this.mLogic.onGotService();
				break;
			case R.id.msg_layout:
			// Both the message panel and the anchor's message button lead to the same logic call.
			case R.id.anchor_msg_text:
				ReserveBusiInfoActivity.this.mLogic.onGotMsg();
				break;
			case R.id.reserve_phone_image:
				ReserveBusiInfoActivity.this.mLogic.onGotPhoneMenu();
				break;
			case R.id.accept_text:
				ReserveBusiInfoActivity.this.mLogic.onAccept();
				break;
			case R.id.retreat_text:
				// The no-argument onRetreat on the logic is distinct from the String overload
				// called from the retreat dialog's callback below.
				ReserveBusiInfoActivity.this.mLogic.onRetreat();
				break;
			case R.id.scoring_layout:
				// Unlike the other buttons, rating first opens a local dialog, and the logic is
				// reached only once a value is picked, via onPraise.
				ReserveBusiInfoActivity.this.onShowPraiseDialog();
				break;
			case R.id.anchor_complete_text:
				ReserveBusiInfoActivity.this.mPromptDialog.showDialog("complete", R.string.complete_reserve_prompt,
						R.string.cancel_text, R.string.ok_text);
				break;
			}
		}

		@Override
		public void onPromptLeftListener(String tag) {
			// The left button only closes the prompt, so choosing it never changes the
			// reservation.
			ReserveBusiInfoActivity.this.mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// The dialog is closed before either action; a tag other than "complete" or "cancel"
			// just closes it.
			ReserveBusiInfoActivity.this.mPromptDialog.cancelDialog();
			if (tag.equals("complete")) {// 完成
				ReserveBusiInfoActivity.this.mLogic.onSetComplete();
			} else if (tag.equals("cancel")) {// 取消
				ReserveBusiInfoActivity.this.mLogic.onCancelReserve();
			}
		}

		@Override
		public void onCancel(String tag) {
			// Only hides the progress dialog; the logic is not told, so any work it started is not
			// stopped here.
			ReserveBusiInfoActivity.this.mProgressDialog.cancelDialog();
		}

		@Override
		public void onPraise(String tag, float praise) {
			// The tag is ignored because only one praise dialog exists, shown with an empty tag.
			ReserveBusiInfoActivity.this.mLogic.onPraise(praise);
		}

		@Override
		public void onRetreat(String tag, String retreat) {
			// Passes the text entered in the retreat dialog to the logic's String overload.
			ReserveBusiInfoActivity.this.mLogic.onRetreat(retreat);
		}

		// 拨打电话或发送短信
		@Override
		public void onMenuItemClick(String tag, int index) {
			// Any index other than 0 or 1 is ignored.
			if (index == 0) {
				ReserveBusiInfoActivity.this.mLogic.onCallPhone();
			} else if (index == 1) {
				ReserveBusiInfoActivity.this.mLogic.onSendMsg();
			}
		}
	}

	/**
	 * True shows the phone and content sections over one background colour; false removes them
	 * with GONE, so they take no space, and switches to the other colour.
	 */
	protected void onShowVisible(boolean visible) {
		if (visible) {
			this.phone_layout.setVisibility(View.VISIBLE);
			this.content_layout.setVisibility(View.VISIBLE);
			this.info_layout.setBackgroundColor(this.getResources().getColor(R.color.data_f0f0f0));
		} else {
			this.phone_layout.setVisibility(View.GONE);
			this.content_layout.setVisibility(View.GONE);
			this.info_layout.setBackgroundColor(this.getResources().getColor(R.color.data_ffffff));
		}
	}

	protected void onShowTitle(String title) {
		this.title_text.setText(title);
	}

	protected void displayImage(String uri) {
		// The shared ImageLoader singleton has to be initialised with a configuration before this
		// call, as that library requires.
		ImageLoader.getInstance().displayImage(uri, this.coverpic_image, this.options);
	}

	protected void onShowMood(String mood) {
		this.mood_text.setText(mood);
	}

	protected void onShowName(String name) {
		this.name_text.setText(name);
	}

	protected void onShowAddr(String addr) {
		// addr must not be null, since trim is called on it before display.
		this.addr_text.setText(addr.trim());
	}

	protected void onShowStatus(String status) {
		this.status_text.setText(status);
	}

	protected void onShowServicebility(int visibility) {
		// Expects a View visibility constant such as View.VISIBLE or View.GONE.
		this.service_text.setVisibility(visibility);
	}

	protected void onShowType(String type) {
		this.type_text.setText(type);
	}

	protected void onShowStartTime(String start_time) {
		this.start_time_text.setText(start_time);
	}

	protected void onShowEndTime(String end_time) {
		this.end_time_text.setText(end_time);
	}

	protected void onShowPrice(String price) {
		this.price_text.setText(price);
	}

	protected void onShowPhone(String phone) {
		this.phone_text.setText(phone);
	}

	protected void onShowContent(String content) {
		this.content_text.setText(content);
	}

	protected void onShowReasonVisibility(int visibility) {
		// Expects a View visibility constant; the reason text itself is set separately by
		// onShowReason.
		this.reason_layout.setVisibility(visibility);
	}

	protected void onShowReason(String reason) {
		this.reason_text.setText(reason);
	}

	protected void onShowPraise(float praise) {
		// The bar shows half the score, and the text shows the score followed by a fixed suffix
		// character, e.g. praise 8.0 gives a rating of 4.0 and the text "8.0" plus that suffix.
		this.reputation_rbar.setRating(praise / 2);
		this.reputation_text.setText(praise + "\u5206");
	}

	/**
	 * Each onSet method sets all eight bottom views, so any one of them fully replaces the state
	 * left by another.
	 */
	protected void onSetCancel() { // 取消
		this.bottom_layout.setVisibility(View.VISIBLE);// 底部可见
		this.cancel_layout.setVisibility(View.VISIBLE);// 取消可见
		this.rereserve_layout.setVisibility(View.GONE);// 再次预约不可见
		this.msg_layout.setVisibility(View.GONE);// 短信不可见
		this.anchor_invite_layout.setVisibility(View.GONE);// 主播邀约不可见
		this.operation_layout.setVisibility(View.GONE);// 操作不可见
		this.scoring_layout.setVisibility(View.GONE);// 点评不可见
		this.score_layout.setVisibility(View.GONE);// 评分不可见
	}

	protected void onSetRereserve() { // 再次预约
		this.bottom_layout.setVisibility(View.VISIBLE);// 底部可见
		this.cancel_layout.setVisibility(View.GONE);// 取消不可见
		this.rereserve_layout.setVisibility(View.VISIBLE);// 再次预约可见
		this.msg_layout.setVisibility(View.GONE);// 短信不可见
		this.anchor_invite_layout.setVisibility(View.GONE);// 主播邀约不可见
		this.operation_layout.setVisibility(View.GONE);// 操作不可见
		this.scoring_layout.setVisibility(View.GONE);// 点评不可见
		this.score_layout.setVisibility(View.GONE);// 评分不可见
	}

	protected void onSetInvite() { // 邀约
		this.bottom_layout.setVisibility(View.VISIBLE);// 底部可见
		this.cancel_layout.setVisibility(View.GONE);// 取消不可见
		this.rereserve_layout.setVisibility(View.GONE);// 再次预约不可见
		this.msg_layout.setVisibility(View.VISIBLE);// 短信可见
		this.anchor_invite_layout.setVisibility(View.GONE);// 主播邀约不可见
		this.operation_layout.setVisibility(View.GONE);// 操作不可见
		this.scoring_layout.setVisibility(View.GONE);// 点评不可见
		this.score_layout.setVisibility(View.GONE);// 评分不可见
	}

	protected void onSetAnchorInvite() { // 主播邀约
		this.bottom_layout.setVisibility(View.VISIBLE);// 底部可见
		this.cancel_layout.setVisibility(View.GONE);// 取消不可见
		this.rereserve_layout.setVisibility(View.GONE);// 再次预约不可见
		this.msg_layout.setVisibility(View.GONE);// 短信不可见
		this.anchor_invite_layout.setVisibility(View.VISIBLE);// 主播邀约可见
		this.operation_layout.setVisibility(View.GONE);// 操作不可见
		this.scoring_layout.setVisibility(View.GONE);// 点评不可见
		this.score_layout.setVisibility(View.GONE);// 评分不可见
	}

	protected void onSetOperation() { // 操作
		this.bottom_layout.setVisibility(View.VISIBLE);// 底部可见
		this.cancel_layout.setVisibility(View.GONE);// 取消不可见
		this.rereserve_layout.setVisibility(View.GONE);// 再次预约不可见
		this.msg_layout.setVisibility(View.GONE);// 短信不可见
		this.anchor_invite_layout.setVisibility(View.GONE);// 主播邀约不可见
		this.operation_layout.setVisibility(View.VISIBLE);// 操作可见
		this.scoring_layout.setVisibility(View.GONE);// 点评不可见
		this.score_layout.setVisibility(View.GONE);// 评分不可见
	}

	protected void onSetScoring() { // 点评
		this.bottom_layout.setVisibility(View.VISIBLE);// 底部可见
		this.cancel_layout.setVisibility(View.GONE);// 取消不可见
		this.rereserve_layout.setVisibility(View.GONE);// 再次预约不可见
		this.msg_layout.setVisibility(View.GONE);// 短信不可见
		this.anchor_invite_layout.setVisibility(View.GONE);// 主播邀约不可见
		this.operation_layout.setVisibility(View.GONE);// 操作不可见
		this.scoring_layout.setVisibility(View.VISIBLE);// 点评可见
		this.score_layout.setVisibility(View.GONE);// 评分不可见
	}

	protected void onSetScore() { // 评分
		this.bottom_layout.setVisibility(View.VISIBLE);// 底部可见
		this.cancel_layout.setVisibility(View.GONE);// 取消不可见
		this.rereserve_layout.setVisibility(View.GONE);// 再次预约不可见
		this.msg_layout.setVisibility(View.GONE);// 短信不可见
		this.anchor_invite_layout.setVisibility(View.GONE);// 主播邀约不可见
		this.operation_layout.setVisibility(View.GONE);// 操作不可见
		this.scoring_layout.setVisibility(View.GONE);// 点评不可见
		this.score_layout.setVisibility(View.VISIBLE);// 评分可见
	}

	protected void onSetVisibility() {
		// Hides only the bar and leaves its panels as they were; a later onSet call resets every
		// panel, so nothing stale shows.
		this.bottom_layout.setVisibility(View.GONE);// 底部不可见
	}

	protected void onShowProgressDialog(int resId) {
		// An empty tag is enough because the cancel callback ignores the tag.
		this.mProgressDialog.showDialog("", resId);
	}

	protected void onCancelProgressDialog() {
		this.mProgressDialog.cancelDialog();
	}

	protected void onShowPraiseDialog() {
		// The chosen value comes back through the listener's onPraise.
		this.mPraiseDialog.showDialog("");
	}

	protected void onShowRetreatDialog(String hint) {
		// The hint is shown in the input; submitted text returns through the listener's onRetreat.
		this.mRetreatDialog.showDialog("", hint);
	}

	protected void onCancelRetreatDialog() {
		this.mRetreatDialog.cancelDialog();
	}

	protected void onShowPhoneMenu() {
		// Item 0 calls and item 1 sends a message, as onMenuItemClick maps them.
		this.mPhoneMenu.showMenu("");
	}
}
