/*
 * Maps a ReserveItem to one of twelve display states. A cid equal to the logged-in user's id
 * selects the user_ half, otherwise the anchor_ half, and isaccept selects within it: 0 pending, 1
 * accepted, 2 refuse, anything else cancel. An accepted item is in service while etime is later
 * than the application clock and rtime is positive; otherwise it is praise when praise is above 0,
 * else score. For example, etime 1000, clock 900 and rtime 5 give in service.
 */
package com.brarotec.reserve.info;

import com.brarotec.reserve.ReserveItem;

import org.brarotec.data.MyApplication;

public class ReserveStatus {
	public enum Status {
		user_pending_type, user_inservice_type, user_score_type, user_praise_type, user_refuse_type, user_cancel_type, anchor_pending_type, anchor_inservice_type, anchor_score_type, anchor_praise_type, anchor_refuse_type, anchor_cancel_type
	}

	public static Status getStatus(ReserveItem item, MyApplication mApp) {
		Status status;
		if (item.getCid() == mApp.getUserInfo().getUser_id()) {
			switch (item.getIsaccept()) {
			case 0:
				status = Status.user_pending_type;
				break;
			case 1:
				status = (item.getEtime() > mApp.getSystermTime() && item
						.getRtime() > 0) ? Status.user_inservice_type
						: item.getPraise() > 0 ? Status.user_praise_type
								: Status.user_score_type;
				break;
			case 2:
				status = Status.user_refuse_type;
				break;
			default:
				status = Status.user_cancel_type;
				break;
			}
		} else {
			switch (item.getIsaccept()) {
			case 0:
				status = Status.anchor_pending_type;
				break;
			case 1:
				status = (item.getEtime() > mApp.getSystermTime() && item
						.getRtime() > 0) ? Status.anchor_inservice_type
						: item.getPraise() > 0 ? Status.anchor_praise_type
								: Status.anchor_score_type;
				break;
			case 2:
				status = Status.anchor_refuse_type;
				break;
			default:
				status = Status.anchor_cancel_type;
				break;
			}
		}
		return status;
	}
}
