/*
 * Shows the logged-in user's profile and album on one screen, and hands every edit to
 * UserInfoLogic. The activity only binds views and paints values. UserInfoLogic reads the user
 * record held by the application object and pushes each field back through the onShow* methods,
 * ending with onNotifyDataSetChanged to rebuild the album strip. One UserInfoListener receives
 * every row click, the picture source menu and the date, stature, bwh and blood pickers, and
 * forwards each to UserInfoLogic. Data is painted in init and again on every onResume.
 */
package com.brarotec.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.brarotec.dialog.BitmapMenu;
import org.brarotec.dialog.BloodMenu;
import org.brarotec.dialog.BwhMenu;
import org.brarotec.dialog.DatePickerMenu;
import org.brarotec.dialog.OnMenuItemClickListener;
import org.brarotec.dialog.StatureMenu;

public class UserInfoAcrivity extends MySwipeBackActivity {

	private ImageView head_pic_image;
	private TextView name_text;
	private TextView user_id_text;
	private TextView sex_text;
	private TextView addr_text;
	private TextView mood_text;
	private TextView age_text;
	private TextView stature_text;
	private TextView bwh_text;
	private TextView blood_text;
	private TextView nation_text;
	private TextView job_text;
	private TextView school_text;

	private LinearLayout data_layout;
	private ImageView name_right_image;
	private ImageView add_pic_image;
	private ImageView not_pic_image;

	private UserInfoLogic mLogic;
	private PicViewLogic mPicViewLogic;

	/**
	 * Image options for the head picture: cached in memory and on disc, decoded as RGB_565, drawn
	 * with rounded corners, and falling back to head_default for an empty URI or a failed load.
	 */
	private DisplayImageOptions options;

	private BitmapMenu mBitmapMenu;
	private DatePickerMenu mDatePickerMenu;
	private StatureMenu mStatureMenu;
	private BwhMenu mBwhMenu;
	private BloodMenu mBloodMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded untouched; UserInfoLogic decides by request and result code
		// what to do with it.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// Re-reads the user record on each return to the foreground, so on first launch the data
		// is painted twice, once from init and once here.
		mLogic.onSetData();
		super.onResume();
	}

	private void init() {
		name_right_image = (ImageView) findViewById(R.id.name_right_image);

		head_pic_image = (ImageView) findViewById(R.id.head_pic_image);
		name_text = (TextView) findViewById(R.id.name_text);
		user_id_text = (TextView) findViewById(R.id.user_id_text);
		sex_text = (TextView) findViewById(R.id.sex_text);
		addr_text = (TextView) findViewById(R.id.addr_text);
		mood_text = (TextView) findViewById(R.id.mood_text);
		age_text = (TextView) findViewById(R.id.age_text);
		stature_text = (TextView) findViewById(R.id.stature_text);
		bwh_text = (TextView) findViewById(R.id.bwh_text);
		blood_text = (TextView) findViewById(R.id.blood_text);
		nation_text = (TextView) findViewById(R.id.nation_text);
		job_text = (TextView) findViewById(R.id.job_text);
		school_text = (TextView) findViewById(R.id.school_text);

		not_pic_image = (ImageView) findViewById(R.id.not_pic_image);
		add_pic_image = (ImageView) findViewById(R.id.add_pic_image);

		View bg_image = findViewById(R.id.bg_image);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);

		// Must run before mLogic.onSetData below, because onShowHeadPic passes options to the
		// image loader.
		onInitOptions();

		// One listener instance is shared by the click handlers and every menu, so each callback
		// ends up in the switch or overrides of UserInfoListener.
		UserInfoListener listener = new UserInfoListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.pic_layout).setOnClickListener(listener);
		findViewById(R.id.name_layout).setOnClickListener(listener);
		findViewById(R.id.sex_layout).setOnClickListener(listener);
		findViewById(R.id.addr_layout).setOnClickListener(listener);
		findViewById(R.id.mood_layout).setOnClickListener(listener);
		findViewById(R.id.age_layout).setOnClickListener(listener);
		findViewById(R.id.stature_layout).setOnClickListener(listener);
		findViewById(R.id.bwh_layout).setOnClickListener(listener);
		findViewById(R.id.blood_layout).setOnClickListener(listener);
		findViewById(R.id.nation_layout).setOnClickListener(listener);
		findViewById(R.id.job_layout).setOnClickListener(listener);
		findViewById(R.id.school_layout).setOnClickListener(listener);

		add_pic_image.setOnClickListener(listener);

		mBitmapMenu = new BitmapMenu(UserInfoAcrivity.this, listener);

		// PicViewLogic receives the listener as well; clicks on views with id item_pic_layout are
		// handled in onClick.
		mPicViewLogic = new PicViewLogic(UserInfoAcrivity.this, listener);

		mDatePickerMenu = new DatePickerMenu(UserInfoAcrivity.this, bg_image, listener);
		mStatureMenu = new StatureMenu(UserInfoAcrivity.this, bg_image, listener);
		mBwhMenu = new BwhMenu(UserInfoAcrivity.this, bg_image, listener);
		mBloodMenu = new BloodMenu(UserInfoAcrivity.this, bg_image, listener);
		// Created last because its onSetData ends in onNotifyDataSetChanged, which needs
		// mPicViewLogic, data_layout and both album images already assigned.
		mLogic = new UserInfoLogic(UserInfoAcrivity.this);
		mLogic.onSetData();

	}

	private void onInitOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(R.drawable.head_default)
				.showImageOnFail(R.drawable.head_default).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100)).build();
	}

	/**
	 * Rebuilds the album strip and sets the two album images from the picture count. A count of 9
	 * or more hides both. A count of 0 shows the add and the empty-album images. Any count from 1
	 * to 8 shows only the add image; for example, 3 pictures leave add_pic_image visible and
	 * not_pic_image gone.
	 */
	protected void onNotifyDataSetChanged() {
		mPicViewLogic.initView(data_layout, mLogic.getAlbumData());
		if (mLogic.getAlbumData().getAlbumListSize() >= 9) {
			add_pic_image.setVisibility(View.GONE);
			not_pic_image.setVisibility(View.GONE);
		} else {
			add_pic_image.setVisibility(View.VISIBLE);
			if (mLogic.getAlbumData().getAlbumListSize() == 0) {
				not_pic_image.setVisibility(View.VISIBLE);
			} else {
				not_pic_image.setVisibility(View.GONE);
			}
		}
	}

	protected void onShowHeadPic(String head_pic) {
		ImageLoader.getInstance().displayImage(head_pic, head_pic_image, options);
	}

	/**
	 * Receives View.INVISIBLE for consultants, which hides the arrow while keeping its space in
	 * the row.
	 */
	protected void onShowNameVisibility(int visibility) {
		name_right_image.setVisibility(visibility);
	}

	protected void onShowName(String name) {
		name_text.setText(name);
	}

	/**
	 * Concatenated to a String because TextView.setText(int) would treat the number as a string
	 * resource id.
	 */
	protected void onShowUserId(int user_id) {
		user_id_text.setText("" + user_id);
	}

	protected void onShowSex(String sex) {
		sex_text.setText(sex);
	}

	protected void onShowAddr(String addr) {
		addr_text.setText(addr);
	}

	protected void onShowMood(String mood) {
		mood_text.setText(mood);
	}

	protected void onShowAge(String age) {
		age_text.setText(age);
	}

	protected void onShowStature(String stature) {
		stature_text.setText(stature);
	}

	protected void onShowBwh(String bwh) {
		bwh_text.setText(bwh);
	}

	protected void onShowBlood(String blood) {
		blood_text.setText(blood);
	}

	protected void onShowNation(String nation) {
		nation_text.setText(nation);
	}

	protected void onShowJob(String job) {
		job_text.setText(job);
	}

	protected void onShowSchool(String school) {
		school_text.setText(school);
	}

	protected void onShowMenu() {
		mBitmapMenu.showMenu("");
	}

	/**
	 * Collects every callback of the screen. The tag arguments of the menu callbacks are ignored,
	 * since every menu is shown with an empty tag.
	 */
	class UserInfoListener implements View.OnClickListener, OnMenuItemClickListener, DatePickerMenu.OnDateListener,
			StatureMenu.OnStatureListener, BwhMenu.OnBwhListener, BloodMenu.OnBloodListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.pic_layout:
				mLogic.onGotHead();
				break;
			case R.id.name_layout:
				mLogic.onGotName();
				break;
			case R.id.sex_layout:
				mLogic.onGotSex();
				break;
			case R.id.addr_layout:
				mLogic.onGotAddr();
				break;
			case R.id.mood_layout:
				mLogic.onGotMood();
				break;
			case R.id.age_layout:
				// The four picker rows open local menus instead of another screen; the picked
				// value comes back through the matching callback below.
				mDatePickerMenu.onShowMenu("");
				break;
			case R.id.stature_layout:
				mStatureMenu.onShowMenu("");
				break;
			case R.id.bwh_layout:
				mBwhMenu.onShowMenu("");
				break;
			case R.id.blood_layout:
				mBloodMenu.onShowMenu("");
				break;
			case R.id.nation_layout:
				// Nation, job and school share one editor screen, told apart by the type codes 1,
				// 2 and 3.
				mLogic.onGotText(1);
				break;
			case R.id.job_layout:
				mLogic.onGotText(2);
				break;
			case R.id.school_layout:
				mLogic.onGotText(3);
				break;
			case R.id.add_pic_image:
				onShowMenu();
				break;
			case R.id.item_pic_layout:
				mLogic.onItemClick(v);
				break;
			default:
				break;
			}
		}

		@Override
		public void onMenuItemClick(String tag, int index) {
			// Index 0 goes to onGotAlbum (request 20002) and index 1 to onGotPhoto (request
			// 20001); any other index does nothing.
			if (index == 0) {
				mLogic.onGotAlbum();
			} else if (index == 1) {
				mLogic.onGotPhoto();
			}
		}

		@Override
		public void onDateTime(String tag, long time) {
			// UserInfoLogic multiplies time by 1000 before formatting, so the value is expected in
			// seconds.
			mLogic.onSetBirthday(time);
		}

		@Override
		public void onStature(String tag, String stature) {
			mLogic.onSetStature(stature);
		}

		@Override
		public void onBwh(String tag, String bwh) {
			mLogic.onSetBwh(bwh);
		}

		@Override
		public void onBlood(String tag, String blood) {
			mLogic.onSetBlood(blood);
		}

	}
}
