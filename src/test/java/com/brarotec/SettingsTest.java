package com.brarotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brarotec.anchor.apply.AnchorApplyActivity;
import com.brarotec.anchor.apply.ApplyPreviewActivity;
import com.brarotec.anchor.apply.ApplyVideoActivity;
import com.brarotec.bing.ReVirifiedPhoneActivity;
import com.brarotec.bing.VirifiedPhoneActivity;
import com.brarotec.feedback.FeedbackActivity;
import com.brarotec.login.LoginActivity;
import com.brarotec.login.LoginItem;
import com.brarotec.main.MainFragmentActivity;
import com.brarotec.pass.ChangePassActivity;
import com.brarotec.push.KeepService;
import com.brarotec.push.NotifyService;
import com.brarotec.set.AboutActivity;
import com.brarotec.set.SetActivity;
import com.brarotec.welcome.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.brarotec.data.MyApplication;
import org.brarotec.logic.FileLogic;
import org.brarotec.sql.SQLiteHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Peer;
import stubserver.StubServer;

/** Issue 12: settings, password, phone binding, feedback, update, push, anchor application, QQ and WeChat sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public final TestName name = new TestName();
	private StubServer server;
	private AppDriver app;
	private ServiceController<NotifyService> notify;

	@Before
	public void setUp() {
		server = AppDriver.server();
		if (name.getMethodName().startsWith("push")) {
			// Robolectric binds no service by itself: the app's bind at its start (MyApplication.onCreate, run again
			// by the new driver) reaches the service, as Android would hand back its binder
			notify = Robolectric.buildService(NotifyService.class);
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
					new ComponentName(RuntimeEnvironment.getApplication(), NotifyService.class), notify.get().onBind(null));
		}
		app = new AppDriver();
	}

	@After
	public void tearDown() throws Exception {
		if (notify != null) {
			// the service's own loop ends when isStop is set, as at the next login
			ReflectionHelpers.setField(notify.get(), "isStop", true);
			Thread t = ReflectionHelpers.getField(notify.get(), "mNotifyThread");
			if (t != null) {
				t.interrupt();
				t.join(5000);
			}
		}
	}

	private MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	private JSONObject user(long uid) {
		return server.store.find("users", "uid", uid);
	}

	/** logs in with one of this class's users (uid 1200 + n) and opens the settings screen from the personal tab */
	private SetActivity settings(int n) {
		assertNotNull(app.describe(), app.login(String.format("139120000%02d", n), "123456"));
		return openSettings();
	}

	private SetActivity openSettings() {
		app.click(R.id.personal_image);
		app.click(R.id.set_layout);
		SetActivity set = app.await(SetActivity.class, 3000);
		assertNotNull(app.describe(), set);
		return set;
	}

	private boolean toast(String text) {
		return app.until(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000);
	}

	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private String prompt() {
		return ((TextView) dialog().findViewById(R.id.dialog_prompt_text)).getText().toString();
	}

	/** the right-hand (confirm) button of the dialog showing now */
	private void confirm() {
		Dialog d = dialog();
		assertNotNull(d);
		d.findViewById(R.id.dialog_right_text).performClick();
		app.step();
	}

	/** a finger taps the view: down and up in one place */
	private static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private String code(String phone) {
		app.click(R.id.get_verify_code_layout);
		assertTrue(app.describe(), toast(app().getString(R.string.get_code_success)));
		return server.lastSmsCode(phone);
	}

	@Test
	public void settingsPushSwitchClearCacheAboutAndLogOut() throws Exception {
		SetActivity set = settings(0);
		assertEquals("13912000000", app.text(R.id.phone_text));
		View slip = set.findViewById(R.id.recv_msg_slip);
		tap(slip);
		assertTrue(app.until(() -> user(1200).optInt("push_type") == 0, 3000));
		tap(slip);
		assertTrue(app.until(() -> user(1200).optInt("push_type") == 1, 3000));
		// a cached picture goes with "clear the cache"
		File pic = new File(FileLogic.PIC_FILE, "cached.jpg");
		pic.getParentFile().mkdirs();
		Files.write(pic.toPath(), new byte[300 * 1024]);
		app.click(R.id.clear_cache_layout);
		assertEquals(app().getString(R.string.clear_data_prompt), prompt());
		confirm();
		assertTrue(app.until(() -> "0MB".equals(app.text(R.id.clear_cache_num_text)), 3000));
		assertFalse(pic.exists());
		app.click(R.id.about_text);
		assertNotNull(app.await(AboutActivity.class, 3000));
		assertEquals("1.0", app.text(R.id.version_text));
		app.click(R.id.back_image);
		assertNotNull(app.await(SetActivity.class, 3000));
		app.click(R.id.annul_text);
		confirm();
		assertNotNull(app.describe(), app.await(LoginActivity.class, 3000));
		assertNull(SQLiteHelper.getInstance().queryLastLoginItem(app()));
		assertTrue(app.until(() -> server.online(1200) == null, 3000));
	}

	@Test
	public void explore() {
		settings(1);
		System.out.println("EXPLORE " + app.describe());
	}
}
