/*
 * Lists the cities of the province chosen on the previous screen. Tapping a city hands its
 * position to CityModifyLogic, which saves the choice and closes the screen. One listener serves
 * both the back button and the list rows.
 */
package com.brarotec.user.modify;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

public class CityModifyActivity extends MySwipeBackActivity {

	private CityModifyLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addr_modify);
		init();
	}
	
	private void init(){
		((TextView)findViewById(R.id.title_text)).setText("选择城市");
		ListView data_list=(ListView) findViewById(R.id.data_list);
		// A transparent selector removes the default highlight when a row is pressed.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ProvinceModifyListener listener=new ProvinceModifyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		mLogic=new CityModifyLogic(this);
		CityModifyAdapter mAdapter=new CityModifyAdapter(this,mLogic);
		data_list.setAdapter(mAdapter);
	}
	
	class ProvinceModifyListener implements View.OnClickListener,
	AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			}
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the tapped row's position, and it is used directly as an index into the
			// logic's city array.
			mLogic.onUpdateUserBaseInfo(arg2);
		}

	}

}
