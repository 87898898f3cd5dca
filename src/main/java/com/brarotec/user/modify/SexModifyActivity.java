/*
 * Shows two sex choices and saves the one tapped. A tap on either row first marks it with the
 * selected icon through onShowFemale, then hands a code to SexModifyLogic, 1 for the man row and 2
 * for the female row, which sends it and closes the screen. The logic constructor also calls
 * onShowFemale to mark the stored choice, so the image views must be found before it is built.
 */
package com.brarotec.user.modify;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

// 编辑性别界面
public class SexModifyActivity extends MySwipeBackActivity {

	private SexModifyLogic mLogic;

	// 界面
	private ImageView set_man_image;
	private ImageView set_female_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex_modify);
		init();
	}

	private void init() {
		set_man_image = (ImageView) findViewById(R.id.set_man_image);
		set_female_image = (ImageView) findViewById(R.id.set_female_image);
		SexModifyListener listener = new SexModifyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.set_man_layout).setOnClickListener(listener);
		findViewById(R.id.set_female_layout).setOnClickListener(listener);
		mLogic = new SexModifyLogic(this);
	}

	protected void onShowFemale(boolean isMan) {
		if (isMan) {
			// Resource 0 clears the image, so only one row shows the selected icon.
			set_female_image.setImageResource(0);
			set_man_image.setImageResource(R.drawable.set_select_yes_icon);
		} else {
			set_female_image.setImageResource(R.drawable.set_select_yes_icon);
			set_man_image.setImageResource(0);
		}
	}

	class SexModifyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			// 男
			case R.id.set_man_layout:
				onShowFemale(true);
				mLogic.onUpdateUserBaseInfo(1);
				break;
			// 女
			case R.id.set_female_layout:
				onShowFemale(false);
				mLogic.onUpdateUserBaseInfo(2);
				break;
			}
		}
	}
}
