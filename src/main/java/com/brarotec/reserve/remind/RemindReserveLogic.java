/*
 * Drives the reminder screen. It sends the unread-list request through the login TCP manager. When
 * the receiver delivers the reply, it parses the reply into RemindData, sorts it by descending
 * ctime, copies it into the list the adapter reads and tells the activity to refresh. Other
 * reservation events only trigger a new request, whose reply follows the same path.
 */
package com.brarotec.reserve.remind;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.reserve.ReserveItem;
import com.brarotec.reserve.ReservePackage;
import com.brarotec.reserve.info.ReserveBusiInfoActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.brarotec.data.MyApplication;

public class RemindReserveLogic {
    
    private MyApplication mApp;
    private RemindReserveActivity mActivity;
    private RemindData mRemindData;
    private ReservePackage mPackage;
    private RemindReserveReceiver mReceiver; // 广播接收器
    /**
     * This is the list the adapter and item clicks read. It is kept apart from RemindData's list
     * and only receives items in the copy after sorting.
     */
    private ArrayList<ReserveItem> mReserveList;

    public RemindReserveLogic(RemindReserveActivity mActivity) {
        super();
        this.mActivity = mActivity;
        this.mRemindData = new RemindData();
        this.mPackage = ReservePackage.getInstance();
        this.mApp = (MyApplication) mActivity.getApplication();
        this.mReserveList = new ArrayList<ReserveItem>();
    }
    
    protected RemindData getRemindData() {
        return mRemindData;
    }
    
    protected ArrayList<ReserveItem> getReserveList() {
        return mReserveList;
    }
    
    protected void onRegisterReceiver() {
        mReceiver = new RemindReserveReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("org.brarotec.data.receiver");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, mFilter);
        }
    }
    
    protected void onUnRegisterReceiver() {
        // Requires onRegisterReceiver to have run first; the activity calls the two in that order.
        mActivity.unregisterReceiver(mReceiver);
    }
    
    // 预约提醒列表
    protected void onGetUnreadReserveNoticeList() {
        mActivity.onShowProgressDialog();
        
        byte[] mSendData = mPackage.onGetUnreadReserveNoticeList();
        mApp.getLoginTcpManager().addSendData(false, mSendData);
    }
    
    // 预约提醒列表服务器返回
    protected void onRevGetUnreadReserveNoticeList(String json) {
        mActivity.onCancelProgressDialog();
        
        // The unread count is reset to zero as soon as the list reply arrives.
        mApp.getUserInfo().setReserve_unread_num(0);
        mPackage.onRevGetUnreadReserveNoticeList(json, mRemindData);
        
        // 排序
        try {
            Collections.sort(mRemindData.getReserveList(), new RemindReserveComparator());
        } catch (Exception e) {
            
        }
        
        // Clearing before addAll replaces the adapter list's contents with whatever RemindData now
        // holds, instead of appending to them.
        mReserveList.clear();
        mReserveList.addAll(mRemindData.getReserveList());

        mActivity.onNotifyDataSetChanged();
    }
    
    // 预约提醒服务器返回
    protected void onRevOnlineReceive(String json) {
        // 刷新
        byte[] mSendData = mPackage.onGetUnreadReserveNoticeList();
        // The json is ignored. This re-sends the unread-list request, without showing the progress
        // dialog, so the list refreshes when that reply arrives.
        mApp.getLoginTcpManager().addSendData(false, mSendData);
    }
    
    protected void onItemClick(int position) {
        // Positions outside the list are ignored. Otherwise the chosen item is put in the intent
        // under the key ReserveItem and the business info screen is started.
        if (position < mReserveList.size() && position >= 0) {
            
            ReserveItem mRemindItem = mReserveList.get(position);
            
            Intent mIntent = new Intent(mActivity, ReserveBusiInfoActivity.class);
            mIntent.putExtra("ReserveItem", mRemindItem);
            mActivity.startActivity(mIntent);
        }
    }
    
}
