/*
 * Full-screen album gallery that passes GONE to onShowVisibility after the base setup, ignores
 * gallery taps and finishes when asked to close.
 */
package com.brarotec.anchor.info;

import android.os.Bundle;
import android.view.View;

import com.brarotec.pic.ShowBigGalleryActivity;

public class AnchorShowBigActivity extends ShowBigGalleryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		onShowVisibility(View.GONE);
	}

	@Override
	public void onClickGallery(int position) {
		
	}

	@Override
	public void onClickFinish() {
		finish();
	}

}
