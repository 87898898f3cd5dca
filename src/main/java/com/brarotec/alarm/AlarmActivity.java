/*
 * Shows a title-less prompt dialog whose text comes from the "Alarm" intent extra, which
 * AlarmLogic.onShowTime fills with the reminder message; tapping the dialog text closes it.
 */
package com.brarotec.alarm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brarotec.R;

import org.brarotec.data.MyApplication;

public class AlarmActivity extends Activity {
	private MyApplication mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_exist_prompt);

		mApp = (MyApplication) getApplication();
		// The activity is registered with the application's getExitOrAnnul() holder here and
		// removed in onDestroy, so each push is paired with one pop.
		mApp.getExitOrAnnul().push(this);
		
		init();
	}

	@Override
	protected void onDestroy() {
		mApp.getExitOrAnnul().pop(this);
		super.onDestroy();
	}

	private void init() {
		AlarmListener listener = new AlarmListener();
		findViewById(R.id.dialog_text).setOnClickListener(listener);
		
		String string = getIntent().getStringExtra("Alarm");
		TextView prompt_text = (TextView) findViewById(R.id.dialog_prompt_text);
		prompt_text.setText(string);
	}

	/**
	 * Only the dialog_text view gets this listener, so its single case finishes the activity.
	 */
	class AlarmListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_text:
				AlarmActivity.this.finish();
				break;
			}
		}

	}
}
