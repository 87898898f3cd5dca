/*
 * Forwards the app's internal data broadcasts to the appeal logic, choosing the handler by the
 * type extra and passing along the JSON payload string.
 */
package com.brarotec.event.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EventServiceReceiver extends BroadcastReceiver {

    private EventServiceLogic mLogic;

    public EventServiceReceiver(EventServiceLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("org.brarotec.data.receiver".equals(intent.getAction())) {
            // A missing type extra defaults to 0, which matches neither case, so other broadcasts
            // on this action are ignored; 0x00D9 carries a submit reply and 0x00DD an info reply.
            switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
            case 0x00D9:
                mLogic.onRevComplainActivityRecruit(intent
                        .getStringExtra("org.brarotec.data.data"));
                break;
            case 0x00DD:
                mLogic.onRevGetComplainRecruitInfo(intent
                        .getStringExtra("org.brarotec.data.data"));
                break;
            }
        }
    }

}
