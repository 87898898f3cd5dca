/*
 * Probes the link when nothing is sending. If the state is idle it marks a probe, sends a
 * heartbeat, waits ten seconds and, if no read has begun meanwhile, asks for a restart before
 * setting the state back to idle. A thread that finds the state not idle does nothing, so
 * overlapping probes are skipped.
 */
package com.net.login;

import org.brarotec.data.MyApplication;

public class SignalThread extends Thread
{
	private LoginTcpLogic mLogic;
	private MyApplication mApp;

	public SignalThread(LoginTcpLogic mLogic, MyApplication mApp)
	{
		this.mLogic = mLogic;
		this.mApp = mApp;
	}

	@Override
	public void run()
	{
		super.run();
		if (mLogic.getSignal_type() == LoginTcpLogic.Signal_Idle_Type)
		{
			mLogic.setSignal_type(LoginTcpLogic.Signal_Send_Type);
			try
			{
				Heartbeat.getIntent(mApp).onSendHeartbeat();
				Thread.sleep(1000 * 10);
				if (mLogic.getSignal_type() != LoginTcpLogic.Signal_Rev_Type)
				{
					mLogic.onStartRestart();
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			mLogic.setSignal_type(LoginTcpLogic.Signal_Idle_Type);
		}
	}

}
