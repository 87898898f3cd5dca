/*
 * Builds the app-wide objects when the process starts and hands them out through getters, so every
 * component shares one login manager, user info, gift data and version info. onCreate also sets up
 * the image loader's caches, binds the push service and creates a Handler on the main thread.
 */
package org.brarotec.data;

import android.app.Application;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.brarotec.gift.GiftData;
import com.brarotec.invite.InviteManage;
import com.brarotec.login.LoginItem;
import com.brarotec.push.PushLogic;
import com.net.login.LoginTcpManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

import org.brarotec.log.CrashHandler;
import org.brarotec.logic.FileLogic;
import org.brarotec.system.ExitOrAnnul;

public class MyApplication extends Application {
	
	private ExitOrAnnul mExitOrAnnul;
	private LoginTcpManager mLoginTcpManager;
	private UserInfo mUserInfo;
	private LoginItem mLoginItem;
	private GiftData mGiftData;
	private VersionInfo mVersionInfo;
	private Handler mHandler;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		new CrashHandler(this);

		mExitOrAnnul = new ExitOrAnnul(this);
		mLoginTcpManager = new LoginTcpManager(this);
		mLoginItem = new LoginItem();
		mUserInfo = new UserInfo();
		mGiftData = new GiftData();
		mVersionInfo = new VersionInfo();
		
		InviteManage.getInstance(this); // 启动邀请管理实例
		
		initImageLoader();
		
		PushLogic.getInstance().onBindService(getBaseContext());
		
		// Created in onCreate, which runs on the main thread, so anything posted through
		// getHandler runs there.
		mHandler = new Handler();
	}

	private void initImageLoader() {

		File mFile = FileLogic.getInstance().getImageCacheDir();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		// Loader threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3, below normal; LIFO loads the
		// most recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
		.threadPriority(Thread.NORM_PRIORITY - 2)
				// 内存缓存图片的最大宽度和高度取屏幕尺寸
				.memoryCacheExtraOptions(dm.widthPixels, dm.heightPixels)
				.denyCacheImageMultipleSizesInMemory()
				
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// FIFO 先进先出，LIFO先进后出
				
				.discCacheFileCount(20)
				.discCache(new UnlimitedDiscCache(mFile)).build();
		// ImageLoader must be initialised before its first display call; doing it in
		// Application.onCreate puts it ahead of any activity.
		ImageLoader.getInstance().init(config);
	}
	
	public VersionInfo getVersionInfo() {
		return mVersionInfo;
	}
	
	public ExitOrAnnul getExitOrAnnul() {
		return mExitOrAnnul;
	}

	public LoginTcpManager getLoginTcpManager() {
		return mLoginTcpManager;
	}
	
	public UserInfo getUserInfo() {
		return mUserInfo;
	}
	
	public long getSystermTime() {
		long now = System.currentTimeMillis()/1000;
		// Offset in seconds between the device clock and the stored sysdate: with the clock at
		// 5000 s and getSysdate() at 4000, this returns 1000.
		return now - mUserInfo.getSysdate();
	}
	
	public GiftData getGiftData() {
		return mGiftData;
	}
	
	public LoginItem getLoginItem() {
		return mLoginItem;
	}
	
	public Handler getHandler() {
		return mHandler;
	}
}
