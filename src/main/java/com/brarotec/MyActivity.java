package com.brarotec;

import android.app.Activity;
import android.os.Bundle;

import org.brarotec.data.MyApplication;

/**
 * Base of the call and picture-picker screens (no swipe-back): every screen is kept on the
 * application's exit stack from onCreate to onDestroy.
 */
public abstract class MyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MyApplication) getApplication()).getExitOrAnnul().push(this);
	}

	@Override
	protected void onDestroy() {
		((MyApplication) getApplication()).getExitOrAnnul().pop(this);
		super.onDestroy();
	}
}
