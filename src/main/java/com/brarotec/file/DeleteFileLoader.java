/*
 * Deletes uploaded objects in the background: each call starts a new thread that hands the URL
 * array to a fresh AccessLoader. The synchronized getInstance returns one shared instance, and
 * nothing is reported back when deletion ends.
 */
package com.brarotec.file;

import android.content.Context;

public class DeleteFileLoader
{
	private static volatile DeleteFileLoader mLogic;

	private DeleteFileLoader()
	{
	}

	public static synchronized DeleteFileLoader getInstance()
	{
		if (mLogic == null)
		{
			mLogic = new DeleteFileLoader();
		}
		return mLogic;
	}

	public void onDeleteFileLoader(Context mContext, String[] paths)
	{
		new DeleteFileThread(mContext, paths).start();
	}

	class DeleteFileThread extends Thread
	{
		private AccessLoader mAccessLoader;
		private String[] paths;
		
		public DeleteFileThread(Context mContext, String[] paths)
		{
			mAccessLoader=new AccessLoader(mContext);
			this.paths=paths;
		}

		@Override
		public void run()
		{
			super.run();
			mAccessLoader.onDeleteObjectFromLocalFile(paths);
		}

	}
}
