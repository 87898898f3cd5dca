/*
 * Holds the application form's state and talks to the server through the login TCP manager.
 * onInitData registers the receiver and requests user info and the application log; replies arrive
 * as broadcasts and decide which panel the activity shows. The user toggles up to three labels and
 * may attach a video, whose path comes back from the preview screen through onActivityResult.
 * onSubmit validates the fields and then either sends the application at once or uploads the video
 * first; in that case the uploader's success callback ends in onSuccess, which sends the
 * application with the uploaded file URL.
 */
package com.brarotec.anchor.apply;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.brarotec.R;
import com.brarotec.agreement.AgreementActivity;
import com.brarotec.anchor.AnchorPackage;
import com.brarotec.file.UpFileItem;
import com.brarotec.file.UpFileLoader;
import com.brarotec.user.UserInfoPackage;

import java.util.ArrayList;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.logic.FileLogic;

public class AnchorApplyLogic {

	private AnchorApplyActivity mActivity;
	private MyApplication mApp;
	private LcptToast mToast;
	private FileLogic mFileLogic;

	private AnchorApplyReceiver mReceiver;
	private AnchorPackage mPackage;
	private UpFileLoader mUpFileLoader;

	/**
	 * Holds only the video currently being uploaded; onSuccess reads its URL from index 0.
	 */
	private ArrayList<UpFileItem> mItemList;
	/**
	 * Selected labels in click order; onItemClick keeps the list at three or fewer.
	 */
	private ArrayList<String> mLabelList;

	/**
	 * Local path of the chosen video. While it is null or empty, a submission is sent without any
	 * upload.
	 */
	private String uri_path;

	protected final String[] labels = { "唱歌", "舞蹈", "线下K歌", "电影美食", "旅游向导",
			"声优聊天", "情感顾问", "视频聊天", "模特走秀", "影视拍摄", "商务礼仪", "线下游戏",
			"网红直播", "形象顾问", "足球宝贝", "跑步陪练", "英语教学", "健身私教", "乐器陪练",
			"夜场明星" };

	public AnchorApplyLogic(AnchorApplyActivity mActivity,
			com.brarotec.file.UpFileLoader.OnLoaderListener listener) {
		this.mActivity = mActivity;
		this.mApp = (MyApplication) mActivity.getApplication();
		this.mToast = LcptToast.getToast(mActivity);
		this.mFileLogic = FileLogic.getInstance();

		mItemList = new ArrayList<UpFileItem>();
		mLabelList = new ArrayList<String>();

		mPackage = AnchorPackage.getInstance();
		mUpFileLoader = new UpFileLoader(listener);
	}

	protected void onRegisterReceiver() {
		mReceiver = new AnchorApplyReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// From Android 13 a runtime-registered receiver must declare its export state;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected ArrayList<String> getLabelList() {
		return mLabelList;
	}

	protected void onInitData() {
		onRegisterReceiver();
		// The dialog stays up until onRevGetApplyConsultantLog cancels it.
		mActivity.onShowProgressDialog(R.string.get_processing);

		byte[] data = UserInfoPackage.getIntent(mApp).onGetUserBaseInfo(
				mApp.getUserInfo().getUser_id());
		mApp.getLoginTcpManager().addSendData(true, data);

		// Requests the application log; the answer reaches onRevGetApplyConsultantLog and picks
		// the panel.
		data = mPackage.onGetApplyConsultantLog();
		mApp.getLoginTcpManager().addSendData(true, data);
	}

	protected void onGotCreateVideo() {
		// With a video already chosen, the preview opens with type 1 so that its back button
		// offers re-recording; otherwise ApplyVideoActivity opens directly. Both use request code
		// 1, and only result code 10003 is acted on.
		if (!TextUtils.isEmpty(uri_path)) {
			Intent intent = new Intent(mActivity, ApplyPreviewActivity.class);
			intent.putExtra("ShortVideoPath", uri_path);
			intent.putExtra("ShortVideoType", 1);
			mActivity.startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent(mActivity, ApplyVideoActivity.class);
			mActivity.startActivityForResult(intent, 1);
		}
	}

	protected void onSubmit(String phone, String qq, String agent) {
		// Checks run in order and stop at the first failure. For example, two labels and an empty
		// QQ field shows only the QQ message.
		if (TextUtils.isEmpty(phone)) {
			mToast.showToast(R.string.anchor_phone_null_failure);
		} else if (TextUtils.isEmpty(qq)) {
			mToast.showToast(R.string.anchor_qq_null_failure);
		} else if (mLabelList.size() < 2) {
			mToast.showToast("请选择2个以上标签");
		} else {
			mActivity.onShowProgressDialog(R.string.audir_processing);
			// With a video, the application request waits until the upload succeeds.
			if (!TextUtils.isEmpty(uri_path)) {
				// Clearing leaves only this video in the list, so a retry after a failed upload
				// does not send an earlier item again.
				mItemList.clear();
				String path = mApp.getUserInfo().getUser_id() + "/video/";
				UpFileItem mItem = new UpFileItem();
				mItem.setFile_path(uri_path);
				// The upload name becomes <user id>/video/<name derived from system time>.mp4.
				String name = mFileLogic
						.getFileName(mApp.getSystermTime()) + ".mp4";
				mItem.setUpload_name(path + name);
				mItemList.add(mItem);
				mUpFileLoader.onUpFileLoader(mApp, mItemList);
			} else {
				// No video: the application is sent immediately with an empty video URL.
				byte[] data = mPackage.onUserApplyConsultant(phone, qq, agent,
						"", mLabelList);
				mApp.getLoginTcpManager().addSendData(true, data);
			}
		}
	}

	protected void onSuccess(String phone, String qq, String agent) {
		// Runs after the upload; the single uploaded item's file URL fills the video field that
		// onSubmit left out.
		byte[] data = mPackage.onUserApplyConsultant(phone, qq, agent,
				mItemList.get(0).getFile_url(), mLabelList);
		mApp.getLoginTcpManager().addSendData(true, data);
	}

	protected void onFailure() {
		mActivity.onCancelProgressDialog();
		mToast.showToast("上传失败");
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 10003 is the result code set by ApplyPreviewLogic.onRelease. Any other result leaves
		// uri_path and the caption unchanged.
		if (resultCode == 10003 && data != null) {
			uri_path = data.getStringExtra("ShortVideoPath");
			if (!TextUtils.isEmpty(uri_path)) {
				mActivity.onShowVideo(R.string.save_status_text);
			} else {
				mActivity.onShowVideo(R.string.save_not_status_text);
			}
		}
	}

	protected void onRevUserApplyConsultant(String json) {
		mActivity.onCancelProgressDialog();
		// Results below 20000 count as success, and a successful submit closes the form.
		if (mPackage.getJsonResult(json) < 20000) {
			mToast.showToast("提交成功");
			mActivity.finish();
		} else {
			mToast.showToast("提交失败");
		}
	}

	protected void onRevGetApplyConsultantLog(String json) {
		mActivity.onCancelProgressDialog();
		int result = mPackage.getJsonResult(json);
		if (result < 20000) {
			int status = mPackage.getJsonStatus(json);
			// Status 1 is shown only if the cached user info also has is_consultant 1; otherwise
			// -1 brings up the create form.
			if(status == 1){
				if(mApp.getUserInfo().getIs_consultant() == 1){
					mActivity.onShowAnchorStatus(status);
				}else{
					mActivity.onShowAnchorStatus(-1);
				}
			}else{
				mActivity.onShowAnchorStatus(status);
			}
		}else if(result == 20047){
			mActivity.onShowAnchorStatus(-1);
		}
	}

	protected void onGotProtocol() {
		Intent intent = new Intent(mActivity, AgreementActivity.class);
		intent.putExtra("protocol", "txt/CounselorAuthProtocal.txt");
		intent.putExtra("title", mActivity.getString(R.string.user_protocol));
		mActivity.startActivity(intent);
	}

	/**
	 * Toggles a label: a selected one is removed, and an unselected one is added only while fewer
	 * than three are chosen. For example, with three chosen, tapping a fourth shows a toast and
	 * changes nothing, while tapping a chosen one drops the count to two.
	 */
	protected void onItemClick(int index) {
		String label = labels[index];
		if (mLabelList.contains(label)) {
			mLabelList.remove(label);
		} else if (mLabelList.size() < 3) {
			mLabelList.add(label);
		} else {
			mToast.showToast("最多选择3个标签");
		}
		// The grid is redrawn even when the limit blocked the change.
		mActivity.onNotifyDataSetChanged();
	}

}
