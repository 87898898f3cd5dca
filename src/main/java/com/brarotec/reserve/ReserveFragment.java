/*
 * Shows the current user's active reservations in a list with pull-down refresh and paging by the
 * footer, 20 entries at a time. Loading is asynchronous. onHeadLoading and onFootLoading only
 * queue a request on the login TCP connection. The answer comes back through onRevBroadcast as
 * type 162, which parses it into ReserveData, redraws, ends the refresh and sets the footer lock.
 * The same ReserveData object is handed to the alarm logic, so both read one list. onSetData and
 * onRevBroadcast are the public entry points, and both do nothing until the view exists.
 */
package com.brarotec.reserve;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.alarm.AlarmLogic;
import com.brarotec.reserve.info.ReserveBusiInfoActivity;
import com.brarotec.view.CustomListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.data.MyApplication;
import org.brarotec.logic.DateLogic;
import org.brarotec.logic.TextLogic;

/**
 * 约伴：home tab listing the active reservations made with the current user as the anchor (162).
 * Reservation pushes reload the list from its start.
 */
public class ReserveFragment extends Fragment {

	private View mView;
	private MyApplication mApp;
	private ReservePackage mPackage;
	private ReserveData mReserveData;
	private CustomListView data_list;
	private TextView data_not_text;
	private ReserveAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false, because the fragment framework adds the view to the
		// container itself.
		mView = inflater.inflate(R.layout.fragment_reservation, container, false);
		init();
		return mView;
	}

	private void init() {
		mApp = (MyApplication) getActivity().getApplication();
		mPackage = ReservePackage.getInstance();
		// A new ReserveData is made each time the view is built, so a recreated view starts from
		// an empty list.
		mReserveData = new ReserveData();
		// The minute alarm reminds of the accepted reservations this list holds.
		AlarmLogic.getInstance().onSetReserveData(mReserveData);

		data_not_text = (TextView) mView.findViewById(R.id.data_not_text);
		data_list = (CustomListView) mView.findViewById(R.id.data_list);
		// A colour of 0 is fully transparent, so pressed rows show no highlight.
		data_list.setSelector(new ColorDrawable(0));

		ReserveListener listener = new ReserveListener();
		data_list.setOnRefreshListner(listener);
		data_list.setOnFootListener(listener);
		data_list.setOnItemClickListener(listener);

		mAdapter = new ReserveAdapter();
		data_list.setAdapter(mAdapter);
		data_list.onRefreshHeadView(true);
	}

	/**
	 * 获得焦点加载数据
	 */
	public void onSetData() {
		// Calls that arrive before onCreateView are dropped.
		if (mView != null)
			onHeadLoading();
	}

	private void onHeadLoading() {
		// Offset 0 asks for the first page of 20 again.
		byte[] data = mPackage.onGetActiveReserveConsultantLog(0, 20);
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	private void onFootLoading() {
		// The offset is the number of entries already held, so with 40 loaded the next request
		// asks for 20 more starting at 40.
		byte[] data = mPackage.onGetActiveReserveConsultantLog(mReserveData.getLogListSize(), 20);
		mApp.getLoginTcpManager().addSendData(true, data);
	}

	/**
	 * 接收通知
	 */
	public void onRevBroadcast(int type, String json) {
		if (mView == null)
			return;
		switch (type) {
		case 162:
			// The parser fills ReserveData for this user id, and its return value drives only the
			// footer lock below: 1 leaves the footer unlocked, any other value locks it.
			int is_finished = mPackage.onRevGetActiveReserveConsultantLog(json, mApp.getUserInfo().getUser_id(), mReserveData);
			mAdapter.notifyDataSetChanged();
			data_list.onRefreshComplete();
			data_list.setFooterLock(is_finished == 1 ? false : true);
			// The placeholder is shown only when the parsed list is empty.
			data_not_text.setVisibility(mReserveData.getLogListSize() > 0 ? View.GONE : View.VISIBLE);
			break;
		// A reservation was made, cancelled, handled or completed: reload from the start.
		case 157:
		case 159:
		case 160:
		case 161:
		case 182:
			onHeadLoading();
			break;
		default:
			// Any other type only redraws the rows from the data already held.
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	class ReserveListener implements CustomListView.OnRefreshListner, CustomListView.OnFootListener,
			AdapterView.OnItemClickListener {

		@Override
		public void onHeadLoading() {
			ReserveFragment.this.onHeadLoading();
		}

		@Override
		public void onFootLoading() {
			ReserveFragment.this.onFootLoading();
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions are offset by the header row.
			int index = position - 1;
			// A click on the header row gives -1, and positions beyond the data are ignored.
			if (index >= 0 && index < mReserveData.getLogListSize()) {
				ReserveItem item = mReserveData.getLogMap(mReserveData.getLogListItem(index));
				Intent intent = new Intent(getActivity(), ReserveBusiInfoActivity.class);
				intent.putExtra("ReserveItem", item);
				// Started from the activity, so the result goes to the activity's onActivityResult
				// rather than to this fragment's.
				getActivity().startActivityForResult(intent, 1);
			}
		}
	}

	class ReserveAdapter extends BaseAdapter {
		/**
		 * Rounded avatars cached in memory and on disk and decoded as RGB_565, with the default
		 * head for an empty or failed URL.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.head_default)
				.showImageOnFail(R.drawable.head_default)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(60))
				.build();

		@Override
		public int getCount() {
			return mReserveData.getLogListSize();
		}

		@Override
		public Object getItem(int position) {
			return mReserveData.getLogMap(mReserveData.getLogListItem(position));
		}

		@Override
		public long getItemId(int position) {
			// The id is the reservation key from the ordered list, not the position.
			return mReserveData.getLogListItem(position);
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (v == null) {
				mViewHolder = new ViewHolder();
				v = LayoutInflater.from(getActivity()).inflate(R.layout.list_reserve_item, null);
				mViewHolder.item_head_image = (ImageView) v.findViewById(R.id.item_head_image);
				mViewHolder.item_name_text = (TextView) v.findViewById(R.id.item_name_text);
				mViewHolder.item_status_text = (TextView) v.findViewById(R.id.item_status_text);
				mViewHolder.item_tprice_text = (TextView) v.findViewById(R.id.item_tprice_text);
				mViewHolder.item_date_text = (TextView) v.findViewById(R.id.item_date_text);
				v.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) v.getTag();
			}
			ReserveItem item = (ReserveItem) getItem(position);
			mViewHolder.item_name_text.setText(item.getTname());
			ImageLoader.getInstance().displayImage(item.getThspic(), mViewHolder.item_head_image, options);
			mViewHolder.item_tprice_text.setText("￥" + TextLogic.getIntent().getOneMoney(item.getTprice()));
			// is_time 0 is an immediate reservation, so its creation time is shown.
			long time = item.getIs_time() == 0 ? item.getCtime() : item.getStime();
			// Stored times are seconds, multiplied by 1000 for the millisecond formatter; a value
			// of 60 becomes 60000.
			mViewHolder.item_date_text.setText(DateLogic.getInstance().getDate(time * 1000L, "yyyy-MM-dd HH:mm"));
			// Values 0, 1 and 2 have their own labels, and every other value shows as cancelled.
			switch (item.getIsaccept()) {
			case 0:
				mViewHolder.item_status_text.setText("待接受");
				break;
			case 1:
				mViewHolder.item_status_text.setText("已接受");
				break;
			case 2:
				mViewHolder.item_status_text.setText("已拒绝");
				break;
			default:
				mViewHolder.item_status_text.setText("已取消");
				break;
			}
			return v;
		}
	}

	class ViewHolder {
		ImageView item_head_image;
		TextView item_name_text, item_status_text, item_tprice_text, item_date_text;
	}
}
