/*
 * Routes broadcasts carrying the shared data action to the complaint logic, choosing by the
 * integer type extra. Type 171 delivers the submit reply and type 172 the complaint info reply,
 * each passing the data extra as JSON. A missing type reads as 0 and, like other types, is
 * ignored.
 */
package com.brarotec.reserve.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceReceiver extends BroadcastReceiver {

    private ServiceLogic mLogic;

    public ServiceReceiver(ServiceLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("org.brarotec.data.receiver".equals(action)) {
            
            int type = intent.getIntExtra("org.brarotec.data.type", 0);
            switch (type) {
                case 171: // 申诉
                    mLogic.onRevComplainReserveConsultant(intent.getStringExtra("org.brarotec.data.data"));
                    break;
                case 172: //申诉和申诉信息
                    mLogic.onRevGetComplainReserveCltInfo(intent.getStringExtra("org.brarotec.data.data"));
                    break;
                default:
                    break;
            }
            
        }
    }

}
