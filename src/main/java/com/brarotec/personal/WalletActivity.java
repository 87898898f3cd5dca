package com.brarotec.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.recharge.RechargeActivity;
import com.brarotec.square.SquareActivity;

import org.brarotec.data.MyApplication;
import org.brarotec.logic.TextLogic;

/**
 * Shows the balance and leads to recharging. The square entry appears only for consultants.
 */
public class WalletActivity extends MySwipeBackActivity {
	private TextView 			money_text;							// 钱
	private LinearLayout 		square_layout;						// 广场布局
	//
	private MyApplication		mApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rereads the balance each time, so a recharge made in RechargeActivity shows on return.
		// It is formatted with getGiftMoney, while the profile page uses getPayMoney.
		money_text.setText(TextLogic.getIntent().getGiftMoney(mApp.getUserInfo().getBalance()));
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// Must be set before onResume reads it; onCreate always runs first.
		mApp = (MyApplication) this.getApplication();
		money_text = (TextView) findViewById(R.id.money_text);
		square_layout = (LinearLayout) findViewById(R.id.square_layout);
		// 注册监听器
		WalletListener listener = new WalletListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.recharge_layout).setOnClickListener(listener);
		square_layout.setOnClickListener(listener);
		// 设置钱
		money_text.setText(TextLogic.getIntent().getGiftMoney(mApp.getUserInfo().getBalance()));
		// Only the value 1 shows the square row.
		if (1 == mApp.getUserInfo().getIs_consultant()) {
			square_layout.setVisibility(View.VISIBLE);
		} else {
			square_layout.setVisibility(View.GONE);
		}
	}
	
	class WalletListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.back_image:		WalletActivity.this.finish();			break;
			case R.id.recharge_layout:
				intent = new Intent(WalletActivity.this, RechargeActivity.class);
				// Both rows use request code 1. The balance refresh relies on onResume, not on the
				// result.
				WalletActivity.this.startActivityForResult(intent, 1);
				break;
			case R.id.square_layout:
				intent = new Intent(WalletActivity.this, SquareActivity.class);
				WalletActivity.this.startActivityForResult(intent, 1);
				break;
			}
		}
	}
}
