/*
 * Handles the complaint flow for one reservation taken from the activity's intent. It first
 * requests any existing complaint, and the reply decides whether the activity shows that complaint
 * or the input form. Submitting checks the time window and both inputs, then sends the complaint;
 * a successful reply closes the screen. Requests go out through the login TCP manager, and replies
 * come back through ServiceReceiver.
 */
package com.brarotec.reserve.service;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.brarotec.R;
import com.brarotec.reserve.ReserveItem;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.logic.DateLogic;

public class ServiceLogic {
    
    private MyApplication mApp;
    private ServiceActivity mActivity;
    private ServicePackage mPackage;
    private ServiceReceiver mReceiver; // 广播接收器
    private LcptToast mToast;
    /**
     * Read once from the intent extra ReserveItem. Its log id keys both requests, and its etime
     * limits when a complaint may be sent.
     */
    private final ReserveItem mReserveItem;

    public ServiceLogic(ServiceActivity mActivity) {
        super();
        this.mActivity = mActivity;
        this.mPackage = ServicePackage.getIntent(mActivity);
        this.mToast = LcptToast.getToast(mActivity);
        this.mApp = (MyApplication) mActivity.getApplication();
        this.mReserveItem = mActivity.getIntent().getParcelableExtra("ReserveItem");
    }
    
    protected void onRegisterReceiver() {
        mReceiver = new ServiceReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("org.brarotec.data.receiver");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, mFilter);
        }
    }
    
    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }
    
    // 获取申诉和申诉信息
    protected void onGetComplainReserveCltInfo() {
        mActivity.onShowProgressDialog(R.string.get_processing);
        
        byte[] mSendData = mPackage.onGetComplainReserveCltInfo(mReserveItem.getLog_id());
        mApp.getLoginTcpManager().addSendData(false, mSendData);
    }
    
    // 申诉
    protected void onComplainReserveConsultant(String content, String phone) {
        
        long mTime = mApp.getSystermTime();
        
        // The complaint is refused once the current time is more than 86400 past the reservation's
        // etime, which is 24 hours counted in seconds. A difference of 86401 is refused, while
        // 86400 is still allowed. This check runs before the input checks.
        if (mTime - mReserveItem.getEtime() > 24 * 60 * 60) {
            mToast.showToast("本次约见客服申诉已关闭，请联系客服");
            return;
        }
        
        if (TextUtils.isEmpty(content)) {
            mToast.showToast("请输入申诉内容");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            mToast.showToast("请输入联系电话");
            return;
        }
        
        // The dialog shown here is closed by onRevComplainReserveConsultant whatever the result.
        mActivity.onShowProgressDialog(R.string.audir_processing);
        
        byte[] mSendData = mPackage.onComplainReserveConsultant(mReserveItem.getLog_id(), content, phone);
        mApp.getLoginTcpManager().addSendData(false, mSendData);
    }
    
    // 申诉服务器返回
    protected void onRevComplainReserveConsultant(String json) {
        mActivity.onCancelProgressDialog();

        int mResult = mPackage.getJsonResult(json);
        // Codes below 20000 count as success. getJsonResult returns 20000 when the reply has no
        // result or cannot be parsed, so those cases show the failure message and keep the screen
        // open.
        if (mResult < 20000) {
            mToast.showToast("申诉成功");
            mActivity.finish();
        } else {
            mToast.showToast("申诉失败");
        }
    }
    
    // 申诉信息服务器返回
    protected void onRevGetComplainReserveCltInfo(String json) {
        ServiceItem mItem = new ServiceItem();
        int mResult = mPackage.onRevGetComplainReserveCltInfo(json, mItem);
        // The dialog is cancelled for every result. Any code other than success or 20047 shows
        // an error message, with neither layout chosen.
        if (mResult < 20000) {
            // Below 20000 the reply held an existing complaint, so the read-only panel shows its
            // content, phone and time.
            mActivity.onCancelProgressDialog();
            mActivity.onShowService(true);
            mActivity.onShowContent(mItem.getContent());
            mActivity.onShowPhone(mItem.getMobile_phone());
            // create_time is long, so the product is long. HH is the 24-hour field, 0 to 23.
            mActivity.onShowTime(DateLogic.getInstance().getDate(mItem.getCreate_time() * 1000, "yyyy-MM-dd HH:mm"));
        } else if (mResult == 20047) {
            mActivity.onCancelProgressDialog();
            mActivity.onShowService(false);
        } else {
            mActivity.onCancelProgressDialog();
            mToast.showToast("获取申诉信息失败");
        }
    }

}
