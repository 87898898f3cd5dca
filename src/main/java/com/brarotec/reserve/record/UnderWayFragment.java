/*
 * Hosts the in-progress list. onCreateView inflates the layout, and init joins a CustomListView,
 * one listener, an UnderWayLogic and an UnderWayAdapter, then starts the header view. Refresh,
 * footer and tap events are passed through the listener to the logic. Incoming data is delivered
 * through onRevGetAllReserveConsultantLog, which is ignored until the view has been created.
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

public class UnderWayFragment extends Fragment{

	private View mView;
	private UnderWayLogic mLogic;
	
	private CustomListView data_list;
	private UnderWayAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_reserve_record, container, false);
		init();
		
		return mView;
	}
	
	/**
	 * 控件初始化
	 */
	@SuppressWarnings("deprecation")
	private void init(){
				
		data_list = (CustomListView) mView.findViewById(R.id.data_list);
		
		// A transparent selector and a zero cache hint remove the pressed and scrolling background
		// colours.
		data_list.setSelector(new ColorDrawable(0)); // 取消listview的选中背景色
		data_list.setCacheColorHint(0);//设置listview的拖动背景颜色
		
		// A single listener instance handles pull-down refresh, footer loading and item taps.
		UnderWayListener listener = new UnderWayListener();
		data_list.setOnRefreshListner(listener);
		data_list.setOnFootListener(listener);
		data_list.setOnItemClickListener(listener);
		
		// The logic is created first because the adapter reads its ID list. It casts the activity
		// to ReserveRecordActivity, so the fragment requires that host.
		mLogic = new UnderWayLogic(this);
		mAdapter = new UnderWayAdapter(this, mLogic);
		
		data_list.setAdapter(mAdapter);
		
		data_list.onRefreshHeadView(true);
		
	}
	

	
	//界面刷新，对应适配器的notifyDataSetChanged
	protected void onNotifyDataSetChanged(){
		// Invoked by the logic after it has refilled its ID list.
		mAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 刷新完成
	 */
	protected void onRefreshComplete(){
		
		data_list.onRefreshComplete();
		
	}
	
	
	/**
	 * 返回获取的数据
	 * @param is_finished
	 */
	protected void onRevGetAllReserveConsultantLog(int is_finished){
		// Before onCreateView both mView and mLogic are null, so this guard prevents a null
		// dereference.
		if(mView!=null){
			mLogic.onRevGetAllReserveConsultantLog();
			// Only is_finished equal to 1 unlocks the footer; every other value locks it.
			data_list.setFooterLock(is_finished==1?false:true);
		}
	}
	
	//下拉刷新，上拉加载监听，item点击监听
	class UnderWayListener implements CustomListView.OnRefreshListner, CustomListView.OnFootListener,
			AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {

			// Subtracting one skips the list's first, non-data position, so position 1 becomes
			// item 0. Position 0 becomes -1, and the logic drops it.
			mLogic.onItemClick(position-1);
			
		}

		@Override
		public void onHeadLoading() {

			mLogic.onHeadLoading();
			
		}

		@Override
		public void onFootLoading() {

			mLogic.onFootLoading();
			
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		
	}

}
