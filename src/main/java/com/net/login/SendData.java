/*
 * A first-in, first-out queue of outgoing items, locked on the list itself so that adding on a
 * caller's thread and removing on the send thread do not interleave. Null data is never queued,
 * and adding it returns false. clearRestartDataList keeps only the restart-flagged items in their
 * original order.
 */
package com.net.login;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class SendData
{
	private LinkedList<SendItem> mDataList;

	public SendData()
	{
		mDataList = new LinkedList<SendItem>();
	}

	protected SendItem getFirstData()
	{
		synchronized (mDataList)
		{
			try
			{
				// The size check and the removal happen under one lock, so an empty queue returns
				// null and does not throw.
				if (mDataList.size() > 0)
					return mDataList.remove();
			}
			catch (NoSuchElementException e)
			{
				// 队列为空，返回 null
			}
			return null;
		}
	}

	protected boolean addDataListItem(byte[] data, boolean isRestart)
	{
		synchronized (mDataList)
		{
			boolean result = false;
			if (data != null)
				result = mDataList.add(new SendItem(data, isRestart));
			return result;
		}
	}

	protected int getDataListSize()
	{
		synchronized (mDataList)
		{
			return mDataList.size();
		}
	}

	protected void clearAllDataList()
	{
		synchronized (mDataList)
		{
			mDataList.clear();
		}
	}

	protected void clearRestartDataList()
	{
		synchronized (mDataList)
		{
			LinkedList<SendItem> mList = new LinkedList<SendItem>();
			for (int i = 0; i < mDataList.size(); i++)
			{
				SendItem item = mDataList.get(i);
				if (item.isRestart())
					mList.add(item);
			}
			mDataList.clear();
			mDataList.addAll(mList);
		}
	}
}
