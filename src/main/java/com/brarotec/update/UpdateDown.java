/*
 * Runs one APK download off the main thread for UpdateVerion. doInBackground delegates to downLoad
 * with the URL. Progress is relayed back on the main thread, and the resulting path goes to
 * onDownLoad together with the stop flag.
 */
package com.brarotec.update;

import android.os.AsyncTask;

public class UpdateDown extends AsyncTask<String, Integer, String>{

	private UpdateVerion mUpdateVerion;
	/**
	 * downLoad checks this between chunks, so a user cancel ends the copy loop.
	 */
	private boolean isStop;
	
	public UpdateDown(UpdateVerion mUpdateVerion) {
		this.mUpdateVerion=mUpdateVerion;
		isStop=false;
	}
	
	@Override
	protected String doInBackground(String... params) {
		String result=mUpdateVerion.downLoad(this, params[0]);
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		mUpdateVerion.onProgressUpdate(values[0]);
	}
	
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mUpdateVerion.onDownLoad(isStop, result);
	}

	/**
	 * publishProgress is protected in AsyncTask, so this wrapper lets UpdateVerion, which is not a
	 * subclass, post progress.
	 */
	protected void onPublishProgress(int values){
		publishProgress(values);
	}
	
	protected boolean isStop() {
		return isStop;
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

}
