/*
 * Drives the app end to end under Robolectric against a stub server. Each test logs in one of this
 * class's users and walks screens by clicking view ids, then checks both what the screen and its
 * toasts show and what the server's store recorded. The helpers share the StubServer and the
 * AppDriver that setUp builds fresh for every test. settings(n) and openSettings reach SetActivity
 * through the personal tab, while dialog, prompt and confirm act on the latest dialog that is
 * still showing. Tests whose names start with push need NotifyService bound before the driver
 * exists, so setUp wires it first and tearDown stops its worker thread.
 */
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

/** Settings, password, phone binding, feedback, update, push, anchor application, QQ and WeChat sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * setUp reads the running test's method name through this rule to decide whether the push
	 * service must be prepared.
	 */
	@Rule
	public final TestName name = new TestName();
	private StubServer server;
	private AppDriver app;
	/**
	 * Controller of the push service, built only for tests whose names start with push; it stays
	 * null otherwise, which tearDown checks.
	 */
	private ServiceController<NotifyService> notify;

	@Before
	public void setUp() {
		server = AppDriver.server();
		// Only the push tests need the service, and it must be registered before the driver below
		// is built, since the app binds to it as it starts.
		if (name.getMethodName().startsWith("push")) {
			// Robolectric binds no service by itself: the app's bind at its start (MyApplication.onCreate, run again
			// by the new driver) reaches the service, as Android would hand back its binder
			notify = Robolectric.buildService(NotifyService.class);
			// Any later bindService for this component receives the binder returned by the
			// service's own onBind.
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
					new ComponentName(RuntimeEnvironment.getApplication(), NotifyService.class), notify.get().onBind(null));
		}
		app = new AppDriver();
	}

	@After
	public void tearDown() throws Exception {
		// Stops the service's worker thread so it does not outlive the test: the flag ends its
		// loop, the interrupt wakes it from a sleep, and join waits at most 5 s.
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

	/**
	 * Reads the user row the server holds now, so assertions see changes that the app made through
	 * the server.
	 */
	private JSONObject user(long uid) {
		return server.store.find("users", "uid", uid);
	}

	/** logs in with one of this class's users (uid 1200 + n) and opens the settings screen from the personal tab */
	private SetActivity settings(int n) {
		// n fills two digits of the phone, so 0 gives 13912000000 and 6 gives 13912000006. Every
		// user here shares the password 123456, and a failed login fails the test with the
		// driver's screen description.
		assertNotNull(app.describe(), app.login(String.format("139120000%02d", n), "123456"));
		return openSettings();
	}

	/**
	 * Starts from the main screen: the personal tab's image leads to the settings entry, and
	 * SetActivity gets up to 3 s to appear.
	 */
	private SetActivity openSettings() {
		app.click(R.id.personal_image);
		app.click(R.id.set_layout);
		SetActivity set = app.await(SetActivity.class, 3000);
		assertNotNull(app.describe(), set);
		return set;
	}

	/**
	 * Waits up to 5 s for the latest toast to read exactly this text; String.valueOf turns a
	 * missing toast into the text null, so the comparison cannot throw.
	 */
	private boolean toast(String text) {
		return app.until(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000);
	}

	/**
	 * A latest dialog that has been dismissed counts as none.
	 */
	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/**
	 * Throws when no dialog is showing, because dialog() returns null then.
	 */
	private String prompt() {
		return ((TextView) dialog().findViewById(R.id.dialog_prompt_text)).getText().toString();
	}

	/** the right-hand (confirm) button of the dialog showing now */
	private void confirm() {
		// Clicks the right-hand button and steps the driver once, so the click's effect has run
		// before the caller checks anything.
		Dialog d = dialog();
		assertNotNull(d);
		d.findViewById(R.id.dialog_right_text).performClick();
		app.step();
	}

	/** a finger taps the view: down and up in one place */
	private static void tap(View v) {
		// Sends a real down/up pair at (10, 10) instead of a click, so a view that reacts to touch
		// events sees the same gesture a finger makes.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/**
	 * Requests a code for the phone already typed, waits for the success toast, then reads the
	 * code the server sent to that phone, so the test never hard-codes it.
	 */
	private String code(String phone) {
		app.click(R.id.get_verify_code_layout);
		assertTrue(app.describe(), toast(app().getString(R.string.get_code_success)));
		return server.lastSmsCode(phone);
	}

	@Test
	public void settingsPushSwitchClearCacheAboutAndLogOut() throws Exception {
		// a cached picture of 1 MB, counted on the screen and gone with "clear the cache"
		File pic = new File(FileLogic.PIC_FILE, "cached.jpg");
		// A 1 MB file of zeros in the picture cache, so the cache size that the screen shows
		// starts with 1.
		pic.getParentFile().mkdirs();
		Files.write(pic.toPath(), new byte[1024 * 1024]);
		SetActivity set = settings(0);
		assertEquals("13912000000", app.text(R.id.phone_text));
		// Only the leading digits are checked; the decimals and unit that the screen appends are
		// not.
		assertTrue(app.text(R.id.clear_cache_num_text), app.text(R.id.clear_cache_num_text).startsWith("1."));
		View slip = set.findViewById(R.id.recv_msg_slip);
		// Each tap flips the switch and the server's push_type follows it: from 1 to 0, back to 1,
		// then to 0, so the user ends with push off.
		tap(slip);
		assertTrue(app.until(() -> user(1200).optInt("push_type") == 0, 3000));
		tap(slip);
		assertTrue(app.until(() -> user(1200).optInt("push_type") == 1, 3000));
		tap(slip);
		assertTrue(app.until(() -> user(1200).optInt("push_type") == 0, 3000));
		// Clearing asks for confirmation first; the prompt text is checked before the right-hand
		// button confirms.
		app.click(R.id.clear_cache_layout);
		assertEquals(app().getString(R.string.clear_data_prompt), prompt());
		confirm();
		// The size reads 0MB only after the deletion has run, and the file itself must be gone.
		assertTrue(app.until(() -> "0MB".equals(app.text(R.id.clear_cache_num_text)), 3000));
		assertFalse(pic.exists());
		app.click(R.id.about_text);
		assertNotNull(app.await(AboutActivity.class, 3000));
		assertEquals("1.0", app.text(R.id.version_text));
		app.click(R.id.back_image);
		assertNotNull(app.await(SetActivity.class, 3000));
		// Logging out also asks for confirmation, then returns to the login screen with no saved
		// login and with the user no longer online at the server.
		app.click(R.id.annul_text);
		confirm();
		assertNotNull(app.describe(), app.await(LoginActivity.class, 3000));
		assertNull(SQLiteHelper.getInstance().queryLastLoginItem(app()));
		assertTrue(app.until(() -> server.online(1200) == null, 3000));
		// with push off, a message for the user outside the app makes no push notice
		server.push(1200, 175, new JSONObject().put("sender", 1209));
		// push_type is still 0 from the third tap, so the notice sent just above must leave no
		// push_notices row for uid 1200.
		assertNull(server.store.find("push_notices", "uid", 1200));
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() {
		settings(1);
		app.click(R.id.set_password_layout);
		assertNotNull(app.await(ChangePassActivity.class, 3000));
		app.type(R.id.password_edit, "654321");
		// abc has three characters, below the six that the app requires.
		app.type(R.id.new_password_edit, "abc");
		app.click(R.id.ok_text);
		// Read without waiting, because the length check is done on the device and needs no server
		// reply.
		assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
		app.type(R.id.new_password_edit, "newpw1");
		app.click(R.id.ok_text);
		// With a valid new password, the wrong current one (654321) reaches the server, whose
		// refusal arrives as a later toast; the stored password stays 123456.
		assertTrue(toast("当前密码输入错误"));
		assertEquals("123456", user(1201).optString("password"));
		app.type(R.id.password_edit, "123456");
		app.click(R.id.ok_text);
		assertTrue(toast("修改成功"));
		assertNotNull(app.await(SetActivity.class, 3000));
		assertEquals("newpw1", user(1201).optString("password"));
		// The saved login takes the new password as well, so a later start would log in with it.
		assertEquals("newpw1", SQLiteHelper.getInstance().queryLastLoginItem(app()).getPassword());
		app.click(R.id.annul_text);
		confirm();
		app.await(LoginActivity.class, 3000);
		// Chooses phone login on the login screen before typing, then the new password must reach
		// the main screen within 10 s.
		app.click(R.id.login_phone_image);
		app.type(R.id.login_account_edit, "13912000001");
		app.type(R.id.login_password_edit, "newpw1");
		app.click(R.id.login_text);
		assertNotNull(app.describe(), app.await(MainFragmentActivity.class, 10000));
	}

	@Test
	public void bindPhoneWithCodeAfterQqSignIn() {
		// a user who signed in with QQ before: the app starts with that saved login and has no phone
		LoginItem saved = new LoginItem();
		// The saved row follows the comment above: user 1203, login type 200, a token and openid,
		// and an empty password.
		saved.setUser_id(1203);
		saved.setLogin_type(200);
		saved.setAccess_token("qq-token-1203");
		saved.setOpenid("QQ1203");
		saved.setPassword("");
		// Written before WelcomeActivity starts, so the start finds it and goes straight to the
		// main screen.
		SQLiteHelper.getInstance().insertLoginInfo(app(), saved);
		app.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		assertNotNull(app.describe(), app.await(MainFragmentActivity.class, 10000));
		SetActivity set = openSettings();
		assertEquals("", app.text(R.id.phone_text));
		// Without a phone the password entry is hidden; it shows once the binding below succeeds.
		assertFalse(set.findViewById(R.id.set_password_layout).isShown());
		app.click(R.id.phone_binding_layout);
		assertNotNull(app.await(VirifiedPhoneActivity.class, 3000));
		app.type(R.id.phone_edit, "13912000030");
		String code = code("13912000030");
		// Picks a code that is sure to differ from the real one: 000001 if the real code happens
		// to be 000000, and 000000 otherwise.
		app.type(R.id.code_edit, code.equals("000000") ? "000001" : "000000");
		app.type(R.id.password_edit, "bindpw");
		app.click(R.id.ok_text);
		assertTrue(toast("验证码不匹配"));
		// The mismatch must leave the user's phone empty at the server.
		assertEquals("", user(1203).optString("phone"));
		app.type(R.id.code_edit, code);
		app.click(R.id.ok_text);
		assertTrue(toast("绑定成功"));
		assertNotNull(app.await(SetActivity.class, 3000));
		assertEquals("13912000030", app.text(R.id.phone_text));
		// The same SetActivity instance now shows the new phone and the password entry, and the
		// server stores both the phone and the password typed while binding.
		assertTrue(set.findViewById(R.id.set_password_layout).isShown());
		assertEquals("13912000030", user(1203).optString("phone"));
		assertEquals("bindpw", user(1203).optString("password"));
	}

	@Test
	public void reverifyBoundPhoneNeedsThePassword() {
		settings(2);
		app.click(R.id.phone_binding_layout);
		// User 1202 already has a phone, so the same entry opens the re-verification screen
		// instead.
		assertNotNull(app.await(ReVirifiedPhoneActivity.class, 3000));
		app.type(R.id.phone_edit, "13912000031");
		String code = code("13912000031");
		app.type(R.id.code_edit, code);
		// A correct code with a wrong password is refused; only the account's password 123456 lets
		// the change through.
		app.type(R.id.password_edit, "000000");
		app.click(R.id.ok_text);
		assertTrue(toast("密码错误"));
		app.type(R.id.password_edit, "123456");
		app.click(R.id.ok_text);
		assertTrue(toast("绑定成功"));
		assertNotNull(app.await(SetActivity.class, 3000));
		assertEquals("13912000031", app.text(R.id.phone_text));
		assertEquals("13912000031", user(1202).optString("phone"));
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneIsNot() {
		assertNotNull(app.login("13912000004", "123456"));
		app.click(R.id.personal_image);
		// Feedback is reached straight from the personal tab, not through settings.
		app.click(R.id.feedback_layout);
		assertNotNull(app.await(FeedbackActivity.class, 3000));
		app.click(R.id.submit_text);
		// Runs the app for 300 ms with a condition that never holds, giving an empty submit time
		// to show a dialog or send something; neither may happen.
		app.until(() -> false, 300);
		assertNull(dialog());
		assertTrue(app.top() instanceof FeedbackActivity);
		assertNull(server.store.find("feedback", "uid", 1204));
		app.type(R.id.content_edit, "希望增加夜间模式");
		// The counter shows the typed length against a limit of 140: the eight characters typed
		// give 8/140.
		assertEquals("8/140", app.text(R.id.num_text));
		app.type(R.id.phone_edit, "13912000004");
		app.click(R.id.submit_text);
		assertTrue(toast(app().getString(R.string.submit_success)));
		assertNotNull(app.await(MainFragmentActivity.class, 3000));
		JSONObject f = server.store.find("feedback", "uid", 1204);
		assertEquals("希望增加夜间模式", f.optString("content"));
		assertEquals("13912000004", f.optString("mobile_phone"));
		assertTrue(f.optString("os"), f.optString("os").startsWith("Adnroid "));
	}

	@Test
	public void updatePromptAndDownloadOnlyForANewerVersion() throws Exception {
		assertNotNull(app.login("13912000007", "123456"));
		// Login reads version 1 from the server; with nothing newer, the next 300 ms must show no
		// update dialog.
		assertTrue(app.until(() -> app().getVersionInfo().getVersion() == 1, 3000));
		app.until(() -> false, 300);
		assertNull(dialog());
		// A version 2 row with its file name and notice text, which the next start must offer.
		JSONObject v = new JSONObject().put("version", 2).put("file", "app-2.apk").put("notice", "修复了一些问题");
		server.store.table("versions").add(v);
		try {
			// the app starts again with its saved login
			app().getLoginTcpManager().onDestroy();
			// onDestroy above ends the first session's connection. A new driver then starts the
			// app from WelcomeActivity with the login that the first session saved.
			AppDriver again = new AppDriver();
			again.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
			assertNotNull(again.await(MainFragmentActivity.class, 10000));
			// The update dialog shows the new version's notice, and confirming it starts the
			// download.
			assertTrue(again.until(() -> dialog() != null, 5000));
			assertEquals("修复了一些问题", prompt());
			dialog().findViewById(R.id.dialog_right_text).performClick();
			// The download ends by handing an install intent outside the app, and the driver
			// collects that intent in outside.
			assertTrue(again.until(() -> !again.outside.isEmpty(), 10000));
			Intent install = again.outside.get(0);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			byte[] b = Files.readAllBytes(apk.toPath());
			// The downloaded file is 64 KB and starts with P, as a ZIP archive such as an APK
			// does, and is saved as Update.apk under the app's root folder.
			assertEquals(64 * 1024, b.length);
			assertEquals('P', b[0]);
			assertEquals(FileLogic.ROOT_FILE + "Update.apk", apk.getPath());
		} finally {
			// Removed even when an assertion fails, so the added version does not stay in the
			// store.
			server.store.table("versions").remove(v);
		}
	}

	@Test
	public void qqAndWeChatSignInEndOnTheLoginScreen() {
		app.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		assertNotNull(app.await(LoginActivity.class, 5000));
		app.click(R.id.qq_image);
		// Clicking QQ shows a progress dialog, taken here as the latest dialog right after the
		// click.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotNull(progress);
		// the address server answers, the QQ sign-in opens and reports that the user cancelled: the wait ends
		assertTrue(app.until(() -> !progress.isShowing(), 5000));
		// After the cancelled QQ sign-in, the app's login item carries login type 2.
		assertEquals(2, app().getLoginItem().getLogin_type());
		app.click(R.id.wx_image);
		// WeChat is refused at once with a toast and no dialog, and 300 ms later the login screen
		// is still on top.
		assertEquals(app().getString(R.string.login_token_not_wx), ShadowToast.getTextOfLatestToast());
		assertNull(dialog());
		app.until(() -> false, 300);
		assertTrue(app.describe(), app.top() instanceof LoginActivity);
	}

	@Test
	public void pushWhileOutsideTheAppShowsNotificationThatOpensIt() throws Exception {
		// NotifyService is created by the app's startService at its start; it starts KeepService in turn
		notify.create();
		Intent keep = null;
		// Robolectric only records startService calls, so this drains every recorded start and
		// keeps the last one aimed at KeepService; that service is then built from this intent by
		// hand.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(KeepService.class.getName())) keep = i;
		}
		assertNotNull(keep);
		Robolectric.buildService(KeepService.class, keep).create();
		assertNotNull(app.login("13912000005", "123456"));
		// the user leaves and the app's process ends; the push service lives on in its own process
		app().getLoginTcpManager().onDestroy();
		// Waits until the server no longer counts 1205 as online, so the message below finds the
		// user outside the app.
		assertTrue(app.until(() -> server.online(1205) == null, 3000));
		// A second user, 13912000009, logs in as a separate client at the server's host, which
		// defaults to 127.0.0.1.
		Peer peer = new Peer(System.getProperty("app.server.host", "127.0.0.1"), "13912000009", "123456");
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			// Sends a type 1 message to 1205 with its content encoded by the store's encoder, then
			// waits for the server's reply under the same code 200.
			peer.send(200, new JSONObject().put("receiver_id", 1205).put("type", 1).put("content", stubserver.Store.enc("在吗")));
			assertNotNull(peer.await(200, 3000));
			// the service polls every 10 s; the wait is cut short by waking it
			assertTrue(app.until(() -> {
				Thread t = ReflectionHelpers.getField(notify.get(), "mNotifyThread");
				// Only a thread in TIMED_WAITING, the sleep between polls, is interrupted, so a
				// poll that is in progress is not cut off.
				if (t != null && t.getState() == Thread.State.TIMED_WAITING) t.interrupt();
				return !shadowOf(nm).getAllNotifications().isEmpty();
			}, 5000));
		} finally {
			peer.close();
		}
		// The ticker is the app's fixed new-message line, not the content of the message.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("你有一条新消息，请查看", String.valueOf(n.tickerText));
		// The new driver is built before the notice's intent fires, so it sees the app start; the
		// app must reach the main screen and bring 1205 back online.
		AppDriver again = new AppDriver();
		n.contentIntent.send();
		assertNotNull(again.describe(), again.await(MainFragmentActivity.class, 10000));
		assertTrue(again.until(() -> server.online(1205) != null, 3000));
	}

	/** a finished recording as the device's camera leaves it: the file, and what the media reader finds in it */
	private static void recorded(String path) throws IOException {
		// Writes 20 KB of zeros and registers a 480 by 480 size for that path with the shadow
		// retriever, which is what the app reads back for the file.
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(new byte[20 * 1024]);
		}
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
	}

	private void label(int index) {
		GridView g = (GridView) app.top().findViewById(R.id.label_grid);
		// The item view comes from the adapter itself, so the click carries a real view, and the
		// position doubles as the id; one step then applies the selection.
		g.performItemClick(g.getAdapter().getView(index, null, g), index, index);
		app.step();
	}

	@Test
	public void applyAsAnchorWithVideoThenStatusIsPending() throws Exception {
		settings(6);
		app.click(R.id.anchor_apply_text);
		AnchorApplyActivity apply = app.await(AnchorApplyActivity.class, 3000);
		// Waits for any dialog to close before checking that the empty application form is shown.
		assertTrue(app.until(() -> dialog() == null, 3000));
		assertTrue(apply.findViewById(R.id.anchor_create_layout).isShown());
		// Picks the labels at positions 0 and 4, which the application stores as its tags in that
		// order.
		label(0);
		label(4);
		app.type(R.id.phone_edit, "13912000006");
		app.type(R.id.qq_edit, "12061206");
		app.type(R.id.apply_agent_edit, "王经纪");
		app.click(R.id.apply_video_text);
		ApplyVideoActivity rec = app.await(ApplyVideoActivity.class, 3000);
		assertNotNull(app.describe(), rec);
		// Reports a 320 by 320 surface to every callback on the fake holder, since the fake holder
		// never reports one by itself.
		SurfaceView surface = (SurfaceView) rec.findViewById(R.id.surface_view);
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			c.surfaceChanged(surface.getHolder(), 0, 320, 320);
		app.click(R.id.record_image);
		// the verification video must last 10 s (the screen reads the wall clock)
		assertTrue(app.until(() -> "00:10".equals(app.text(R.id.record_time_text)), 13000));
		// The second click stops recording once the counter has reached 00:10; recorded then
		// writes the file the app expects at its video path.
		app.click(R.id.record_image);
		recorded(FileLogic.VIDEO_FILE);
		app.click(R.id.ok_image);
		assertNotNull(app.describe(), app.await(ApplyPreviewActivity.class, 3000));
		app.click(R.id.ok_image);
		assertNotNull(app.describe(), app.await(AnchorApplyActivity.class, 3000));
		// Back on the form, the video entry's text has changed to the saved status.
		assertEquals(app().getString(R.string.save_status_text), app.text(R.id.apply_video_text));
		app.click(R.id.ok_text);
		assertTrue(app.describe(), toast("提交成功"));
		assertNotNull(app.await(SetActivity.class, 3000));
		JSONObject a = server.store.find("applications", "uid", 1206);
		assertEquals("12061206", a.optString("qq_number"));
		assertEquals("王经纪", a.optString("remark"));
		// The tags are the texts of the chosen labels, serialized as a JSON array.
		assertEquals("[\"唱歌\",\"旅游向导\"]", a.optJSONArray("tags").toString());
		String url = a.optString("verify_video_url");
		assertTrue(url, url.contains("/1206/video/") && url.endsWith(".mp4"));
		// The object key is the URL's part after /addit/, and the uploaded object has the same 20
		// KB as the recording.
		assertEquals(20 * 1024, server.object("addit", url.replaceAll("^.*/addit/", "")).length);
		// opened again, the application reads back as pending
		app.click(R.id.anchor_apply_text);
		apply = app.await(AnchorApplyActivity.class, 3000);
		assertTrue(app.until(() -> dialog() == null, 3000));
		assertTrue(apply.findViewById(R.id.anchor_audit_layout).isShown());
		assertFalse(apply.findViewById(R.id.anchor_create_layout).isShown());
	}

	@Test
	public void anchorApplicationNeedsPhoneQqAndTwoToThreeLabels() {
		settings(8);
		app.click(R.id.anchor_apply_text);
		assertNotNull(app.await(AnchorApplyActivity.class, 3000));
		// The checks run in order, phone first, then QQ, then the label count, and each one blocks
		// the submit with its own toast.
		app.click(R.id.ok_text);
		assertEquals(app().getString(R.string.anchor_phone_null_failure), ShadowToast.getTextOfLatestToast());
		app.type(R.id.phone_edit, "13912000008");
		app.click(R.id.ok_text);
		assertEquals(app().getString(R.string.anchor_qq_null_failure), ShadowToast.getTextOfLatestToast());
		app.type(R.id.qq_edit, "1208");
		label(1);
		app.click(R.id.ok_text);
		// One label is below the two required.
		assertEquals("请选择2个以上标签", ShadowToast.getTextOfLatestToast());
		label(2);
		label(3);
		// Labels 1, 2 and 3 make three, so picking 5 as a fourth is refused with the at-most-three
		// toast.
		label(5);
		assertEquals("最多选择3个标签", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts reaches the server.
		assertNull(server.store.find("applications", "uid", 1208));
	}
}
