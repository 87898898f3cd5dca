/*
 * Shows the image folders as a list and returns the user's choice to the calling screen. Picking a
 * row finishes with result_Code. Row 0 stands for all photos and sends no "Key_Title" extra; row n
 * sends the name of folder n-1, matching PicDirListAdapter's row layout. Cancel empties the shared
 * selection and finishes without setting a result.
 */
package com.brarotec.pic.select;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarotec.MyActivity;
import com.brarotec.R;

public class PicDirListActivity extends MyActivity {

	public static final int request_Code = 0xCD01;// 0xCD01 52481
	public static final int result_Code = 0xCD02;// 0xCD02 52482

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picdir_list);
		init();
	}

	private void init() {

		ListView dir_list = (ListView) findViewById(R.id.dir_list);
		// A fully transparent selector, so pressed rows show no highlight.
		dir_list.setSelector(new ColorDrawable(0));

		Mylistener listener = new Mylistener();
		findViewById(R.id.cancel_text).setOnClickListener(listener);
		dir_list.setOnItemClickListener(listener);

		PicDirListAdapter adapter = new PicDirListAdapter(this);
		dir_list.setAdapter(adapter);
	}

	class Mylistener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				PicDataLogic.getIntence().clearCache();
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent data = new Intent();

			// Shifts by one because row 0 is the all-photos entry, not a folder.
			if (position > 0) {
				String name = PicDataLogic.getIntence().getImageData()
						.getImageDirName(position - 1);
				data.putExtra("Key_Title", name);
			}
			setResult(result_Code, data);
			finish();
		}

	}
}
