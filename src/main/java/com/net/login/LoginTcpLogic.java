/*
 * Owns the login socket and the threads around it. An address connection is handled in onConnect
 * with Type_GetAddr: one reply frame is read and the socket is closed. A login connection is kept
 * in mTcpConnect and starts the receive thread, while onSetLogin(true) starts the send thread that
 * drains the SendData queue through onSendData. A failed send calls onStartRestart, which stops
 * both threads, closes the socket and, when logged in, starts a TcpRestartThread or resets the
 * timing of the one already running. signal_type is shared with SignalThread for its probe.
 */
package com.net.login;

import android.content.Intent;

import com.net.TcpConnect;
import com.net.TcpConnectThread;
import com.net.TcpRecvThread;
import com.net.TcpRestartThread;
import com.net.TcpSendThread;

import org.brarotec.data.MyApplication;

public class LoginTcpLogic implements TcpConnectThread.OnConnectListener
{
	/**
	 * Probe states read by SignalThread: idle, probe sent, and reading started.
	 */
	protected static final int Signal_Idle_Type = 0;
	protected static final int Signal_Send_Type = 1;
	protected static final int Signal_Rev_Type = 2;
	private final int Type_GetAddr = 1;
	private final int Type_Login = 2;
	private int signal_type = Signal_Idle_Type;

	private MyApplication mApp;
	private LoginTcpManager mTcpManager;
	private TcpConnect mTcpConnect;
	private TcpRecvThread mRecvThread;
	private TcpSendThread mSendThread;
	private TcpRestartThread mRestartThread;
	private SendData mSendData;
	private AgreementPackage mPackage;

	public LoginTcpLogic(MyApplication mApp, LoginTcpManager mTcpManager)
	{
		this.mApp = mApp;
		this.mTcpManager = mTcpManager;
		mSendData = new SendData();
		mPackage = AgreementPackage.getIntent(mApp);
	}

	protected void onGetAddrConnect(String dstName, int dstPort, byte[] data)
	{
		new TcpConnectThread(this, dstName, dstPort, data, Type_GetAddr)
				.start();
	}

	protected void onLoginConnect(String dstName, int dstPort, byte[] data)
	{
		new TcpConnectThread(this, dstName, dstPort, data, Type_Login).start();
	}

	protected boolean onRecvData()
	{
		boolean result = false;
		// Read into a local so a concurrent onStartRestart setting the field to null cannot change
		// the connection mid-call.
		TcpConnect conn = mTcpConnect;
		if (conn != null)
		{
			// Marks that reading began, which a waiting SignalThread takes as proof the link
			// works.
			setSignal_type(Signal_Rev_Type);
			result = AgreementPackage.getIntent(mApp).onRecvData(conn);
		}
		return result;
	}

	private void onStartRecvThread()
	{
		if (mRecvThread != null)
		{
			mRecvThread.onStop();
			mRecvThread = null;
		}
		mRecvThread = new TcpRecvThread(mTcpManager);
		mRecvThread.start();
	}

	private void onStartSendThread()
	{
		if (mSendThread != null)
		{
			mSendThread.onStop();
			mSendThread = null;
		}
		mSendThread = new TcpSendThread(mTcpManager);
		mSendThread.start();
	}

	private void onStopTcpThread()
	{
		if (mSendThread != null)
		{
			mSendThread.onStop();
			mSendThread = null;
		}
		if (mRecvThread != null)
		{
			mRecvThread.onStop();
			mRecvThread = null;
		}
	}

	private void onStopConnect()
	{
		if (mTcpConnect != null)
		{
			mTcpConnect.onClose();
			mTcpConnect = null;
		}
	}

	protected void onStartRestart()
	{
		onStopTcpThread();
		onStopConnect();
		// A running restart thread only has its timing reset, so a second thread is not started on
		// top of it.
		if (mRestartThread != null)
			mRestartThread.onSetRestartTime();
		else if (mPackage.isLogin())
		{
			mRestartThread = new TcpRestartThread(mTcpManager);
			mRestartThread.start();
		}
	}

	private void onStopRestartThread()
	{
		if (mRestartThread != null)
		{
			mRestartThread.onStop();
			mRestartThread = null;
		}
	}

	protected void onRestart()
	{
		if (mPackage.isLogin())
			AgreementPackage.getIntent(mApp).onRestart();
	}

	/**
	 * Without a send thread, a logged-in session starts a SignalThread to probe the link, since
	 * nothing else would drain the queue.
	 */
	protected void addSendData(boolean isRestart, byte[] data)
	{
		mSendData.addDataListItem(data, isRestart);
		if (mSendThread != null)
			mSendThread.onRestart();
		else if (mPackage.isLogin())
			new SignalThread(this, mApp).start();
	}

	/**
	 * Returns false only when the queue is empty or the item has no data; a failed send still
	 * returns true after requeuing restart-flagged data at the tail and starting a restart.
	 */
	protected boolean onSendData()
	{
		boolean result = true;
		SendItem item = mSendData.getFirstData();
		if (item != null && item.getData() != null)
		{
			TcpConnect conn = mTcpConnect;
			if (conn == null || !conn.onSend(item.getData(), 0, item.getData().length))
			{
				if (item.isRestart())
					mSendData.addDataListItem(item.getData(), true);
				onStartRestart();
			}
		}
		else
			result = false;
		return result;
	}

	protected void onSetLogin(boolean isLogin)
	{
		mPackage.setLogin(isLogin);
		if (isLogin)
			onStartSendThread();
	}

	/**
	 * Clearing the login flag first means later calls to addSendData or onStartRestart start no
	 * SignalThread or restart thread.
	 */
	protected void onDestroy()
	{
		mPackage.setLogin(false);
		mSendData.clearAllDataList();
		onStopTcpThread();
		onStopConnect();
		onStopRestartThread();
	}

	public int getSignal_type()
	{
		return signal_type;
	}

	public void setSignal_type(int signal_type)
	{
		this.signal_type = signal_type;
	}

	@Override
	public void onConnect(int type, TcpConnect mTcpConnect, boolean isConnect)
	{
		switch (type)
		{
		case Type_GetAddr:
			if (isConnect)
				AgreementPackage.getIntent(mApp).onRecvData(mTcpConnect);
			else
			{
				Intent intent = new Intent("org.brarotec.data.net");
				mApp.sendBroadcast(intent);
			}
			// The address connection is always closed after its single reply, whether or not it
			// connected.
			mTcpConnect.onClose();
			break;
		case Type_Login:
			// Stored whether or not the connect succeeded.
			this.mTcpConnect = mTcpConnect;
			if (isConnect)
			{
				// A working login connection ends any reconnect loop before reading starts.
				onStopRestartThread();
				onStartRecvThread();
			}
			else
			{
				Intent intent = new Intent("org.brarotec.data.net");
				mApp.sendBroadcast(intent);
			}
			break;
		default:
			break;
		}
	}

}
