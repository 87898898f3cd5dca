/*
 * Binds the weekly ranking of user ids held by WeekGoddessLogic to ListView rows, one recycled row
 * per id. getView reuses a ViewHolder kept in the row's tag and sets the row's divider. It then
 * fills the row from the signed-in user's own info when the id is theirs, or from the shared
 * ranking map otherwise. onShowRank writes the rank text and picks colors, with the first three
 * positions highlighted. Head pictures load asynchronously through the shared ImageLoader, and
 * every row uses the same rounded, cached display options.
 */
package com.brarotec.ranking.goddess;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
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

public class WeekGoddessAdapter extends BaseAdapter {
	private MyApplication mApp;
	private WeekGoddessLogic mLogic;
	private LayoutInflater inflater;
	/**
	 * Built once in the constructor and shared by every row's image request.
	 */
	private DisplayImageOptions options;

	public WeekGoddessAdapter(WeekGoddessFragment mFragment,
			WeekGoddessLogic mLogic) {
		this.mLogic = mLogic;
		this.inflater = LayoutInflater.from(mFragment.getActivity());
		this.mApp = (MyApplication) mFragment.getActivity().getApplication();
		// Must run before the first getView, because every displayImage call passes these options.
		onInitOptions();
	}

	private void onInitOptions() {
		// RGB_565 stores two bytes per pixel instead of four for ARGB_8888.
		// RoundedBitmapDisplayer(60) draws the head picture with a 60-pixel corner radius.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.head_default)// 设置图片Uri为空时显示的图片
				.showImageOnFail(R.drawable.head_default)// 设置图片加载/解码过程中错误时候显示的图片
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片以如何的编码方式显示
				.displayer(new RoundedBitmapDisplayer(60))
				.build();
	}

	@Override
	public int getCount() {
		// The row count follows the logic's id list. That list stays empty until the ranking
		// response is handled, so the list shows no rows before then.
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
		ViewHolder mViewHolder = null;
		// Views are looked up only when a row is first inflated. A recycled row takes its holder
		// back from the tag instead.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_ranking_item, null);
			mViewHolder.line_padding_image = (ImageView) convertView
					.findViewById(R.id.line_padding_image);
			mViewHolder.line_image = (ImageView) convertView
					.findViewById(R.id.line_image);
			mViewHolder.item_rank_text = (TextView) convertView
					.findViewById(R.id.item_rank_text);
			mViewHolder.item_head_image = (ImageView) convertView
					.findViewById(R.id.item_head_image);
			mViewHolder.item_name_text = (TextView) convertView
					.findViewById(R.id.item_name_text);
			mViewHolder.item_level_text = (TextView) convertView
					.findViewById(R.id.item_level_text);
			mViewHolder.item_content_text = (TextView) convertView
					.findViewById(R.id.item_content_text);
			// Set only at creation, because the bold flag stays on the paint when the row is
			// recycled.
			mViewHolder.item_name_text.getPaint().setFakeBoldText(true); // 加粗显示
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, because a recycled view may have been the last row before.
		onShowRankLine(mViewHolder, position);

		int user_id = (Integer) mLogic.getGoddessList().get(position);
		// The user's own row takes name, income, picture and mood from the app's user info rather
		// than from the ranking entry.
		if (user_id == mApp.getUserInfo().getUser_id()) {// 显示个人信息
			onShowPersonal(mViewHolder, position);
		} else {// 显示用户信息
			onShowUser(mViewHolder, position, user_id);
		}
		return convertView;
	}

	/**
	 * Fills the signed-in user's row and, below the top spot, shows how much more is needed to
	 * pass the entry directly above.
	 */
	private void onShowPersonal(ViewHolder mViewHolder, int position) {
		mViewHolder.item_name_text.setText(mApp.getUserInfo().getNick_name());
		Level level = LevelLogic.getInstance(mApp).getLevelInfo(2,
				mApp.getUserInfo().getIncome());
		mViewHolder.item_level_text.setText(level.getLevel() + "星");
		ImageLoader.getInstance().displayImage(
				mApp.getUserInfo().getHead_small_pic(),
				mViewHolder.item_head_image, options);
		// At position 0 there is no one above, so the row shows the user's mood instead of a gap.
		if (position > 0) {
			int uid = mLogic.getGoddessList().get(position - 1);
			RankingItem item = mLogic.getRankingData().getRankMap(uid);
			// The gap is the upper entry's getWincome minus getPwincome plus one, divided by 100.
			// For example, 5000 and 4200 give 801 / 100, shown as 8 with integer values.
			String mincome = new StringBuilder().append(
					(item.getWincome()
							- mLogic.getRankingData().getPwincome() + 1) / 100)
					.toString();
			// A position at or past getWeekGoddessSize means the own id was appended after the
			// ranked entries. With a size of 20 and position 20, the rank reads "20+".
			if (position > mLogic.getRankingData().getWeekGoddessSize() - 1) {
				String content = "你距离榜单还需收获" + mincome + "椒币";
				SpannableString sp = new SpannableString(content);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
				// The fixed prefix is 9 characters long, so the red span covers exactly the amount
				// digits.
				sp.setSpan(span, 9, mincome.length() + 9,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				onShowRank(
						mViewHolder,
						position,
						new StringBuilder()
								.append(mLogic.getRankingData()
										.getWeekGoddessSize()).append("+")
								.toString());
				mViewHolder.item_content_text.setText(sp);
			} else {
				String content = "你超越前一名还需收获" + mincome + "椒币";
				SpannableString sp = new SpannableString(content);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
				// This prefix is 10 characters long, so the red span starts at 10 to cover only
				// the amount.
				sp.setSpan(span, 10, mincome.length() + 10,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				onShowRank(mViewHolder, position, "" + (position + 1));
				mViewHolder.item_content_text.setText(sp);
			}
		} else {
			mViewHolder.item_content_text.setText(mApp.getUserInfo().getMood());
			onShowRank(mViewHolder, position, "" + (position + 1));
		}
	}

	/**
	 * The name, picture and mood come from the ranking map entry for user_id. The level is
	 * computed from that entry's total income.
	 */
	protected void onShowUser(ViewHolder mViewHolder, int position, int user_id) {
		RankingItem item = mLogic.getRankingData().getRankMap(user_id);
		mViewHolder.item_name_text.setText(item.getUname());
		Level level = LevelLogic.getInstance(mApp).getLevelInfo(2,
				item.getTotal_income());
		mViewHolder.item_level_text.setText(level.getLevel() + "星");
		ImageLoader.getInstance().displayImage(item.getUhspic(),
				mViewHolder.item_head_image, options);
		mViewHolder.item_content_text.setText(item.getUmood());
		onShowRank(mViewHolder, position, "" + (position + 1));
	}

	/******************************** 私有方法 ************************************/
	private void onShowRankLine(ViewHolder mViewHolder, int index) {
		// The last row shows line_image and hides line_padding_image, and every other row does the
		// reverse. Both are set each time because rows are recycled.
		if (index == getCount() - 1) {
			mViewHolder.line_image.setVisibility(View.VISIBLE);
			mViewHolder.line_padding_image.setVisibility(View.GONE);
		} else {
			mViewHolder.line_image.setVisibility(View.GONE);
			mViewHolder.line_padding_image.setVisibility(View.VISIBLE);
		}
	}

	private void onShowRank(ViewHolder mViewHolder, int index, String rank) {
		// Positions 0, 1 and 2 each get their own rank and name color, and later positions use the
		// default colors. Every case sets all three text colors, so a recycled row never keeps the
		// colors of its previous position.
		switch (index) {
		case 0:
			mViewHolder.item_rank_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_fd6363));
			mViewHolder.item_name_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_fd6363));
			mViewHolder.item_content_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_303030));
			break;
		case 1:
			mViewHolder.item_rank_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_ffd500));
			mViewHolder.item_name_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_ffd500));
			mViewHolder.item_content_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_303030));
			break;
		case 2:
			mViewHolder.item_rank_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_ff8a00));
			mViewHolder.item_name_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_ff8a00));
			mViewHolder.item_content_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_303030));
			break;
		default:
			mViewHolder.item_rank_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_303030));
			mViewHolder.item_name_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_303030));
			mViewHolder.item_content_text.setTextColor(mApp.getResources()
					.getColor(R.color.text_b2b2b2));
			break;
		}

		// The caller builds the rank string: "position + 1" for ranked rows, or "N+" for an own
		// row placed past the ranking.
		mViewHolder.item_rank_text.setText(rank);
	}

	/******************************** 内部类 ************************************/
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
