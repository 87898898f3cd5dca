/*
 * Pairs one outgoing payload with a flag that says whether to queue it again after a failed send
 * and reconnect.
 */
package com.net.login;

public class SendItem
{
	private byte[] data;
	private boolean isRestart;

	public SendItem(byte[] data, boolean isRestart)
	{
		this.data = data;
		this.isRestart = isRestart;
	}

	public byte[] getData()
	{
		return data;
	}

	public boolean isRestart()
	{
		return isRestart;
	}

}
