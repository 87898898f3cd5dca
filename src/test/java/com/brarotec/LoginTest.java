/*
 * Drives the login, registration, password-reset, agreement, auto-login and session flows from the
 * welcome screen under Robolectric. AppDriver steps the app, and the shared StubServer holds the
 * users, the SMS codes and the online sessions. Tests act through the UI and then check the
 * server's store, the application's user info, toasts, broadcasts and the notice dialog. The
 * helpers open screens from the phone-login screen, request a fresh SMS code and wait for it, and
 * read or close the notice dialog.
 */
package com.brarotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.brarotec.agreement.AgreementActivity;
import com.brarotec.anchor.AnchorFragment;
import com.brarotec.login.LoginActivity;
import com.brarotec.login.phone.PhoneLoginActivity;
import com.brarotec.level.LevelLogic;
import com.brarotec.main.MainFragmentActivity;
import com.brarotec.pass.FindActivity;
import com.brarotec.register.RegisterActivity;
import com.brarotec.welcome.WelcomeActivity;
import com.net.login.Heartbeat;

import org.brarotec.data.MyApplication;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Peer;
import stubserver.Session;
import stubserver.StubServer;

/** Log in, register, find password, agreement, auto-login and the session, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * JUnit builds a new instance for each test, so each test gets a fresh AppDriver and the same
	 * shared server.
	 */
	private final StubServer server = AppDriver.server();
	private final AppDriver app = new AppDriver();

	@Test
	public void phoneLoginOpensMainScreenOnAnchorTab() {
		MainFragmentActivity main = app.login("13800000001", "123456");
		assertNotNull(app.describe(), main);
		// Each fragment must be visible exactly when it is the anchor fragment, so only the anchor
		// tab shows.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			assertEquals(f.getClass().getName(), f instanceof AnchorFragment, f.isVisible());
		}
		assertEquals(1, app().getUserInfo().getUser_id());
	}

	@Test
	public void wrongPasswordOrUnknownPhoneShowsTheServersMessageAndStays() {
		openFromPhoneLogin(0, PhoneLoginActivity.class);
		// Each case gives a phone, a password and the expected dialog message: one wrong password
		// and one unregistered number.
		for (String[] c : new String[][] { { "13800000001", "654321", "账号或密码错误" }, { "13903000049", "123456", "该手机号尚未注册" } }) {
			app.type(R.id.login_account_edit, c[0]);
			app.type(R.id.login_password_edit, c[1]);
			app.click(R.id.login_text);
			assertTrue(c[2], app.until(() -> c[2].equals(dialogText()), 5000));
			assertTrue(app.top() instanceof PhoneLoginActivity);
			// The dialog is closed before the next case; otherwise dialogText would still report
			// the previous message.
			closeDialog();
			assertNull(dialogText());
		}
		assertNull(app.top(MainFragmentActivity.class));
	}

	@Test
	public void registerWithSmsCodeLandsLoggedIn() {
		openFromPhoneLogin(R.id.register_text, RegisterActivity.class);
		String code = requestCode("13903000040");
		app.type(R.id.code_edit, code);
		app.type(R.id.password_edit, "abc123");
		app.click(R.id.ok_text);
		// Registration then logs in, so this waits longer than for a single screen change.
		assertNotNull(app.describe(), app.await(MainFragmentActivity.class, 10000));
		JSONObject u = server.store.find("users", "phone", "13903000040");
		// The store keeps the password exactly as typed.
		assertEquals("abc123", u.optString("password"));
		assertEquals(u.optInt("uid"), app().getUserInfo().getUser_id());
	}

	@Test
	public void registerRefusesUsedPhoneWrongAndExpiredCode() throws Exception {
		openFromPhoneLogin(R.id.register_text, RegisterActivity.class);
		String code = requestCode("13903000000");
		register(code, "已被注册");
		// The refused registration leaves that code as the last one sent to the phone.
		assertEquals(code, server.lastSmsCode("13903000000"));
		// the get-code button waits out its 60 s countdown; a person goes back and opens the screen again
		app.click(R.id.back_image);
		assertNotNull(app.await(PhoneLoginActivity.class, 5000));
		app.click(R.id.register_text);
		assertNotNull(app.await(RegisterActivity.class, 5000));
		code = requestCode("13903000041");
		// Picks whichever of two codes differs from the real one, so the mismatch is certain.
		register(code.equals("000000") ? "000001" : "000000", "验证码不匹配");
		synchronized (server.store) {
			// Moves the code's ctime, in seconds, one hour back under the store's lock, so the
			// same code now counts as expired.
			server.store.find("sms_codes", "phone", "13903000041").put("ctime", System.currentTimeMillis() / 1000 - 3600);
		}
		register(code, "验证码失效");
		assertNull(server.store.find("users", "phone", "13903000041"));
		assertTrue(app.top() instanceof RegisterActivity);
	}

	@Test
	public void findPasswordThenLogInWithTheNewOne() {
		openFromPhoneLogin(R.id.find_pass_text, FindActivity.class);
		String code = requestCode("13903000001");
		app.type(R.id.code_edit, code);
		app.type(R.id.password_edit, "newpass1");
		app.click(R.id.ok_text);
		assertNotNull(app.await(PhoneLoginActivity.class, 5000));
		// The login screen comes back with the phone already filled in, so only the new password
		// is typed.
		assertEquals("13903000001", app.text(R.id.login_account_edit));
		app.type(R.id.login_password_edit, "newpass1");
		app.click(R.id.login_text);
		assertNotNull(app.describe(), app.await(MainFragmentActivity.class, 10000));
	}

	@Test
	public void findPasswordRefusesUnknownPhone() {
		openFromPhoneLogin(R.id.find_pass_text, FindActivity.class);
		String code = requestCode("13903000042");
		app.type(R.id.code_edit, code);
		app.type(R.id.password_edit, "newpass1");
		app.click(R.id.ok_text);
		// String.valueOf turns a missing toast into "null", so the check fails cleanly instead of
		// throwing.
		assertTrue(app.until(() -> "手机号未注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
		assertTrue(app.top() instanceof FindActivity);
	}

	@Test
	public void agreementFromLoginAndRegisterScreens() throws Exception {
		app.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		app.await(LoginActivity.class, 5000);
		app.click(R.id.protocol_text);
		assertNotNull(app.await(AgreementActivity.class, 5000));
		String text = app.text(R.id.content_text);
		// The shown text must equal the asset file read as UTF-8.
		assertEquals(asset("txt/protocol.txt"), text);
		assertEquals(app().getString(R.string.user_protocol), app.text(R.id.title_text));
		app.click(R.id.back_image);
		assertTrue(app.describe(), app.until(() -> app.top() instanceof LoginActivity, 5000));
		app.click(R.id.login_phone_image);
		app.await(PhoneLoginActivity.class, 5000);
		app.click(R.id.register_text);
		app.await(RegisterActivity.class, 5000);
		app.click(R.id.protocol_text);
		assertNotNull(app.await(AgreementActivity.class, 5000));
		assertEquals(text, app.text(R.id.content_text));
	}

	@Test
	public void startAgainAfterLoginOpensMainScreenDirectly() {
		assertNotNull(app.login("13903000003", "123456"));
		Session first = server.online(303);
		// Stops the first connection, then starts a new driver from the welcome screen; auto-login
		// must reach the main screen and open a new session object for user 303.
		app().getLoginTcpManager().onDestroy();
		AppDriver again = new AppDriver();
		again.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		assertNotNull(again.describe(), again.await(MainFragmentActivity.class, 5000));
		assertTrue(again.until(() -> server.online(303) != null && server.online(303) != first, 5000));
		assertNull(again.top(LoginActivity.class));
	}

	@Test
	public void sessionBootstrapIsStoredAndHeartbeatAnswered() throws Exception {
		assertNotNull(app.login("13903000002", "123456"));
		MyApplication my = app();
		int gifts = server.store.table("gifts").size();
		LevelLogic levels = LevelLogic.getInstance(my);
		// Polls until every part of the session bootstrap has arrived: albums, unread counts,
		// every gift in the store, and both level tables.
		assertTrue(app.until(() -> my.getUserInfo().getAlbumData().getAlbumListSize() == 2 && my.getUserInfo().getGift_unread_num() == 2
				&& my.getUserInfo().getMsg_unread_num() == 1 && giftsStored(my) == gifts
				&& levels.getLevelInfo(LevelLogic.recharge_type, 0).getNext_number() > 0
				&& levels.getLevelInfo(LevelLogic.income_type, 0).getNext_number() > 0, 5000));
		assertEquals("老周", my.getUserInfo().getNick_name());
		String city = System.getProperty("app.location.city", "Shanghai"); // the location stand-in's fix
		assertTrue(app.until(() -> city.equals(server.store.find("users", "uid", 302).optString("login_city")), 5000));
		// the 30 s timer's tick, at once: the reply (id 1) arrives and clears the missed-beat count
		long before = heartbeatReplies();
		// Three missed beats are set first, so the count returning to 0 proves that the reply
		// cleared it.
		Heartbeat.getIntent(my).setHeartbeatSize(3);
		Heartbeat.getIntent(my).onSendHeartbeat();
		assertTrue(app.until(() -> heartbeatReplies() > before, 5000));
		assertEquals(0, Heartbeat.getIntent(my).getHeartbeatSize());
	}

	@Test
	public void loginElsewhereSendsTheFirstUserBackWithTheNotice() throws Exception {
		assertNotNull(app.login("13903000004", "123456"));
		// A second login with the same phone from a peer should push the app back to the login
		// screen; the peer is closed in finally even if assertions fail.
		Peer other = new Peer(System.getProperty("app.server.host", "127.0.0.1"), "13903000004", "123456");
		try {
			assertNotNull(app.describe(), app.await(LoginActivity.class, 5000));
			assertNull(app.top(MainFragmentActivity.class));
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kick_prompt), dialogText());
		} finally {
			other.close();
		}
	}

	// ---- helpers ----

	private static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	private void openFromPhoneLogin(int id, Class<? extends android.app.Activity> cls) {
		app.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		app.await(LoginActivity.class, 5000);
		app.click(R.id.login_phone_image);
		app.await(PhoneLoginActivity.class, 5000);
		if (id != 0) {
			app.click(id);
		}
		assertNotNull(app.await(cls, 5000));
	}

	private static String asset(String path) throws java.io.IOException {
		try (java.io.InputStream in = app().getAssets().open(path)) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** gifts of every class the app stored from 107 and the 108 per class */
	private static int giftsStored(MyApplication my) {
		int n = 0;
		// Iterates over a copy of the class list, since the app may still be filling it while the
		// test polls.
		for (int cid : new java.util.ArrayList<>(my.getGiftData().getGiftClassList())) {
			n += my.getGiftData().getGiftClassMap(cid).getGiftList().size();
		}
		return n;
	}

	private static long heartbeatReplies() {
		// Counts broadcasts whose type extra is 1, the heartbeat reply.
		return shadowOf(app()).getBroadcastIntents().stream().filter(i -> i.getIntExtra("org.brarotec.data.type", 0) == 1).count();
	}

	/** types the phone, taps "get code" and returns the code the server's SMS stand-in made */
	private String requestCode(String phone) {
		// Remembering the previous code makes the wait require a new one rather than one left from
		// an earlier request.
		String before = server.lastSmsCode(phone);
		app.type(R.id.phone_edit, phone);
		app.click(R.id.get_verify_code_layout);
		// The wait also requires the success toast, so the screen has handled the reply before the
		// code is used.
		assertTrue(app.until(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before)
				&& String.valueOf(ShadowToast.getTextOfLatestToast()).equals(app.top().getString(R.string.get_code_success)), 5000));
		return server.lastSmsCode(phone);
	}

	private void register(String code, String toast) {
		app.type(R.id.code_edit, code);
		app.type(R.id.password_edit, "abc123");
		app.click(R.id.ok_text);
		// Uses contains, since the toast may carry more than the key phrase.
		assertTrue(toast, app.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(toast), 5000));
	}

	/** the message of the notice dialog on screen, or null */
	private static String dialogText() {
		// Dialogs that were dismissed can remain in getShownDialogs, so only one still showing and
		// holding the prompt view counts.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			android.widget.TextView t = d.findViewById(R.id.dialog_prompt_text);
			if (d.isShowing() && t != null) {
				return t.getText().toString();
			}
		}
		return null;
	}

	/** taps the notice dialog's button, as a person does before trying again */
	private void closeDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Clicks the button of every notice dialog still showing, then steps so the dismissal
			// takes effect.
			if (d.isShowing() && d.findViewById(R.id.dialog_text) != null) {
				d.findViewById(R.id.dialog_text).performClick();
			}
		}
		app.step();
	}
}
