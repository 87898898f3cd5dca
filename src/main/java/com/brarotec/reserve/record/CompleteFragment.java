/*
 * Hosts the completed-records tab. It builds the list, wires refresh, footer and click callbacks
 * to CompleteLogic, and gives both logic classes entry points to end a refresh and redraw rows.
 * Those entry points can be called before this tab's view exists, which is why most of them check
 * mView first.
 */
package com.brarotec.reserve.record;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brarotec.R;
import com.brarotec.view.CustomListView;

public class CompleteFragment extends Fragment{
	
	private View mView;
	
	private CompleteLogic mLogic;
	
	private CustomListView data_list;
	
	private CompleteAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		mView = inflater.inflate(R.layout.fragment_reserve_record, container, false);
		
		init();
		
		return mView;
	}
	
	private void init() {
		data_list = (CustomListView)mView.findViewById(R.id.data_list);
		// A ColorDrawable of 0 is fully transparent, so pressed rows get no highlight.
		data_list.setSelector(new ColorDrawable(0));
		data_list.setCacheColorHint(0);
		
		CompleteListener listener = new CompleteListener();
		data_list.setOnRefreshListner(listener);
		data_list.setOnFootListener(listener);
		data_list.setOnItemClickListener(listener);
		
		// CompleteLogic takes the shared record data from the host activity, so this fragment must
		// sit in ReserveRecordActivity.
		mLogic = new CompleteLogic(this);				//设置逻辑层
		mAdapter = new CompleteAdapter(this, mLogic);			//设置Adapter适配器
		data_list.setAdapter(mAdapter);					//为列表添加适配器
		
		data_list.onRefreshHeadView(true);
	}
	
	protected void onNotifyDataSetChanged() {
		// ReserveRecordLogic may route a reply here for a tab never opened; then mView, mLogic and
		// mAdapter are still null and the call is skipped.
		if(mView != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}

	protected void onSetNotifyDataSetChanged() {
		if(mView != null){
			mLogic.onSetNotifyDataSetChanged();
		}
	}
	
	protected void onRevGetAllReserveConsultantLog(int is_finished) {
		if(mView != null){
			mLogic.onRevGetAllReserveConsultantLog();
			// The footer is unlocked only when is_finished is 1; any other value locks it.
			data_list.setFooterLock(is_finished == 1 ? false: true);
		}
	}
	
	class CompleteListener implements CustomListView.OnRefreshListner, CustomListView.OnFootListener, AdapterView.OnItemClickListener{

		@Override
		public boolean onFootComplete() {
			
			return false;
		}

		@Override
		public void onFootLoading() {
			mLogic.onFootLoading();
		}

		@Override
		public void onHeadLoading() {
			mLogic.onHeadLoading();
		}

		@Override
		public void onItemClick(AdapterView<?> view, View arg1, int postion, long arg3) {
			// Shifts the position down by one to index mLogList; position 0 becomes -1, which
			// CompleteLogic ignores.
			mLogic.onItemClick(postion - 1);
		}
		
	}
}
