/*
 * Runs the appeal workflow for the event passed to the activity under the "EventItem" extra. It
 * builds request packets through the package helper, queues them on the application's login TCP
 * manager, and handles the replies that the receiver forwards. Each request shows a progress
 * dialog, and each reply cancels it before updating the activity.
 */
package com.brarotec.event.service;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.brarotec.R;
import com.brarotec.event.EventItem;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.logic.DateLogic;

public class EventServiceLogic {

    private EventServiceActivity mActivity;

    private EventServicePackage mPackage;
    private MyApplication mApp;

    private EventServiceReceiver mReceiver;
    private LcptToast mToast;

    private final EventItem mEventItem;

    public EventServiceLogic(EventServiceActivity mActivity) {
        this.mActivity = mActivity;
        mPackage = EventServicePackage.getIntent(mActivity);
        mToast = LcptToast.getToast(mActivity);
        mApp = (MyApplication) mActivity.getApplication();
        // Read once at construction; every request below uses this item's id, and submission also
        // checks its status.
        mEventItem = mActivity.getIntent().getParcelableExtra("EventItem");
    }

    protected void onRegisterReceiver() {
        mReceiver = new EventServiceReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.brarotec.data.receiver");
        // On API 33 and above the export state must be declared; registering as not exported keeps
        // other apps from delivering to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, filter);
        }
    }

    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onGetComplainRecruitInfo() {
        mActivity.onShowProgressDialog(R.string.get_processing);
        byte[] data = mPackage.onGetComplainRecruitInfo(mEventItem.getId());
        mApp.getLoginTcpManager().addSendData(false, data);
    }

    protected void onComplainActivityRecruit(String content, String phone) {
        // Checks run in order: an event with status 2 is refused before the text fields are looked
        // at, then empty content, then empty phone; each failure only shows a toast and sends
        // nothing.
        if (mEventItem.getStatus() == 2) {
            mToast.showToast("你已结束活动，请联系客服反馈申诉");
        } else if (TextUtils.isEmpty(content)) {
            mToast.showToast("请输入申诉内容");
        } else if (TextUtils.isEmpty(phone)) {
            mToast.showToast("请输入联系电话");
        } else {
            mActivity.onShowProgressDialog(R.string.audir_processing);
            byte[] data = mPackage.onComplainActivityRecruit(mEventItem.getId(),
                    content, phone);
            mApp.getLoginTcpManager().addSendData(false, data);
        }
    }

    protected void onRevComplainActivityRecruit(String json) {
        mActivity.onCancelProgressDialog();
        // getJsonResult returns 20000 when the reply cannot be parsed or has no result, so those
        // cases land in the failure branch.
        int result = mPackage.getJsonResult(json);
        if (result < 20000) {
            mToast.showToast("申诉成功");
            // On success the activity hands result code 10017 back to its caller and closes.
            mActivity.setResult(10017);
            mActivity.finish();
        } else {
            mToast.showToast("申诉失败");
        }
    }

    protected void onRevGetComplainRecruitInfo(String json) {
        EventServiceItem item = new EventServiceItem();
        int result = mPackage.onRevGetComplainRecruitInfo(json, item);
        // A result below 20000 shows the stored appeal; exactly 20047 switches to the empty entry
        // form; any other code, including the 20000 returned for an unparsable reply, only shows a
        // failure toast and leaves the layout unchanged.
        if (result < 20000) {
            mActivity.onCancelProgressDialog();
            mActivity.onShowService(true);

            mActivity.onShowContent(item.getContent());
            mActivity.onShowPhone(item.getMobile_phone());
            // create_time is multiplied by 1000L, turning the seconds value into milliseconds in
            // long arithmetic before it is formatted.
            mActivity.onShowTime(DateLogic.getInstance().getDate(
                    item.getCreate_time() * 1000L, "yyyy-MM-dd HH:mm"));
        } else if (result == 20047) {
            mActivity.onCancelProgressDialog();
            mActivity.onShowService(false);
        } else {
            mActivity.onCancelProgressDialog();
            mToast.showToast("获取申诉信息失败");
        }
    }
}
