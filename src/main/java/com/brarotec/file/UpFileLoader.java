/*
 * Uploads a list of files in order on a background thread, storing each returned URL on its item.
 * The outcome is reported once to the listener through a Handler. That Handler is bound to the
 * thread that constructs the loader, so that thread needs a Looper. The first failed upload stops
 * the loop.
 */
package com.brarotec.file;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;

public class UpFileLoader
{
	private OnLoaderListener mListener;
	private ArrayList<UpFileItem> mUpFileItems;
	private AccessLoader mAccessLoader;
	private Handler handler = new Handler();

	public UpFileLoader(OnLoaderListener mListener)
	{
		this.mListener = mListener;
	}

	public void onUpFileLoader(Context mContext, ArrayList<UpFileItem> mUpFileItems)
	{
		this.mUpFileItems = mUpFileItems;
		mAccessLoader = new AccessLoader(mContext);
		new UpFileThread().start();
	}

	class UpFileThread extends Thread
	{

		@Override
		public void run()
		{
			super.run();
			int i = 0;
			// i counts the uploads that succeeded before the first failure.
			for (; mUpFileItems.size() > i; i++)
			{
				UpFileItem item = mUpFileItems.get(i);
				String url = mAccessLoader.onPutObjectFromLocalFile(item.getUpload_name(), item.getFile_path());
				if (TextUtils.isEmpty(url))
					break;
				item.setFile_url(url);
			}
			// Success means every item got a URL. For example, with three items and a failure on
			// the second, i stops at 1 and onFailure runs, though the first item already has its
			// URL. An empty list reports success.
			final boolean isSuccess = (mUpFileItems.size() == i);
			handler.post(new Runnable()
			{

				@Override
				public void run()
				{
					if (isSuccess)
					{
						mListener.onSuccess();
					} else
					{
						mListener.onFailure();
					}
				}
			});

		}
	}

	public interface OnLoaderListener
	{
		public void onSuccess();

		public void onFailure();
	}
}
