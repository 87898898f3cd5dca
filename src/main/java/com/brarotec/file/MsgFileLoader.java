/*
 * Moves chat message attachments between the device and object storage. Each upload runs on a new
 * thread. The item's type chooses voice, picture or other handling, and each file goes into a
 * per-user folder under a time-based name. The resulting content is then sent as an online message
 * over the login TCP connection, or else the item is marked failed. Voice downloads run on a
 * three-thread pool; they save the file locally, update the database and broadcast the change.
 * Only the context given to the first getInstance call is used.
 */
package com.brarotec.file;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brarotec.msg.MsgItem;
import com.brarotec.msg.MsgPackage;
import com.net.HttpConnect;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.brarotec.data.MyApplication;
import org.brarotec.logic.FileLogic;
import org.brarotec.logic.TextLogic;
import org.brarotec.sql.SQLiteHelper;

/****
 * 上传图片、语音
 * ***/
public class MsgFileLoader
{
	private FileLogic mFileLogic;
	private MyApplication mApp;
	private ExecutorService mExecutorService;

	private MsgPackage mPackage;
	private static MsgFileLoader mLoader;

	private MsgFileLoader(Context mContext)
	{
		mApp = (MyApplication) mContext.getApplicationContext();
		mFileLogic = FileLogic.getInstance();
		mPackage = MsgPackage.getInstance(mApp);
		// This pool of three threads serves downloads only, while uploads start their own threads.
		mExecutorService = Executors.newFixedThreadPool(3);
	}

	public static MsgFileLoader getInstance(Context mContext)
	{
		if (mLoader == null)
		{
			mLoader = new MsgFileLoader(mContext);
		}
		return mLoader;
	}

	/***
	 * 上传语音、图片
	 * */
	public void onUpFileLoader(MsgItem item)
	{
		new UpFileThread(item).start();
	}

	/***
	 * 下载语音
	 * */
	public void onDownFileLoader(MsgItem item)
	{
		mExecutorService.submit(new DownFileRunnable(item));
	}

	class UpFileThread extends Thread
	{
		private MsgItem item;

		public UpFileThread(MsgItem item)
		{
			this.item = item;
		}

		@Override
		public void run()
		{
			super.run();
			// Type 2 goes to voice handling, type 3 to pictures, and any other value to the
			// generic path.
			if(item.getType()==2)
			{
				onPutVoiceFile();
			}else if(item.getType()==3)
			{
				onPutPicFile();
			}else
			{
				onPutOtherFile();
			}
		}

		/***
		 * 上传语音文件
		 * */
		private void onPutVoiceFile()
		{
			AccessLoader mAccessLoader = new AccessLoader(mApp);
			// The object key is TempFolder/<user id>/voice/<name>.mp3, where FileLogic derives the
			// name from the app's system time.
			String path = new StringBuilder("TempFolder/").append(mApp.getUserInfo().getUser_id()).append("/").append("voice/").toString();
			String name = new StringBuilder(String.valueOf(mFileLogic.getFileName(mApp.getSystermTime()))).append(".mp3").toString();
			String file_name = new StringBuilder(String.valueOf(path)).append(name).toString();

			String url = mAccessLoader.onPutObjectFromLocalFile(file_name, item.getPath());

			String json = "";
			// A failed upload returns a null URL and leaves json empty, which onPostComplete
			// treats as failure.
			if (!TextUtils.isEmpty(url))
			{
				json = mPackage.onVoicePackage(url, item.getAudio_time());
			}
			onPostComplete(json);
		}

		private void onPutPicFile()
		{
			AccessLoader mAccessLoader = new AccessLoader(mApp);
			String path = new StringBuilder("TempFolder/").append(mApp.getUserInfo().getUser_id()).append("/").append("image/").toString();
			String name = new StringBuilder(String.valueOf(mFileLogic.getFileName(mApp.getSystermTime()))).append(".jpg").toString();
			String big_name = new StringBuilder(String.valueOf(path)).append(name).toString();
			String big_url = mAccessLoader.onPutObjectFromLocalFile(big_name, item.getBig_pic());

			// The small picture's name comes from a second time reading, taken after the big
			// upload has finished.
			name = new StringBuilder(String.valueOf(mFileLogic.getFileName(mApp.getSystermTime()))).append(".jpg").toString();
			String small_name = new StringBuilder(String.valueOf(path)).append(name).toString();
			String small_url = mAccessLoader.onPutObjectFromLocalFile(small_name, item.getSmall_pic());

			String json = "";
			// Both uploads must succeed. If either returned null, the message is marked failed,
			// even though the other file may already be uploaded.
			if (!TextUtils.isEmpty(big_url) && !TextUtils.isEmpty(small_url))
			{
				json = mPackage.onImagePackage(big_url, small_url, item.getWidth(), item.getHeight());
			}
			onPostComplete(json);
		}

		/***
		 * 上传其它类型文件
		 * */
		private void onPutOtherFile()
		{
			AccessLoader mAccessLoader = new AccessLoader(mApp);
			String path = new StringBuilder("TempFolder/").append(mApp.getUserInfo().getUser_id()).append("/").append("other/").toString();
			String name = new StringBuilder(String.valueOf(mFileLogic.getFileName(mApp.getSystermTime()))).toString();
			String file_name = new StringBuilder(String.valueOf(path)).append(name).toString();

			String url = mAccessLoader.onPutObjectFromLocalFile(file_name, item.getPath());

			// Other files send the bare URL as the message content, not a JSON package.
			onPostComplete(url);
		}

		/***
		 * 上传完成
		 * */
		private void onPostComplete(String json)
		{
			// Non-empty content is stored on the item and sent. Empty content instead sets send
			// status 2 on the item and its database row, then broadcasts the item.
			if (!TextUtils.isEmpty(json))
			{
				item.setContent(json);
				byte[] data = mPackage.onSendOnlineMessage(item);
				mApp.getLoginTcpManager().addSendData(false, data);
			} else
			{
				item.setSend_status(2);
				SQLiteHelper.getInstance().updateMsgInfoStatus(mApp, item.getRow_id(), 2);
				sendBroadcast(item);
			}
		}
	}

	/***
	 * 下载文件任务
	 * */
	class DownFileRunnable implements Runnable
	{
		private MsgItem item;

		public DownFileRunnable(MsgItem item)
		{
			this.item = item;
		}

		@Override
		public void run()
		{
			// Type 2 is downloaded. Every other type goes to onGetOtherFile, which does nothing.
			if (item.getType() == 2)
			{
				onGetVoiceFile();
			} else
			{
				onGetOtherFile();
			}
		}

		/***
		 * 下载语音文件
		 * */
		private void onGetVoiceFile()
		{
			// A null download result, or a failed write, leaves the item unchanged and sends no
			// broadcast.
			byte[] data = HttpConnect.getInstance().onHttpFile(item.getPath());
			if (data != null)
			{
				// The local file name is TextLogic.getMD5 of the remote path.
				String name = TextLogic.getIntent().getMD5(item.getPath());
				boolean isWrite = mFileLogic.onWriteFile(FileLogic.PIC_FILE, name, data);
				if (isWrite)
				{
					// The item's path switches from the remote URL to the local file, and its
					// content is rebuilt from that local path before the database row is updated.
					String path = new StringBuilder(String.valueOf(FileLogic.PIC_FILE)).append(name).toString();
					item.setPath(path);
					String json = mPackage.onVoicePackage(path, item.getAudio_time());
					item.setContent(json);
					item.setDown_status(1);
					SQLiteHelper.getInstance().updateMsgInfo(mApp, mApp.getUserInfo().getUser_id(), item);
					sendBroadcast(item);
				}
			}
		}

		private void onGetOtherFile()
		{

		}
	}

	/**
	 * Broadcasts on the message action with msg_status 1 and the item itself. Both failed uploads
	 * and finished voice downloads use it.
	 */
	private void sendBroadcast(MsgItem item)
	{
		Intent intent = new Intent("org.brarotec.data.msg");
		intent.putExtra("msg_status", 1);
		intent.putExtra("msg_item", item);
		mApp.sendBroadcast(intent);
	}
}
