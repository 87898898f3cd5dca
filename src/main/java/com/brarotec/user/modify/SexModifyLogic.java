/*
 * Sends a sex change to the server, then at once stores it locally and closes the screen without
 * waiting for a reply.
 */
package com.brarotec.user.modify;

import org.brarotec.data.MyApplication;

public class SexModifyLogic {
	private SexModifyActivity mActivity;
	private MyApplication mApp;
	private ModifyPackage mPackage;

	public SexModifyLogic(SexModifyActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (MyApplication) mActivity.getApplication();
		this.mPackage = ModifyPackage.getInstance();
		// A stored sex of 0 leaves both rows unmarked; 1 marks the man row and any other value the
		// female row.
		if (mApp.getUserInfo().getUser_sex() != 0)
			mActivity.onShowFemale(mApp.getUserInfo().getUser_sex() == 1);
	}

	protected void onUpdateUserBaseInfo(int sex) {
		byte[] data = mPackage.onUpdateUserBaseSex(sex);
		mApp.getLoginTcpManager().addSendData(true, data);
		mApp.getUserInfo().setUser_sex(sex);
		mActivity.finish();
	}
}
