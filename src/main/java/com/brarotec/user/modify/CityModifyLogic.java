/*
 * Holds the city list for one province and saves the user's choice. The constructor reads the
 * province index and name from the launching intent and loads that province's city array from
 * resources. onUpdateUserBaseInfo queues an address update, writes the new values into the local
 * user info, returns result 10001 and finishes.
 */
package com.brarotec.user.modify;

import com.brarotec.R;

import org.brarotec.data.MyApplication;

public class CityModifyLogic {

	private CityModifyActivity mActivity;
	private MyApplication mApp;
	private ModifyPackage mPackage;
	private final String province;
	private final String[] mCitys;
	private int index;
	
	public CityModifyLogic(CityModifyActivity mActivity) {
		super();
		this.mActivity = mActivity;
		mApp=(MyApplication) mActivity.getApplication();
		mPackage=ModifyPackage.getInstance();
		// A missing province_index reads as 0, the first table entry. The table has 34 entries, so
		// only values 0 to 33 are valid.
		mCitys=getCitys(mActivity.getIntent().getIntExtra("province_index", 0));
		province=mActivity.getIntent().getStringExtra("province_name");
		// index starts at -1 and nothing in this class changes it.
		index=-1;
		
	}

	private String[] getCitys(int position) {
		String[] citys = null;
		// position indexes this table directly, so the order of entries is the contract with
		// whatever supplies province_index.
		int[] id = new int[] { R.array.beijing, R.array.shanghai,
				R.array.tianjin, R.array.chongqing, R.array.heilongjiang,
				R.array.jilin, R.array.liaoning, R.array.shandong,
				R.array.shanxi, R.array.shannxi, R.array.hebei, R.array.henan,
				R.array.hubei, R.array.hunan, R.array.hainan, R.array.jiangsu,
				R.array.jiangxi, R.array.guangdong, R.array.guangxi,
				R.array.yunnan, R.array.guizhou, R.array.sichuan,
				R.array.neimenggu, R.array.ningxia, R.array.gansu,
				R.array.qinghai, R.array.xizang, R.array.xinjiang,
				R.array.anhui, R.array.zhejiang, R.array.fujian,
				R.array.taiwan, R.array.xianggang, R.array.aomen };
		citys = mActivity.getResources().getStringArray(id[position]);
		return citys;
	}
	
	protected String[] getCitys() {
		return mCitys;
	}

	protected int getIndex(){
		return index;
	}
	
	protected void onUpdateUserBaseInfo(int which) {
		byte[] data = mPackage.onUpdateUserBaseAddr(province, mCitys[which]);
		// The local user info is updated right after the packet is queued, without waiting for a
		// server reply.
		mApp.getLoginTcpManager().addSendData(true, data);
		mApp.getUserInfo().setProvince(province);
		mApp.getUserInfo().setCity(mCitys[which]);
		// Result code 10001 tells the calling screen that the address changed.
		mActivity.setResult(10001);
		mActivity.finish();
	}


}
