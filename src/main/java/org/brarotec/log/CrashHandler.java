/*
 * Replaces the process-wide default uncaught-exception handler with this object as soon as it is
 * constructed, and keeps the previous handler. On a crash it renders the stack trace, stamps it
 * with the current time, and hands the text to LcptLog for a new file in the exception directory.
 * It then calls clear() on mApp.getExitOrAnnul() and kills the process.
 */
package org.brarotec.log;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.brarotec.data.MyApplication;
import org.brarotec.logic.DateLogic;
import org.brarotec.logic.FileLogic;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String Tag = "CrashHandler";
	private MyApplication mApp;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private DateLogic mDateLogic;
	private File dirFile;

	public CrashHandler(MyApplication mApp) {
		this.mApp = mApp;
		this.mDateLogic = DateLogic.getInstance();
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		// mkdirs also creates ROOT_FILE if it is missing, because the exception folder sits inside
		// it.
		this.dirFile = new File(FileLogic.EXCEPTION_FILE);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String error = getErrorInfo(ex);
		LcptLog.showErrorLog(Tag, "error is " + error);
		try {
			String time = mDateLogic.getDate(System.currentTimeMillis(),
					"yyyy-MM-dd HH:mm");
			// createTempFile inserts a unique number between the prefix and the suffix, so each
			// crash gets its own file instead of replacing an earlier one.
			File file = File.createTempFile("Exception", "(time).log", dirFile);
			String text = time + '\n' + error + '\n';
			LcptLog.writeFile(mApp, file, text);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mApp.getExitOrAnnul().clear();
		android.os.Process.killProcess(android.os.Process.myPid());
		mDefaultHandler.uncaughtException(thread, ex);
	}

	private String getErrorInfo(Throwable throwable) {
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		throwable.printStackTrace(pw);
		pw.close();
		String error = writer.toString();
		return error;
	}

}
