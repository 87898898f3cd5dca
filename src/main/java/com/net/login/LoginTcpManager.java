/*
 * Implements TcpInterface by forwarding each call unchanged to one LoginTcpLogic, which it creates
 * and passes itself into. The threads started by that logic hold this manager, while the socket,
 * queue and thread state all live in the logic.
 */
package com.net.login;

import com.net.TcpInterface;

import org.brarotec.data.MyApplication;

public class LoginTcpManager implements TcpInterface
{

	private LoginTcpLogic mLogic;

	public LoginTcpManager(MyApplication mApp)
	{
		// The logic receives this manager so the threads it starts can call back through
		// TcpInterface.
		mLogic = new LoginTcpLogic(mApp, this);
	}

	@Override
	public void onGetAddrConnect(String dstName, int dstPort, byte[] data)
	{
		mLogic.onGetAddrConnect(dstName, dstPort, data);
	}

	@Override
	public void onLoginConnect(String dstName, int dstPort, byte[] data)
	{
		mLogic.onLoginConnect(dstName, dstPort, data);
	}

	@Override
	public boolean onRecvData()
	{
		return mLogic.onRecvData();
	}

	@Override
	public void onStartRestart()
	{
		mLogic.onStartRestart();
	}

	@Override
	public void onRestart()
	{
		mLogic.onRestart();
	}

	@Override
	public void addSendData(boolean isRestartSend, byte[] data)
	{
		mLogic.addSendData(isRestartSend, data);
	}

	@Override
	public boolean onSendData()
	{
		return mLogic.onSendData();
	}

	@Override
	public void onSetLogin(boolean isLogin)
	{
		mLogic.onSetLogin(isLogin);
	}

	@Override
	public void onDestroy()
	{
		mLogic.onDestroy();
	}

}
