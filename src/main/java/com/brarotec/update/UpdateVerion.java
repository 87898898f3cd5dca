/*
 * Downloads an update APK and reports progress and the result. onUpdate shows the dialog and
 * starts an UpdateDown task, whose background thread runs downLoad to stream the response into
 * Update.apk under FileLogic.ROOT_FILE. Progress and the final path come back on the main thread
 * through onProgressUpdate and onDownLoad, which update the dialog and the optional
 * UpdateListener. Cancelling in the dialog raises the task's stop flag, interrupts the task and
 * closes the dialog.
 */
package com.brarotec.update;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.brarotec.logic.FileLogic;

public class UpdateVerion {
	private UpdateDialog mUpdateDialog;
	/**
	 * Set by onUpdate and used by the cancel listener, so cancelling relies on onUpdate having run
	 * first.
	 */
	private UpdateDown mUpdateDown;
	private UpdateListener listener;
	
	public interface UpdateListener{
		/**
		 * Receives the file path, or an empty string when the download failed or was stopped.
		 */
		public void onUpdateResult(String path);
		public void onProgressUpdate(int progress);
	}
	
	public UpdateVerion(Context mContext) {
		mUpdateDialog=new UpdateDialog(mContext, new UpdateLisatner());
	}
	
	
	public void onUpdate(String url){
		mUpdateDialog.showDialog("");
		mUpdateDown=new UpdateDown(this);
		mUpdateDown.execute(url);
	}
	
	private class UpdateLisatner implements UpdateDialog.OnCancelListener{
		@Override
		public void onCancelListener(String tag) {
			// The flag ends the copy loop even if a blocking read does not react to the interrupt
			// from cancel(true).
			mUpdateDown.setStop(true);
			mUpdateDown.cancel(true);
			mUpdateDialog.cancelDialog();
		}
	}
	
	
	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}


	protected void onDownLoad(boolean isStop,String result){
		if (listener!=null) {
			listener.onUpdateResult(result);
		}
		// After a user stop, the cancel listener has already cancelled the dialog.
		if (!isStop) {
			mUpdateDialog.cancelDialog();
		}
	}
	
	protected void onProgressUpdate(int values){
		mUpdateDialog.onShowProgress(values);
		if (listener!=null) {
			listener.onProgressUpdate(values);
		}
	}
	
	
	
	/**
	 * 下载
	 */
	protected String downLoad(UpdateDown mUpdateDown,String url) {
		mUpdateDown.onPublishProgress(0);
		HttpClient httpclient=new DefaultHttpClient();
		try {
			HttpGet httpget = new HttpGet(url);
	        HttpResponse httpresponse = httpclient.execute(httpget);
	        HttpEntity httpentity = httpresponse.getEntity();
	        // This is -1 when the server sends no length. In that case progress is not published
	        // and completeness cannot be checked.
	        long len=httpentity.getContentLength();
	        InputStream inputStream = httpentity.getContent();
	        if (inputStream != null) {
	        	File folder=new File(FileLogic.ROOT_FILE);
	        	if (!folder.exists()) {
					folder.mkdirs();
				}
	        	File file= new File(folder,"Update.apk");
				FileOutputStream fileout = new FileOutputStream(file);
				try {
		        byte[] bt = new byte[1024 * 5];
		        int ch = -1,count=0;
		        while ((ch = inputStream.read(bt)) != -1) {
		        	if (mUpdateDown.isStop()) {
		        		break;
					}
		        	fileout.write(bt, 0, ch);
		        	count += ch;
		        	// With len 10240, a first chunk of 5120 bytes gives 5120/10240 = 0.5, which
		        	// publishes 50.
		        	if (len>0) {
						float per=(float)count/(float)len;
						int progress=(int)((per)*100);
						mUpdateDown.onPublishProgress(progress);
					}
		        }
		        fileout.flush();
		        if (fileout != null) {
		        	fileout.close();
					fileout=null;
				}
	            inputStream.close();
	            inputStream = null;
	            // Success needs no stop plus either an unknown length or every announced byte
	            // received. Otherwise, and on any exception, the empty string below is returned.
	            if (!mUpdateDown.isStop()) {
	            	if (len<=0) {
						return file.getPath();
					}
	    			if (count==len) {
	    				return file.getPath();
					}
				}
				} finally {
					if (fileout != null) {
						fileout.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				}
	        }
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			// Releases the connection on every path, including the early returns.
			httpclient.getConnectionManager().shutdown();
		}
		return "";
	}
}
