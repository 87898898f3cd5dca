/*
 * Binds a list of user ids, read live from MonthGoddessLogic, to ranking rows. getView reuses rows
 * through a ViewHolder kept in the view tag and sets the divider. If the id equals the signed-in
 * user's id, it fills the row from that user's own info; otherwise it uses the RankingItem that
 * the ranking data maps to the id. Rank and name colors depend on row position, with the first
 * three rows highlighted. The user's own row also shows how much more income is needed to pass the
 * row above or to enter the list.
 */
package com.brarotec.ranking.goddess;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.R;
import com.brarotec.level.Level;
import com.brarotec.level.LevelLogic;
import com.brarotec.ranking.RankingItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.data.MyApplication;

public class MonthGoddessAdapter extends BaseAdapter {

	private MonthGoddessLogic mLogic;
	private LayoutInflater inflater;
	private MyApplication mApp;
	private DisplayImageOptions options;

	public MonthGoddessAdapter(MonthGoddessFragment mFragment, MonthGoddessLogic mLogic) {
		this.mLogic = mLogic;
		inflater = LayoutInflater.from(mFragment.getActivity());
		mApp = (MyApplication) mFragment.getActivity().getApplication();
		this.onInitOptions();
	}

	private void onInitOptions() {
		// Images are cached in memory and on disk and decoded as RGB_565, which uses half the
		// bytes per pixel of ARGB_8888. They are drawn with a corner radius of 60 px, and an empty
		// or failed URI shows the default head drawable.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(60)).build();
	}

	@Override
	public int getCount() {
		// The count is read from the logic's list on each call, so ids the logic adds appear after
		// notifyDataSetChanged.
		return mLogic.getGoddessList().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A new row and holder are built only when no recycled view is offered. The fake-bold
		// paint flag stays on the view, so it is set once here.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_ranking_item, null);
			mViewHolder.line_padding_image = (ImageView) convertView.findViewById(R.id.line_padding_image);
			mViewHolder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
			mViewHolder.item_rank_text = (TextView) convertView.findViewById(R.id.item_rank_text);
			mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
			mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mViewHolder.item_level_text = (TextView) convertView.findViewById(R.id.item_level_text);
			mViewHolder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
			mViewHolder.item_name_text.getPaint().setFakeBoldText(true);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The divider is set on every bind because a recycled row may previously have been the
		// last one, or not.
		this.onShowRankLine(mViewHolder, position);
		int user_id = mLogic.getGoddessList().get(position);
		// The own row is filled from local user info because the logic may append the user's id
		// after the month ids.
		if (user_id == mApp.getUserInfo().getUser_id()) {
			this.onShowPersonal(mViewHolder, position);
		} else {
			this.onShowUser(mViewHolder, position, user_id);
		}
		return convertView;
	}

	private void onShowPersonal(ViewHolder mViewHolder, int position) {
		mViewHolder.item_name_text.setText(mApp.getUserInfo().getNick_name());
		Level level = LevelLogic.getInstance(mApp).getLevelInfo(2, mApp.getUserInfo().getIncome());
		mViewHolder.item_level_text.setText(level.getLevel() + "星");
		ImageLoader.getInstance().displayImage(mApp.getUserInfo().getHead_small_pic(), mViewHolder.item_head_image, options);
		// Row 0 has no row above to compare against, so the user's mood is shown instead of a gap.
		if (position > 0) {
			int uid = mLogic.getGoddessList().get(position - 1);
			RankingItem item = mLogic.getRankingData().getRankMap(uid);
			// This is the gap to the previous row's income plus one, divided by 100 with
			// truncation. For example, 5000 above and 3000 own gives (2000 + 1) / 100 = 20.
			int income = (item.getMincome() - mLogic.getRankingData().getPmincome() + 1) / 100;
			String mincome = new StringBuilder().append(income).toString();
			// A position at or past the month list's size means the id was appended after the
			// ranked entries. For example, with size 20 and position 20, 20 > 19, so the rank
			// reads "20+".
			if (position > mLogic.getRankingData().getMonthGoddessSize() - 1) {
				String content = "你距离榜单还需收获" + mincome + "椒币";
				SpannableString sp = new SpannableString(content);
				ForegroundColorSpan span = new ForegroundColorSpan(0xffff0000);
				// The fixed prefix is 9 characters long, so the red span covers exactly the
				// number. Flag 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
				sp.setSpan(span, 9, 9 + mincome.length(), 33);
				this.onShowRank(mViewHolder, position, new StringBuilder().append(mLogic.getRankingData().getMonthGoddessSize()).append("+").toString());
				mViewHolder.item_content_text.setText(sp);
			} else {
				String content = "你超越前一名还需收获" + mincome + "椒币";
				SpannableString sp = new SpannableString(content);
				ForegroundColorSpan span = new ForegroundColorSpan(0xffff0000);
				// This prefix is 10 characters, so the span starts at 10 to color only the number.
				sp.setSpan(span, 10, 10 + mincome.length(), 33);
				this.onShowRank(mViewHolder, position, "" + (position + 1));
				mViewHolder.item_content_text.setText(sp);
			}
		} else {
			mViewHolder.item_content_text.setText(mApp.getUserInfo().getMood());
			this.onShowRank(mViewHolder, position, "" + (position + 1));
		}
	}

	protected void onShowUser(ViewHolder mViewHolder, int position, int user_id) {
		RankingItem item = mLogic.getRankingData().getRankMap(user_id);
		mViewHolder.item_name_text.setText(item.getUname());
		Level level = LevelLogic.getInstance(mApp).getLevelInfo(2, item.getTotal_income());
		mViewHolder.item_level_text.setText(level.getLevel() + "星");
		ImageLoader.getInstance().displayImage(item.getUhspic(), mViewHolder.item_head_image, options);
		mViewHolder.item_content_text.setText(item.getUmood());
		this.onShowRank(mViewHolder, position, "" + (position + 1));
	}

	private void onShowRankLine(ViewHolder mViewHolder, int index) {
		// Only the last row shows line_image and hides line_padding_image; every other row does
		// the opposite.
		if (index == this.getCount() - 1) {
			mViewHolder.line_image.setVisibility(View.VISIBLE);
			mViewHolder.line_padding_image.setVisibility(View.GONE);
		} else {
			mViewHolder.line_image.setVisibility(View.GONE);
			mViewHolder.line_padding_image.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * All three text colors are set in every branch so that a recycled row never keeps a previous
	 * position's colors. Row indexes 0, 1 and 2 get their own rank colors, and every later row
	 * gets the default colors.
	 */
	private void onShowRank(ViewHolder mViewHolder, int index, String rank) {
		switch (index) {
		case 0:
			mViewHolder.item_rank_text.setTextColor(mApp.getResources().getColor(R.color.text_fd6363));
			mViewHolder.item_name_text.setTextColor(mApp.getResources().getColor(R.color.text_fd6363));
			mViewHolder.item_content_text.setTextColor(mApp.getResources().getColor(R.color.text_303030));
			break;
		case 1:
			mViewHolder.item_rank_text.setTextColor(mApp.getResources().getColor(R.color.text_ffd500));
			mViewHolder.item_name_text.setTextColor(mApp.getResources().getColor(R.color.text_ffd500));
			mViewHolder.item_content_text.setTextColor(mApp.getResources().getColor(R.color.text_303030));
			break;
		case 2:
			mViewHolder.item_rank_text.setTextColor(mApp.getResources().getColor(R.color.text_ff8a00));
			mViewHolder.item_name_text.setTextColor(mApp.getResources().getColor(R.color.text_ff8a00));
			mViewHolder.item_content_text.setTextColor(mApp.getResources().getColor(R.color.text_303030));
			break;
		default:
			mViewHolder.item_rank_text.setTextColor(mApp.getResources().getColor(R.color.text_303030));
			mViewHolder.item_name_text.setTextColor(mApp.getResources().getColor(R.color.text_303030));
			mViewHolder.item_content_text.setTextColor(mApp.getResources().getColor(R.color.text_b2b2b2));
			break;
		}
		mViewHolder.item_rank_text.setText(rank);
	}

	/**
	 * Caches one row's child views so that getView avoids repeated findViewById calls on reused
	 * rows.
	 */
	class ViewHolder {
		ImageView line_padding_image;
		ImageView line_image;
		TextView item_rank_text;
		ImageView item_head_image;
		TextView item_name_text;
		TextView item_level_text;
		TextView item_content_text;
	}

}
