/*
 * Shows the province names from a string-array resource and hands the tapped one to the city
 * screen. init wires the title, the back button and the list to one ProvinceModifyListener.
 * onItemClick passes both the index and the name, and onActivityResult relays a 10001 result so
 * that the caller gets a single result for the two-screen choice.
 */
package com.brarotec.user.modify;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

/**
 * Lists the provinces. Tapping one opens CityModifyActivity for its cities; when the city is saved
 * there (result 10001), this screen closes with the same result.
 */
public class ProvinceModifyActivity extends MySwipeBackActivity {

	private String[] mProvinces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addr_modify);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than 10001 keeps this list open for another pick; the request code is
		// not checked.
		if (resultCode == 10001) {
			setResult(10001);
			finish();
		}
	}

	private void init() {
		((TextView) findViewById(R.id.title_text)).setText("选择省份");
		// The order of this array must match the city arrays in CityModifyLogic.getCitys.
		mProvinces = getResources().getStringArray(R.array.province);
		ListView data_list = (ListView) findViewById(R.id.data_list);
		// A transparent selector hides the default press highlight on rows.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ProvinceModifyListener listener = new ProvinceModifyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		data_list.setAdapter(new ArrayAdapter<String>(this, R.layout.activity_province_item, R.id.item_text, mProvinces));
	}

	class ProvinceModifyListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(ProvinceModifyActivity.this, CityModifyActivity.class);
			// The position is also a valid index into mProvinces, because the adapter shows
			// exactly that array with no header rows.
			intent.putExtra("province_index", position);
			intent.putExtra("province_name", mProvinces[position]);
			startActivityForResult(intent, 1);
		}
	}
}
