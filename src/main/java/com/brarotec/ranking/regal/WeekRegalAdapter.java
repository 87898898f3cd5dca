/*
 * Binds a weekly ranking list to ListView rows: each row stands for a user id taken from
 * WeekRegalLogic's list, and the row's details are looked up by that id in RankingData. getView
 * reuses rows through a ViewHolder, then fills them one of two ways. The signed-in user's own row
 * shows how much more is needed to move up, or to reach the board. Any other user's row shows that
 * user's data. Both paths end in onShowRank, which sets the rank text and colors the first three
 * positions.
 */
package com.brarotec.ranking.regal;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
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

public class WeekRegalAdapter extends BaseAdapter{
	/**
	 * Built from the fragment's activity, so the adapter must be created after the fragment is
	 * attached.
	 */
	private LayoutInflater inflater;
	private MyApplication mApp;
	/**
	 * Shared with the fragment; its id list decides the row count and the order of rows.
	 */
	private WeekRegalLogic mLogic;
	
	public WeekRegalAdapter(WeekRegalFragment mFragment, WeekRegalLogic mLogic) {
		this.mLogic = mLogic;
		inflater = LayoutInflater.from(mFragment.getActivity());
		mApp = (MyApplication) mFragment.getActivity().getApplication();
		// options must be built here, before the list asks for any row, because every image load
		// in getView passes it.
		onInitOptions();
	}

	/**
	 * Rows show a default head when the URL is empty or the load fails. Images are cached in
	 * memory and on disk and decoded as RGB_565, at 2 bytes per pixel, then drawn with a corner
	 * radius of 60.
	 */
	private void onInitOptions() {
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.head_default)
				.showImageOnFail(R.drawable.head_default).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(60))
				.build();
	}

	@Override
	public int getCount() {
		// One row per id in the logic's list, which can include the signed-in user appended after
		// the weekly board.
		return mLogic.getRegalList().size();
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
		// A new row is inflated and its views are looked up once, then kept in the tag. A recycled
		// row reuses them. Because of this, every binder below must set each text and color again,
		// or old values show.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_ranking_item, null);
			mViewHolder.line_padding_image = (ImageView) convertView.findViewById(R.id.line_padding_image);
			mViewHolder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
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
			mViewHolder.item_name_text.getPaint().setFakeBoldText(true);
			mViewHolder.item_level_text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rank_level_icon, 0, 0);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		onShowRankLine(mViewHolder, position);
		// Comparing the row's id with the signed-in user's id picks between the self-description
		// row and the ordinary row.
		int user_id = mLogic.getRegalList().get(position);
		//我的排名情况
		if (user_id == mApp.getUserInfo().getUser_id()) {
			onShowPersonal(mViewHolder, position);
		}else {
			onShowUser(mViewHolder, position, user_id);
		}
		return convertView;
	}
	
	/**
	 * The user's own data comes from the application's UserInfo, not from RankingData.
	 */
	private void onShowPersonal(ViewHolder mViewHolder, int position) {
		mViewHolder.item_name_text.setText(mApp.getUserInfo().getNick_name());
		Level level = LevelLogic.getInstance(mApp).getLevelInfo(1, mApp.getUserInfo().getRecharge());
		mViewHolder.item_level_text.setText(level.getLevel()+"级");
		ImageLoader.getInstance().displayImage(mApp.getUserInfo().getHead_small_pic(), mViewHolder.item_head_image, options);
		// The top position has nobody to catch up with, so it shows the user's mood and rank 1
		// instead of a gap.
		if (position > 0) {
			int uid = mLogic.getRegalList().get(position - 1);
			RankingItem item = mLogic.getRankingData().getRankMap(uid);
			// The gap is the row above's getWrecharge minus getPwrecharge, divided by 100, plus 1.
			// For example, with 5000 and 4800: 200/100 = 2, plus 1 = 3.
			String recharge = (item.getWrecharge() - mLogic.getRankingData().getPwrecharge())/100 + 1 + "";
			//计算出距离上一行的还差多少点
			if (position > mLogic.getRankingData().getWeekRegalSize() - 1) {
				String content = "你距离榜单还需充值"+recharge+"椒币";
				SpannableString sp = new SpannableString(content);
				ForegroundColorSpan span = new ForegroundColorSpan(0xffff0000);
				// The span starts right after the fixed 9-character prefix, so only the number is
				// colored red. The other branch's prefix is 10 characters long.
				sp.setSpan(span, 9, 9+recharge.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				onShowRank(mViewHolder, position, mLogic.getRankingData().getWeekRegalSize() + "+");
				mViewHolder.item_content_text.setText(sp);
			}else {
				String content = "你超越前一名还需充值"+recharge+"椒币";
				SpannableString sp = new SpannableString(content);
				ForegroundColorSpan span = new ForegroundColorSpan(0xffff0000);
				sp.setSpan(span, 10, 10+recharge.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				onShowRank(mViewHolder, position, (position+1) + "");
				mViewHolder.item_content_text.setText(sp);
			}
		}else {
			mViewHolder.item_content_text.setText(mApp.getUserInfo().getMood());
			onShowRank(mViewHolder, position, 1 + "");
		}
		
	}
	
	
	/**
	 * Ordinary rows read everything from the RankingItem found for user_id, so RankingData must
	 * hold an entry for every id in the list.
	 */
	protected void onShowUser(ViewHolder mViewHolder, int position, int user_id) {
		RankingItem item = mLogic.getRankingData().getRankMap(user_id);
		mViewHolder.item_name_text.setText(item.getUname());
		Level level = LevelLogic.getInstance(mApp).getLevelInfo(1, item.getTotal_recharge());
		mViewHolder.item_level_text.setText(level.getLevel()+"级");
		ImageLoader.getInstance().displayImage(item.getUhspic(), mViewHolder.item_head_image, options);
		mViewHolder.item_content_text.setText(item.getUmood());
		onShowRank(mViewHolder, position, position+1+"");
	}
	
	/**
	 * Only the last row gets the full-width line. All other rows get the padded line.
	 */
	private void onShowRankLine(ViewHolder mViewHolder, int index) {
		if (index == getCount() - 1) {
			mViewHolder.line_image.setVisibility(View.VISIBLE);
			mViewHolder.line_padding_image.setVisibility(View.GONE);
		}else {
			mViewHolder.line_image.setVisibility(View.GONE);
			mViewHolder.line_padding_image.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Colors depend on the row position, not on the rank string. Positions 0, 1 and 2 get their
	 * own name and rank colors. Every case sets all three colors, so recycled rows never keep a
	 * podium color.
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
	
	private DisplayImageOptions options;

	/**
	 * Holds a row's views so that findViewById runs only when the row is inflated.
	 */
	class ViewHolder {
		ImageView line_image, line_padding_image, item_head_image;
		TextView item_rank_text, item_name_text, item_level_text, item_content_text;
	}
	
}
