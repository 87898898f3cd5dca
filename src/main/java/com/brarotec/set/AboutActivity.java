/*
 * Shows the app's version name, read through AndroidSystem, and closes when the back image is
 * tapped.
 */
package com.brarotec.set;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

import org.brarotec.system.AndroidSystem;

public class AboutActivity extends MySwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
	}

	private void init() {
		TextView version_text = (TextView) findViewById(R.id.version_text);
		AboutListener listener = new AboutListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		version_text.setText(AndroidSystem.getIntent().getVersionName(this));
	}

	class AboutListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Back is the only view wired to this listener, so every other id falls through and
			// does nothing.
			case R.id.back_image:
				finish();
				break;
			}
		}

	}
}
