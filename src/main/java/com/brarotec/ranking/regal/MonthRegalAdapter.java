/*
 * Fills each row of a ranking list from a list of user IDs held by MonthRegalLogic, and looks up
 * names, avatars, recharge totals and moods in the shared RankingData. getView reuses row views
 * through a ViewHolder stored as the view tag and sets the divider lines. It then branches. The
 * row whose ID equals the logged-in user's ID is filled from the app's own user info, with a hint
 * on how much more recharge is needed. Every other row is filled from its RankingItem. Both
 * branches end in onShowRank, which sets the rank text and picks colors by position.
 */
package com.brarotec.ranking.regal;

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

public class MonthRegalAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private MyApplication mApp;
	private MonthRegalLogic mLogic;
	private DisplayImageOptions options; // 显示图片的配置

	public MonthRegalAdapter(MonthRegalFragment mFragment, MonthRegalLogic mLogic) {
		this.mLogic = mLogic;
		this.inflater = LayoutInflater.from(mFragment.getActivity());
		this.mApp = (MyApplication) mFragment.getActivity().getApplication();
		onInitOptions();
	}

	/**
	 * 获取显示头像的配置
	 */
	private void onInitOptions() {
		// Avatars are cached in memory and on disk, decoded as RGB_565 and drawn with rounded
		// corners of radius 60. They fall back to head_default when the URI is empty or loading
		// fails.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.head_default)
				.showImageOnFail(R.drawable.head_default)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(60)) // 设置成圆角图片
				.build();
	}

	@Override
	public int getCount() {
		// The count is the size of the ID list. That list can hold the current user appended after
		// the ranked entries, so the count may be one more than the ranked size.
		return mLogic.getRegalList().size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int index, View myView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A row is inflated only when no recycled view is passed in. The holder keeps the child
		// views, so findViewById runs once per row view rather than once per bind.
		if (myView == null) {
			mViewHolder = new ViewHolder();
			myView = inflater.inflate(R.layout.list_ranking_item, null);

			mViewHolder.line_padding_image = (ImageView) myView
					.findViewById(R.id.line_padding_image);
			mViewHolder.line_image = (ImageView) myView
					.findViewById(R.id.line_image);

			mViewHolder.item_rank_text = (TextView) myView
					.findViewById(R.id.item_rank_text);
			mViewHolder.item_head_image = (ImageView) myView
					.findViewById(R.id.item_head_image);
			mViewHolder.item_name_text = (TextView) myView
					.findViewById(R.id.item_name_text);
			mViewHolder.item_level_text = (TextView) myView
					.findViewById(R.id.item_level_text);
			mViewHolder.item_content_text = (TextView) myView
					.findViewById(R.id.item_content_text);

			// The bold name and the level icon are the same on every row, so they are set once at
			// inflation and stay on the view when it is recycled.
			mViewHolder.item_name_text.getPaint().setFakeBoldText(true);
			mViewHolder.item_level_text.setCompoundDrawablesWithIntrinsicBounds(
					0, R.drawable.rank_level_icon, 0, 0);
			myView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) myView.getTag();
		}

		// onShowRankLine sets the divider lines before the branch below fills the row content.
		onShowRankLine(mViewHolder, index);

		// The ID at this position picks the branch. A match with the logged-in user's ID makes the
		// row show personal data from the app instead of a RankingItem.
		int user_id = mLogic.getRegalList().get(index);
		if (user_id == mApp.getUserInfo().getUser_id()) {
			onShowPersonal(mViewHolder, index);
		} else {
			onShowUser(mViewHolder, index, user_id);
		}

		return myView;
	}

	/**
	 * 通过个人信息填充项目
	 * 
	 * @param mViewHolder
	 * @param index
	 */
	private void onShowPersonal(ViewHolder mViewHolder, int index) {

		mViewHolder.item_name_text.setText(mApp.getUserInfo().getNick_name());
		Level level = LevelLogic.getInstance(mApp).getLevelInfo(1,
				mApp.getUserInfo().getRecharge());
		mViewHolder.item_level_text.setText(level.getLevel() + "级");

		ImageLoader.getInstance().displayImage(
				mApp.getUserInfo().getHead_small_pic(),
				mViewHolder.item_head_image, options);

		String rank;

		// Only rows after the first have a previous entry to compare against. At index 0 the
		// user's mood is shown instead of a recharge hint.
		if (index > 0) {
			int uid = mLogic.getRegalList().get(index - 1);
			RankingItem mItem = mLogic.getRankingData().getRankMap(uid);
			// The amount still needed is the previous row's monthly recharge minus the user's own,
			// divided by 100, plus one. With integer values 5000 and 4890 this gives 110 / 100 + 1
			// = 2.
			String recharge = (mItem.getMrecharge() - mLogic.getRankingData()
					.getPmrecharge())
					/ 100 + 1 + "";

			// An index past the last ranked slot means the user was appended after the list rather
			// than ranked. With 10 ranked entries the user sits at index 10, 10 > 9 holds, the gap
			// is measured to the entry at index 9, and the rank shows as "10+".
			if (index > mLogic.getRankingData().getMonthRegalSize() - 1) {
				String content = "你距离榜单还需充值" + recharge + "椒币";
				SpannableString sp = new SpannableString(content);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
				// The span starts at 9, the length of the fixed prefix before the amount, and runs
				// for the amount's length, so only the digits turn red. The other message starts
				// at 10 because its prefix is one character longer.
				sp.setSpan(span, 9, 9 + recharge.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				rank = mLogic.getRankingData().getMonthRegalSize() + "+";
				mViewHolder.item_content_text.setText(sp);
			} else {
				String content = "你超越前一名还需充值" + recharge + "椒币";
				SpannableString sp = new SpannableString(content);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
				sp.setSpan(span, 10, 10 + recharge.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Inside the ranked range the position is the rank, so index 4 shows "5".
				rank = index + 1 + "";
				mViewHolder.item_content_text.setText(sp);
			}
		} else {
			mViewHolder.item_content_text.setText(mApp.getUserInfo().getMood());
			rank = index + 1 + "";
		}

		onShowRank(mViewHolder, index, rank);
	}

	/**
	 * 通过用户ID 填充项目
	 * 
	 * @param mViewHolder
	 * @param index
	 * @param user_id
	 */
	protected void onShowUser(ViewHolder mViewHolder, int index, int user_id) {

		RankingItem item = mLogic.getRankingData().getRankMap(user_id);

		mViewHolder.item_name_text.setText(item.getUname());
		// The level here comes from the ranked user's total recharge, while the personal row uses
		// the app's own recharge value.
		Level level = LevelLogic.getInstance(mApp).getLevelInfo(1,
				item.getTotal_recharge());
		mViewHolder.item_level_text.setText(level.getLevel() + "级");

		ImageLoader.getInstance().displayImage(item.getUhspic(),
				mViewHolder.item_head_image, options);
		mViewHolder.item_content_text.setText(item.getUmood());

		String rank = (index + 1) + "";
		onShowRank(mViewHolder, index, rank);
	}

	/**
	 * 是否显示分割线
	 * 
	 * @param mViewHolder
	 * @param index
	 */
	private void onShowRankLine(ViewHolder mViewHolder, int index) {
		// The last row shows the full-width line and hides the padded one, and every other row
		// does the reverse. Both lines are set on every call, so a recycled row never keeps the
		// wrong line.
		if (index == getCount() - 1) {
			mViewHolder.line_image.setVisibility(View.VISIBLE);
			mViewHolder.line_padding_image.setVisibility(View.GONE);
		} else {
			mViewHolder.line_image.setVisibility(View.GONE);
			mViewHolder.line_padding_image.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 通过index排名来显示不同的排名颜色
	 * 
	 * @param mViewHolder
	 * @param index
	 * @param rank
	 */
	private void onShowRank(ViewHolder mViewHolder, int index, String rank) {

		// The first three positions each get their own color for rank and name. All others use the
		// plain text color with a lighter content color. Colors are set on every call because
		// recycled rows keep the previous row's colors.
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

		mViewHolder.item_rank_text.setText(rank);
	}

	/**
	 * Cached child views of one row, kept on the row view through setTag.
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
