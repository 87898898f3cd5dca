/*
 * Forwards broadcasts carrying the shared data action to the reminder logic, choosing by the
 * integer type extra. Type 169 carries the unread list in the data extra. Types 157, 159, 161 and
 * 182 make the logic request the list again. A missing type reads as 0 and, like any other type,
 * is ignored.
 */
package com.brarotec.reserve.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RemindReserveReceiver extends BroadcastReceiver {

    private RemindReserveLogic mLogic;

    public RemindReserveReceiver(RemindReserveLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("org.brarotec.data.receiver".equals(action)) {
            
            int type = intent.getIntExtra("org.brarotec.data.type", 0);
            switch (type) {
                case 169:// 预约提醒列表
                    mLogic.onRevGetUnreadReserveNoticeList(intent.getStringExtra("org.brarotec.data.data"));
                    break;
                // 刷新预约列表
                case 157:
                case 159:
                case 161:
                case 182:
                    mLogic.onRevOnlineReceive(intent.getStringExtra("org.brarotec.data.data"));
                    break;
                default:
                    break;
            }
            
        }
    }

}
