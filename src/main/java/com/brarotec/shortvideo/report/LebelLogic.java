/*
 * Drives a drop-down panel that lists report labels in a grid and passes the tapped label to a
 * listener. onShowDismiss toggles on the isShow flag. onShow makes the triangle and panel visible,
 * plays an entry animation and sets the panel height from the row count. onDismiss plays an exit
 * animation and hides both views when it ends. A tap on a cell goes through MyListener to
 * onItemClick, which closes the panel and then reports the label.
 */
package com.brarotec.shortvideo.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.R;

import org.brarotec.logic.PictureLogic;

public class LebelLogic
{
	private Context mContext;
	private String[] mReports;
	private OnLebelSelecteListener listener;
	private LebelAdapter mAdapter;
	/**
	 * Set true at the end of onShow and false as soon as onDismiss starts, so it flips before the
	 * exit animation has played.
	 */
	private boolean isShow;
	private LinearLayout lebel_layout;
	private ImageView triangle;
	private final int itemHeightDip = 34;
	/**
	 * Pixel height of every label cell, converted once from itemHeightDip and reused by each cell
	 * the adapter inflates.
	 */
	private final int itemHeight;
	private PictureLogic mLogic;
	/**
	 * rowMax splits the width into cells per row; clusMax is both the divisor when counting rows
	 * and the cap on the number of rows.
	 */
	private final int rowMax = 3;
	private final int clusMax = 3;

	public LebelLogic(Context context, ImageView triangle,
			LinearLayout lebel_layout, GridView lebel_grid,
			String[] reports, OnLebelSelecteListener listener)
	{
		this.mContext = context;
		this.triangle = triangle;
		this.lebel_layout = lebel_layout;
		this.mReports = reports;
		this.listener = listener;
		mLogic = PictureLogic.getInstance();
		itemHeight = mLogic.dip2px(context, itemHeightDip);
		mAdapter = new LebelAdapter();
		// The adapter reads mLogic, itemHeight and mContext while it is built, so those are
		// assigned first.
		lebel_grid.setAdapter(mAdapter);
	}

	public void onShowDismiss()
	{
		if (!isShow)
		{
			this.onShow();
		}
		else
		{
			this.onDismiss();
		}
	}

	public void onShow()
	{
		if (!isShow)
		{
			mAdapter.notifyDataSetChanged();
			triangle.setVisibility(View.VISIBLE);
			lebel_layout.setVisibility(View.VISIBLE);
			Animation ta = AnimationUtils.loadAnimation(mContext,
					R.anim.top_in_150);
			lebel_layout.startAnimation(ta);
			// Rows are the label count divided by three, rounded up and capped at three. For 7
			// labels that is 2 plus 1 for the remainder, so 3 rows and 4×11 + 3×34 = 146 dp; 4
			// labels give 2 rows and 101 dp.
			int count = mAdapter.getCount();
			int clus = count / clusMax;
			if (count % clusMax != 0)
			{
				clus += 1;
			}
			if (clus > clusMax)
			{
				clus = clusMax;
			}
			// rows of 34dp items separated by 11dp gaps
			int h = mLogic.dip2px(mContext, (clus + 1) * 11 + clus * 34);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lebel_layout
					.getLayoutParams();
			params.height = h;
			lebel_layout.setLayoutParams(params);
			isShow = true;
		}
	}

	private void onDismiss()
	{
		Animation ta = AnimationUtils
				.loadAnimation(mContext, R.anim.top_out_150);
		ta.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Views are hidden only when the exit animation ends, so the panel stays on screen
				// while it slides out.
				triangle.setVisibility(View.GONE);
				lebel_layout.setVisibility(View.GONE);

			}
		});
		lebel_layout.startAnimation(ta);
		isShow = false;
	}

	private void onItemClick(int position)
	{
		// The panel closes before the callback runs; position indexes straight into mReports.
		this.onDismiss();
		if (listener != null)
		{
			listener.onLebelSelected(mReports[position]);
		}
	}

	private class LebelAdapter extends BaseAdapter
	{
		private final LinearLayout.LayoutParams params;

		public LebelAdapter()
		{
			// Each cell is the screen width minus 44 dp, split into rowMax parts; with 1080 px
			// across and 44 dp at 132 px that is (1080 − 132) / 3 = 316 px.
			int space = mLogic.dip2px(mContext, 44.0f);
			int sw = mContext.getResources().getDisplayMetrics().widthPixels;
			int itemWidth = (sw - space) / rowMax;
			this.params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
		}

		@Override
		public int getCount()
		{
			return mReports.length;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.popup_report_lebel_item, null);
				holder.lebelText = (TextView) convertView
						.findViewById(R.id.lebel_content);
				holder.lebelText.setLayoutParams(this.params);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// A new listener is bound on every call because a recycled view may still carry the
			// position it showed before.
			holder.lebelText.setOnClickListener(new MyListener(position));
			holder.lebelText.setText(mReports[position]);
			return convertView;
		}

		private class ViewHolder
		{
			TextView lebelText;
		}

		private class MyListener implements View.OnClickListener
		{
			private int position;

			public MyListener(int position)
			{
				this.position = position;
			}

			@Override
			public void onClick(View v)
			{
				onItemClick(position);
			}
		}
	}

	public interface OnLebelSelecteListener
	{
		void onLebelSelected(String lebel);
	}
}
