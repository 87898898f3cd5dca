package com.net.register;

import android.content.Intent;

import com.net.TcpConnect;
import com.net.TcpConnectThread;
import com.net.login.AgreementPackage;

import org.brarotec.data.MyApplication;

/**
 * One-shot connections to the address server before login (verify code, register, reset
 * password): each sends one request, reads one reply frame and closes. The reply goes through
 * AgreementPackage, which broadcasts it to the register and find-password screens.
 */
public class RegisterTcpManager implements TcpConnectThread.OnConnectListener {

	private final int Type_GetAddr = 1;

	private static volatile RegisterTcpManager mManager;

	private MyApplication mApp;

	private RegisterTcpManager(MyApplication mApp) {
		this.mApp = mApp;
	}

	public static synchronized RegisterTcpManager getIntent(MyApplication mApp) {
		if (mManager == null) {
			mManager = new RegisterTcpManager(mApp);
		}
		return mManager;
	}

	public void onGetAddrConnect(String dstName, int dstPort, byte[] data) {
		new TcpConnectThread(this, dstName, dstPort, data, Type_GetAddr).start();
	}

	@Override
	public void onConnect(int type, TcpConnect mTcpConnect, boolean isConnect) {
		if (isConnect) {
			AgreementPackage.getIntent(mApp).onRecvData(mTcpConnect);
		} else {
			Intent intent = new Intent("org.brarotec.data.net");
			mApp.sendBroadcast(intent);
		}
		mTcpConnect.onClose();
	}
}
