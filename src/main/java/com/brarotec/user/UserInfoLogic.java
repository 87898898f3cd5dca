/*
 * Bridges the user profile screen and the user record kept on MyApplication. onSetData reads each
 * field and pushes it into UserInfoAcrivity. The onGot* methods open editor screens or picture
 * sources, and the onSet* methods write picked values back. A changed value is encoded by
 * ModifyPackage and queued on the login TCP manager before the local record is updated. Picture
 * results are chained by request code: 20001 or 20002 leads to AddPhotoActivity, and a result code
 * of 10005 from other requests refreshes the album.
 */
package com.brarotec.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brarotec.R;
import com.brarotec.user.modify.AddPhotoActivity;
import com.brarotec.user.modify.HeadModifyActivity;
import com.brarotec.user.modify.ModifyPackage;
import com.brarotec.user.modify.MoodModifyActivity;
import com.brarotec.user.modify.NameModifyActivity;
import com.brarotec.user.modify.ProvinceModifyActivity;
import com.brarotec.user.modify.SexModifyActivity;
import com.brarotec.user.modify.TextModifyActivity;

import org.brarotec.data.AlbumData;
import org.brarotec.data.MyApplication;
import org.brarotec.logic.BitmapLogic;
import org.brarotec.logic.DateLogic;
import org.brarotec.logic.FileLogic;

public class UserInfoLogic {

	private MyApplication mApp;
	private UserInfoAcrivity mActivity;
	private DateLogic mDateLogic;
	private ModifyPackage mPackage;

	public UserInfoLogic(UserInfoAcrivity mAcrivity) {
		this.mActivity = mAcrivity;
		this.mApp = (MyApplication) mAcrivity.getApplication();
		mDateLogic = DateLogic.getInstance();
		mPackage = ModifyPackage.getInstance();
	}

	protected AlbumData getAlbumData() {

		return mApp.getUserInfo().getAlbumData();
	}

	protected void onSetData() {

		mActivity.onShowHeadPic(mApp.getUserInfo().getHead_small_pic());
		mActivity.onShowName(mApp.getUserInfo().getNick_name());
		mActivity.onShowUserId(mApp.getUserInfo().getUser_id());
		// A user_sex of 2 shows the female label; any other value shows the male label.
		mActivity.onShowSex(mApp.getUserInfo().getUser_sex() == 2 ? "女" : "男");
		mActivity.onShowAddr(mApp.getUserInfo().getProvince() + " " + mApp.getUserInfo().getCity());
		mActivity.onShowMood(mApp.getUserInfo().getMood());
		mActivity.onShowAge(mDateLogic.getBirthday(mApp.getUserInfo().getBirthday()));
		mActivity.onShowStature(mApp.getUserInfo().getStature());
		mActivity.onShowBwh(mApp.getUserInfo().getBwh());
		mActivity.onShowBlood(mApp.getUserInfo().getBlood());
		mActivity.onShowNation(mApp.getUserInfo().getNation());
		mActivity.onShowJob(mApp.getUserInfo().getJob());
		mActivity.onShowSchool(mApp.getUserInfo().getSchool());

		// Consultants (is_consultant 1) get no edit arrow on the name row; onGotName likewise
		// opens the editor only when the flag is 0.
		if (mApp.getUserInfo().getIs_consultant() == 1) {
			mActivity.onShowNameVisibility(View.INVISIBLE);
		} else {
			mActivity.onShowNameVisibility(View.VISIBLE);
		}
		mActivity.onNotifyDataSetChanged();
	}

	protected void onGotHead() {
		Intent intent = new Intent(mActivity, HeadModifyActivity.class);
		mActivity.startActivity(intent);
	}

	protected void onGotName() {
		if (mApp.getUserInfo().getIs_consultant() == 0) {
			Intent intent = new Intent(mActivity, NameModifyActivity.class);
			mActivity.startActivity(intent);
		}
	}

	protected void onGotSex() {
		Intent intent = new Intent(mActivity, SexModifyActivity.class);
		mActivity.startActivity(intent);
	}

	protected void onGotAddr() {
		Intent intent = new Intent(mActivity, ProvinceModifyActivity.class);
		mActivity.startActivity(intent);
	}

	protected void onGotMood() {

		Intent intent = new Intent(mActivity, MoodModifyActivity.class);
		mActivity.startActivity(intent);
	}

	protected void onSetBirthday(long time) {
		// The seconds value becomes milliseconds for formatting. The stored birthday is the
		// yyyy-MM-dd text, so the comparison is per day: picking the same day sends nothing and
		// leaves the age text unchanged.
		String str = mDateLogic.getDate(time * 1000, "yyyy-MM-dd");
		if (!mApp.getUserInfo().getBirthday()
			.equals(str)) {
			byte[] data = mPackage.onUpdateUserBaseBirthday(str);
			mApp.getLoginTcpManager()
				.addSendData(true, data);
			mApp.getUserInfo()
				.setBirthday(str);
			mActivity.onShowAge(mDateLogic.getBirthday(str));
		}
	}

	protected void onSetStature(String text) {
		if (!mApp.getUserInfo()
			.getStature()
			.equals(text)) {
			// Only a changed value is queued for sending, but the local record and the label below
			// are refreshed either way.
			byte[] data = mPackage.onUpdateUserBaseStature(text);
			mApp.getLoginTcpManager()
				.addSendData(true, data);
		}
		mApp.getUserInfo()
			.setStature(text);
		mActivity.onShowStature(text);
	}

	protected void onSetBwh(String text) {
		if (!mApp.getUserInfo()
			.getBwh()
			.equals(text)) {
			byte[] data = mPackage.onUpdateUserBaseBwh(text);
			mApp.getLoginTcpManager()
				.addSendData(true, data);
		}
		mApp.getUserInfo()
			.setBwh(text);
		mActivity.onShowBwh(text);
	}

	protected void onSetBlood(String text) {
		if (!mApp.getUserInfo()
			.getBlood()
			.equals(text)) {
			byte[] data = mPackage.onUpdateUserBaseBlood(text);
			mApp.getLoginTcpManager()
				.addSendData(true, data);
		}
		mApp.getUserInfo()
			.setBlood(text);
		mActivity.onShowBlood(text);
	}

	protected void onGotText(int type) {
		Intent intent = new Intent(mActivity, TextModifyActivity.class);
		intent.putExtra("user_edit_type", type);
		mActivity.startActivity(intent);
	}

	protected void onItemClick(View v) {

		try {
			// The position comes from the view's pic_index tag; a missing or non-numeric tag
			// throws, and the catch below turns the click into a no-op.
			int index = Integer.valueOf("" + v.getTag(R.id.pic_index));

			if (index < mApp.getUserInfo()
				.getAlbumData()
				.getAlbumListSize()) {
				// The chosen index is stored on the shared AlbumData before that object is put
				// into the intent, so ShowBigActivity gets the index along with the album.
				mApp.getUserInfo()
					.getAlbumData()
					.setIndex(index);
				Intent intent = new Intent(mActivity, ShowBigActivity.class);
				intent.putExtra("picData", mApp.getUserInfo()
					.getAlbumData());
				mActivity.startActivityForResult(intent, 1);
			}

		} catch (Exception e) {
		}
	}

	protected void onGotPhoto() {
		BitmapLogic.getIntent()
			.onGotTakePhoto(mActivity, 20001);
	}

	protected void onGotAlbum() {
		BitmapLogic.getIntent()
			.onGotTakePicture(mActivity, 20002);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 20002 is the onGotAlbum path: the returned Uri is resolved to a file path and
		// handed to AddPhotoActivity with a 0.68 scale. This branch checks data rather than
		// resultCode, so a pick that returns no data ends here.
		if (requestCode == 20002) {

			if (data != null) {
				Uri uri = data.getData();
				String sourcePath = FileLogic.getInstance()
					.getFilePath(mApp, uri);
				Intent intent = new Intent(mActivity, AddPhotoActivity.class);
				intent.putExtra("image-scale", 0.68f);
				intent.putExtra("image-path", sourcePath);
				mActivity.startActivityForResult(intent, 20004);
			}

		} else if (requestCode == 20001) {
			// Request 20001 reads the picture from FileLogic.PIC_FILE_TEMP rather than from data,
			// and continues only on RESULT_OK.
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(mActivity, AddPhotoActivity.class);
				intent.putExtra("image-path", FileLogic.PIC_FILE_TEMP);
				intent.putExtra("image-scale", 0.68f);
				mActivity.startActivityForResult(intent, 20004);
			}
		} else if (resultCode == 10005) {
			mActivity.onNotifyDataSetChanged();
		}
	}
}
