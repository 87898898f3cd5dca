/*
 * Holds the completed tab's state. It sends paged requests for completed records, copies the
 * completed ids from the shared ReserveRecordData into its own list after each reply, and opens
 * the detail screen for a clicked row. The adapter reads only the copied list, so changes to the
 * shared data reach the screen only after onRevGetAllReserveConsultantLog or
 * onSetNotifyDataSetChanged rebuilds it.
 */
package com.brarotec.reserve.record;

import android.content.Intent;

import com.brarotec.reserve.ReserveItem;
import com.brarotec.reserve.ReservePackage;
import com.brarotec.reserve.info.ReserveBusiInfoActivity;

import java.util.ArrayList;

import org.brarotec.data.MyApplication;

public class CompleteLogic {

	private CompleteFragment mFragment;

	private MyApplication mApp;

	private ReservePackage mPackage;

	private ReserveRecordData mRecordData;

	private ArrayList<Integer> mLogList;

	public CompleteLogic(CompleteFragment mFragment) {
		this.mFragment = mFragment;

		this.mApp = (MyApplication) mFragment.getActivity().getApplication();

		this.mPackage = ReservePackage.getInstance();

		this.mLogList = new ArrayList<Integer>();

		// The cast requires the host activity to be ReserveRecordActivity; the data object is
		// shared with the other tabs and with ReserveRecordLogic.
		this.mRecordData = ((ReserveRecordActivity) mFragment.getActivity())
				.getRecordData();
	}

	protected ArrayList<Integer> getLogList() {
		return mLogList;
	}

	protected ReserveRecordData getRecordData() {
		return mRecordData;
	}

	protected void onHeadLoading() {
		// A head refresh always asks for the first page: offset 0, 20 records.
		byte[] data = mPackage.onGetAllReserveConsultantLog(0, 20,
				ReserveRecordData.complete_type);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onFootLoading() {
		// The next page starts at the count of completed ids already held, e.g. 40 loaded gives a
		// request from offset 40.
		byte[] data = mPackage.onGetAllReserveConsultantLog(mRecordData
				.getLogListSize(ReserveRecordData.complete_type), 20,
				ReserveRecordData.complete_type);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onRevGetAllReserveConsultantLog() {
		mLogList.clear();
		mLogList.addAll(mRecordData
				.getLogList(ReserveRecordData.complete_type));
		mFragment.onRefreshComplete();
		mFragment.onNotifyDataSetChanged();
	}

	protected void onItemClick(int postion) {
		// Drops the -1 from a click at position 0 and any position left stale after the list
		// shrank.
		if (postion < mLogList.size() && postion >= 0) {
			int logid = mLogList.get(postion);
			ReserveItem item = mRecordData.getLogMap(logid);

			Intent intent = new Intent(mFragment.getActivity(),
					ReserveBusiInfoActivity.class);
			intent.putExtra("ReserveItem", item);
			// Request code 1; ReserveRecordActivity passes the result on to
			// ReserveRecordLogic.onActivityResult.
			mFragment.getActivity().startActivityForResult(intent, 1);
		}
	}

	protected void onSetNotifyDataSetChanged() {
		mLogList.clear();
		mLogList.addAll(mRecordData
				.getLogList(ReserveRecordData.complete_type));
		mFragment.onNotifyDataSetChanged();
	}
}
