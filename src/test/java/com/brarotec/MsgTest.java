/*
 * Runs the chat and inbox screens end to end under Robolectric against a stub server. An AppDriver
 * steps the app's screens while a Peer logs in to the same server as the other user, and each test
 * checks both the text the screens show and the rows the server keeps. chatWithFan is the common
 * way in: it logs in as the anchor and reaches a chat through her fans list and a fan's profile.
 * The peer sends JSON built by text(), waits for the server's replies by command number, and
 * fetches message bodies with unread(); both directions encode content with Store.enc and decode
 * it with Store.dec. The server's store outlives each test, so the tests that send nothing compare
 * message counts with counts taken before they act.
 */
package com.brarotec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.brarotec.anchor.info.AnchorShowBigActivity;
import com.brarotec.main.MainFragmentActivity;
import com.brarotec.msg.MsgActivity;
import com.brarotec.msg.MsgListActivity;
import com.brarotec.welcome.WelcomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.brarotec.logic.FileLogic;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.Peer;
import stubserver.Store;

/** Private chat and the inbox: the app is one user, the stub server's Peer the other. */
@RunWith(RobolectricTestRunner.class)
public class MsgTest {
	/**
	 * The stub server's host, overridable by the app.server.host system property; it also builds
	 * the port-7080 addresses where clips and pictures are put and fetched.
	 */
	private static final String HOST = System.getProperty("app.server.host", "127.0.0.1");
	private static final String ANCHOR = "13905000000"; // uid 500, an anchor whose fans are 501, 503, 505 and 507

	@Test
	public void textWithFaceReachesPeerAndBothHistoriesSurviveRestart() throws Exception {
		Peer peer = peer("13905000001");
		AppDriver app = new AppDriver();
		chatWithFan(app, "阿宽");
		app.type(R.id.msg_content_edit, "你好");
		((EditText) app.top().findViewById(R.id.msg_content_edit)).setSelection(2);
		app.click(R.id.expression_image);
		// The face panel must be shown before its pager is read; its first child is then used as
		// the grid of the first page.
		app.until(() -> app.top().findViewById(R.id.face_grid_viewpager) != null && app.top().findViewById(R.id.face_grid_viewpager).isShown(), 2000);
		AdapterView<?> faces = (AdapterView<?>) ((ViewGroup) app.top().findViewById(R.id.face_grid_viewpager)).getChildAt(0);
		// Position 0 is the first face, which the edit field shows as the bracketed tag expected
		// on the next line.
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		assertEquals("你好[表情01]", app.text(R.id.msg_content_edit));
		enter(app);
		// An emptied field is the sign that Enter went through the send path rather than adding a
		// new line.
		assertEquals("", app.text(R.id.msg_content_edit));
		assertTrue(app.describe(), app.until(() -> app.describe().contains("你好[表情01]"), 2000));

		// Command 175 is the notice the peer gets for a new message; it names the sender, here uid
		// 500, the anchor.
		assertEquals(500, peer.await(175, 3000).getInt("sender"));
		// The notice holds no text, so the peer fetches its unread list; content and sender name
		// arrive encoded.
		JSONObject got = unread(peer).getJSONObject(0);
		assertEquals("你好[表情01]", Store.dec(got.getString("scontent")));
		assertEquals("晓月", Store.dec(got.getString("sname")));
		peer.send(200, text(500, "收到[表情02]"));
		// The server answers the peer's send with a 200 reply whose result 0 is taken as accepted
		// before the app is checked.
		assertEquals(0, peer.await(200, 3000).getInt("result"));
		assertTrue(app.describe(), app.until(() -> app.describe().contains("收到[表情02]"), 3000));

		// the app starts again with its saved login (its old connection gone with the old process):
		// the history comes from its database
		((org.brarotec.data.MyApplication) app.top().getApplication()).getLoginTcpManager().onDestroy();
		// A copy is walked because finishing an activity may change app.stack while the loop runs.
		for (Activity a : new ArrayList<>(app.stack)) a.finish();
		app.step();
		AppDriver again = new AppDriver();
		// Starting from the launcher intent, without calling login, shows the saved login is used
		// on restart.
		again.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		assertNotNull(again.describe(), again.await(MainFragmentActivity.class, 10000));
		again.click(R.id.personal_image);
		again.click(R.id.msg_layout);
		assertNotNull(again.await(MsgListActivity.class, 2000));
		item(again, R.id.data_list, "阿宽");
		assertNotNull(again.await(MsgActivity.class, 2000));
		String chat = again.describe();
		// Both messages must be present and in order: the sent one somewhere after the start, the
		// reply after it.
		assertTrue(chat, chat.indexOf("你好[表情01]") > 0 && chat.indexOf("收到[表情02]") > chat.indexOf("你好[表情01]"));
		// the peer's side is kept by the server
		assertEquals(1, messages(500, 501).size());
		assertEquals(1, messages(501, 500).size());
		peer.close();
	}

	@Test
	public void voiceClipIsRecordedSentAndPlayed() throws Exception {
		// Every clip reports 3500 ms; the chat rounds this up to 4 seconds, which both voice_sec
		// and the row's 4'' check.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3500, 0));
		Peer peer = peer("13905000003");
		AppDriver app = new AppDriver();
		chatWithFan(app, "老董");
		app.click(R.id.audio_image);
		View talk = app.top().findViewById(R.id.msg_audio_text);
		assertTrue(talk.isShown());
		// These bytes replace whatever the recorder writes, so the uploaded file can be compared
		// byte for byte.
		byte[] clip = "#!AMR\n voice of uid 500".getBytes("UTF-8");
		record(app, talk, clip, 0);

		assertEquals(500, peer.await(175, 5000).getInt("sender"));
		// A voice message's decoded content is itself JSON holding the clip's address and length.
		JSONObject voice = new JSONObject(Store.dec(unread(peer).getJSONObject(0).getString("scontent")));
		assertEquals(4, voice.getInt("voice_sec"));
		assertArrayEquals(clip, get(voice.getString("voice_url")));
		assertTrue(app.until(() -> app.describe().contains("4''"), 2000));

		// the peer answers with its own clip, which the app fetches and plays
		byte[] answer = "#!AMR\n voice of uid 503".getBytes("UTF-8");
		String url = "http://" + HOST + ":7080/addit/TempFolder/503/voice/answer.mp3";
		// The clip is put on the server first so the app's download finds it.
		put(url, answer);
		// text() builds a text message; overriding type with 2 turns it into a voice message.
		peer.send(200, text(500, new JSONObject().put("voice_url", url).put("voice_sec", 6).toString()).put("type", 2));
		// downloaded: the row's spinner goes, the unplayed mark stays until it is tapped
		assertTrue(app.until(() -> app.describe().contains("6''") && !row(app, R.id.item_play_flag_image).findViewById(R.id.item_sending_probar).isShown(), 5000));
		// Downloads land in PIC_FILE under the MD5 of their address, so the local file can be
		// compared with the bytes put.
		File local = new File(FileLogic.PIC_FILE + org.brarotec.logic.TextLogic.getIntent().getMD5(url));
		assertArrayEquals(answer, Files.readAllBytes(local.toPath()));
		assertTrue(row(app, R.id.item_play_flag_image).findViewById(R.id.item_play_flag_image).isShown());
		row(app, R.id.item_play_flag_image).findViewById(R.id.item_voice_image).performClick();
		// Playing the clip clears the mark, so no shown play flag remains anywhere in the list.
		assertTrue(app.until(() -> views(app.top().findViewById(R.id.data_list), R.id.item_play_flag_image).isEmpty(), 1000));
		peer.close();
	}

	@Test
	public void picturesFromGalleryAndCameraUploadAndShowOnBothSides() throws Exception {
		Peer peer = peer("13905000005");
		AppDriver app = new AppDriver();
		chatWithFan(app, "大刘");
		// A real 640x480 PNG on external storage, whose path the gallery provider returns for any
		// query.
		File shot = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/shot.png");
		shot.getParentFile().mkdirs();
		Files.write(shot.toPath(), png(640, 480));
		GalleryProvider.path = shot.getPath();
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		Robolectric.buildContentProvider(GalleryProvider.class).create(info);

		menu(app, "图片");
		// app.outside collects the intents the screen started for other apps; the last one is the
		// gallery pick.
		Intent pick = app.outside.remove(app.outside.size() - 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(app.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		JSONObject fromGallery = picture(peer);
		assertEquals(640, fromGallery.getInt("width"));
		// The big picture is uploaded unchanged; the small one is checked only for being
		// non-empty.
		assertArrayEquals(png(640, 480), get(fromGallery.getString("big_pic")));
		assertTrue(get(fromGallery.getString("small_pic")).length > 0);

		menu(app, "拍照");
		Intent capture = app.outside.remove(app.outside.size() - 1);
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
		assertNotNull(capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
		// The camera result carries no data, so the app must read the file it asked the camera to
		// write: PIC_FILE_TEMP, filled here with a 300x400 image.
		Files.write(new File(FileLogic.PIC_FILE_TEMP).toPath(), png(300, 400));
		shadowOf(app.top()).receiveResult(capture, Activity.RESULT_OK, null);
		JSONObject fromCamera = picture(peer);
		assertEquals(400, fromCamera.getInt("height"));
		assertTrue(get(fromCamera.getString("big_pic")).length > 0);
		// One row for the gallery picture and one for the camera picture.
		assertTrue(app.until(() -> views(app.top().findViewById(R.id.data_list), R.id.item_pic_image).size() == 2, 2000));

		// a picture from the peer shows in the chat and opens large
		String big = "http://" + HOST + ":7080/addit/TempFolder/505/image/b.jpg";
		put(big, png(200, 100));
		// Type 3 marks a picture message; both sizes point at the same uploaded file.
		peer.send(200, text(500, new JSONObject().put("small_pic", big).put("big_pic", big).put("width", 200).put("height", 100).toString()).put("type", 3));
		assertTrue(app.until(() -> views(app.top().findViewById(R.id.data_list), R.id.item_pic_image).size() == 3, 3000));
		List<View> pics = views(app.top().findViewById(R.id.data_list), R.id.item_pic_image);
		// The newest picture row is the peer's, the last of the three.
		pics.get(pics.size() - 1).performClick();
		assertNotNull(app.await(AnchorShowBigActivity.class, 2000));
		peer.close();
	}

	@Test
	public void inboxOpensFromBadgeAndPersonalTabWithUnreadCounts() throws Exception {
		// Two peers: one sends before the app logs in, the other while it runs.
		Peer peer = peer("13905000004"), waiting = peer("13905000008");
		// a message that waits on the server at login: the badge counts it, the inbox lists it
		waiting.send(200, text(502, "先留个言"));
		// The message to uid 502 is stored on the server before that user logs in.
		assertEquals(0, waiting.await(200, 3000).getInt("result"));
		AppDriver app = new AppDriver();
		assertNotNull(app.login("13905000002", "123456"));
		// The badge counts the one message waiting at login.
		assertTrue(app.describe(), app.until(() -> app.describe().contains("新消息1"), 5000));
		tap(app, "新消息1");
		assertNotNull(app.await(MsgListActivity.class, 2000));
		assertTrue(app.describe(), app.until(() -> app.describe().contains("小梅 | 先留个言 |"), 5000));
		app.click(R.id.back_image);
		app.await(MainFragmentActivity.class, 2000);
		// Two more messages from another peer raise the badge from 1 to 3.
		peer.send(200, text(502, "在吗"));
		peer.send(200, text(502, "看到回我"));
		assertTrue(app.describe(), app.until(() -> app.describe().contains("新消息3"), 5000));
		tap(app, "新消息3");
		assertNotNull(app.await(MsgListActivity.class, 2000));
		String inbox = app.describe();
		// That conversation's row shows its last text and its unread count of 2.
		assertTrue(inbox, inbox.contains("阿芳 | 看到回我 |") && inbox.contains("| 2 |"));
		item(app, R.id.data_list, "阿芳");
		assertNotNull(app.await(MsgActivity.class, 2000));
		assertTrue(app.describe().contains("在吗"));
		app.click(R.id.back_image);
		assertNotNull(app.await(MsgListActivity.class, 2000));
		// Opening the chat clears that conversation's count.
		assertFalse(app.describe(), app.describe().contains("| 2 |"));
		app.click(R.id.back_image);
		app.await(MainFragmentActivity.class, 2000);
		// Only the message waiting from before login is still unread, so the badge drops back to
		// 1.
		assertTrue(app.describe(), app.describe().contains("新消息1"));
		app.click(R.id.personal_image);
		// The personal tab's message entry shows the same count as the badge.
		assertTrue(app.describe(), app.describe().contains("消息 | 1 |"));
		app.click(R.id.msg_layout);
		assertNotNull(app.await(MsgListActivity.class, 2000));
		assertTrue(app.describe().contains("阿芳"));
		peer.close();
		waiting.close();
	}

	@Test
	public void clearingAChatEmptiesItsHistory() throws Exception {
		Peer peer = peer("13905000007");
		AppDriver app = new AppDriver();
		chatWithFan(app, "阿龙");
		app.type(R.id.msg_content_edit, "第一条");
		enter(app);
		peer.send(200, text(500, "第二条"));
		assertTrue(app.until(() -> app.describe().contains("第二条"), 3000));
		app.click(R.id.more_image);
		// The more button opens a popup window, taken as the latest one the application shadow
		// recorded.
		View menu = shadowOf(app.top().getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(menu.isShown());
		menu.findViewById(R.id.clear_text).performClick();
		// The right-hand button of the confirm dialog goes ahead with the clearing.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		app.step();
		assertEquals("已清空", ShadowToast.getTextOfLatestToast());
		assertFalse(app.describe().contains("第一条") || app.describe().contains("第二条"));
		while (!(app.top() instanceof MainFragmentActivity)) app.click(R.id.back_image);
		app.click(R.id.msg_layout);
		item(app, R.id.data_list, "阿龙");
		assertNotNull(app.await(MsgActivity.class, 2000));
		// The history stays gone after the chat is reopened, so it was cleared from storage and
		// not just from the screen.
		assertFalse(app.describe().contains("第一条") || app.describe().contains("第二条"));
		peer.close();
	}

	@Test
	public void emptyOrBlankMessageIsNotSent() throws Exception {
		AppDriver app = new AppDriver();
		chatWithFan(app, "阿宽");
		// The server's stored messages persist across tests, so the count is compared with its
		// value before acting.
		int before = messages(500, 501).size();
		// Enter is pressed once on an empty field and once on spaces only.
		enter(app);
		app.type(R.id.msg_content_edit, "   ");
		enter(app);
		// A condition that never holds, used to let 500 ms pass so any send would have time to
		// reach the list or the server.
		app.until(() -> false, 500);
		assertEquals(0, ((AdapterView<?>) app.top().findViewById(R.id.data_list)).getCount());
		assertEquals(before, messages(500, 501).size());
	}

	@Test
	public void tooShortOrCancelledRecordingIsNotSent() throws Exception {
		AppDriver app = new AppDriver();
		chatWithFan(app, "阿龙");
		int before = messages(500, 507).size();
		app.click(R.id.audio_image);
		View talk = app.top().findViewById(R.id.msg_audio_text);
		// 1.5 s counts as 2 seconds: the recorder lets it through, the chat wants more than 2
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		record(app, talk, "#!AMR\n short".getBytes("UTF-8"), 0);
		// 1500 ms rounds up to 2 seconds, which the chat still refuses with this toast.
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		// a long clip, but the finger slides up before it lets go
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		// A lift of 80 px slides the finger up before release, which cancels the clip.
		record(app, talk, "#!AMR\n cancelled".getBytes("UTF-8"), 80);
		app.until(() -> false, 500);
		assertEquals(0, ((AdapterView<?>) app.top().findViewById(R.id.data_list)).getCount());
		assertEquals(before, messages(500, 507).size());
	}

	@Test
	public void messageFromAnotherUserStaysOutOfTheOpenChatAndCountsInTheInbox() throws Exception {
		Peer first = peer("13905000008"), other = peer("13905000004");
		AppDriver app = new AppDriver();
		assertNotNull(app.login("13905000006", "123456"));
		first.send(200, text(506, "一起吃饭"));
		assertTrue(app.describe(), app.until(() -> app.describe().contains("新消息1"), 5000));
		tap(app, "新消息1");
		assertNotNull(app.await(MsgListActivity.class, 2000));
		item(app, R.id.data_list, "小梅");
		assertNotNull(app.await(MsgActivity.class, 2000));
		other.send(200, text(506, "别的会话"));
		assertEquals(0, other.await(200, 3000).getInt("result"));
		app.until(() -> false, 1500);
		assertFalse(app.describe(), app.describe().contains("别的会话"));
		app.click(R.id.back_image);
		assertNotNull(app.await(MsgListActivity.class, 2000));
		String inbox = app.describe();
		// the other conversation has one unread, the one just read none
		assertTrue(inbox, inbox.contains("阿芳 | 别的会话 | 刚刚 | 1 |") && inbox.contains("小梅 | 一起吃饭 | 刚刚 |"));
		assertFalse(inbox, inbox.contains("一起吃饭 | 刚刚 | 1 |"));
		first.close();
		other.close();
	}

	// ---- helpers ----

	private static JSONObject text(long to, String content) throws Exception {
		// A text message (type 1) to one receiver, its content encoded as the server expects.
		return new JSONObject().put("receiver_id", to).put("type", 1).put("content", Store.enc(content)).put("client_flag", 1);
	}

	/** the Peer logged in; the server of this JVM is started first */
	private static Peer peer(String phone) throws Exception {
		// Makes sure the server of this JVM is running before the peer connects.
		AppDriver.server();
		return new Peer(HOST, phone, "123456");
	}

	/** logs in as the anchor 500, opens her fans and the profile of one, then its message button */
	private static void chatWithFan(AppDriver app, String fan) {
		AppDriver.server();
		assertNotNull(app.login(ANCHOR, "123456"));
		app.click(R.id.personal_image);
		app.click(R.id.fans_layout);
		// The fans list loads from the server, so the fan's name is awaited before tapping it.
		assertTrue(app.describe(), app.until(() -> app.describe().contains(fan), 3000));
		tap(app, fan);
		// The profile has loaded once its message button text shows.
		assertTrue(app.describe(), app.until(() -> app.describe().contains("私信"), 3000));
		app.click(R.id.msg_layout);
		assertNotNull(app.describe(), app.await(MsgActivity.class, 3000));
		assertTrue(app.describe().contains(fan));
	}

	/** the Enter key on the message field, as the keyboard sends it */
	private static void enter(AppDriver app) {
		EditText e = (EditText) app.top().findViewById(R.id.msg_content_edit);
		// Both key halves are sent, as a keyboard does; step then lets the handlers run.
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		app.step();
	}

	/** holds the talk button, the microphone writes clip, then lets go (after sliding up by lift pixels) */
	private static void record(AppDriver app, View talk, byte[] clip, int lift) throws Exception {
		// All events share down time t; the move and up events come 150, 400 and 450 ms later.
		long t = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		// A real sleep lets the recorder start and create its file before the move event.
		Thread.sleep(150);
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, 10, 100, 0));
		// The recorder's file starts with audio_; earlier clips may still be there, so the newest
		// is taken, and on equal times the later one in the array wins.
		File[] files = new File(FileLogic.PIC_FILE).listFiles((d, n) -> n.startsWith("audio_"));
		assertTrue("recording started", files != null && files.length > 0);
		File newest = files[0];
		for (File f : files) if (f.lastModified() >= newest.lastModified()) newest = f;
		// Overwriting the file while recording fixes the bytes that will be uploaded.
		Files.write(newest.toPath(), clip);
		app.until(() -> false, 300);
		// With lift 0 the finger stays put; a positive lift moves it up by that many pixels before
		// release.
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 10, 100 - lift, 0));
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 10, 100 - lift, 0));
		app.step();
	}

	/** opens the "+" panel and taps one of its entries */
	private static void menu(AppDriver app, String entry) {
		app.click(R.id.add_image);
		item(app, R.id.menu_grid, entry);
	}

	/** the peer's next picture message: its 175 notice, then the content from 174 */
	private static JSONObject picture(Peer peer) throws Exception {
		// Up to 8 s for the upload before the notice arrives.
		assertNotNull(peer.await(175, 8000));
		JSONObject m = unread(peer).getJSONObject(0);
		assertEquals(3, m.getInt("type"));
		return new JSONObject(Store.dec(m.getString("scontent")));
	}

	private static org.json.JSONArray unread(Peer peer) throws Exception {
		// Command 174 with an empty body asks the server for the peer's unread list; the reply
		// comes back under the same command.
		peer.send(174, new JSONObject());
		return peer.await(174, 3000).getJSONArray("unread_msg_list");
	}

	/** the list row that holds a view with this id */
	private static View row(AppDriver app, int id) {
		List<View> v = views(app.top().findViewById(R.id.data_list), id);
		// With no match a blank, detached View is returned instead of null; otherwise the parent
		// of the first match.
		return v.isEmpty() ? new View(app.top()) : (View) v.get(0).getParent();
	}

	private static List<View> views(View v, int id) {
		List<View> out = new ArrayList<>();
		// Only shown views count, so marks hidden in a row are not found.
		if (v.getId() == id && v.isShown()) out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), id));
		return out;
	}

	/** messages the server keeps from one user to another */
	private static List<JSONObject> messages(long from, long to) {
		List<JSONObject> out = new ArrayList<>();
		// Reads the messages table under the store's lock, the same lock taken when the tables are
		// changed.
		synchronized (AppDriver.server().store) {
			for (JSONObject m : AppDriver.server().store.table("messages"))
				if (m.optLong("sender") == from && m.optLong("receiver") == to) out.add(m);
		}
		return out;
	}

	/**
	 * A blank RGB image of the given size encoded as PNG; the gallery test calls it twice with one
	 * size and compares bytes, which relies on the encoding coming out the same each time.
	 */
	private static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static void put(String url, byte[] data) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("PUT");
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(data);
		}
		// The server must accept the upload with 200 before the test goes on.
		assertEquals(200, c.getResponseCode());
	}

	/** taps the innermost view with a click listener that shows text */
	private static void tap(AppDriver app, String text) {
		// The search starts at the window's root, so the whole screen is covered.
		View v = clickable(app.top().getWindow().getDecorView(), text);
		assertNotNull(text + " in " + app.describe(), v);
		v.performClick();
		app.step();
	}

	private static View clickable(View v, String text) {
		// Branches that are not visible or show no such text are pruned at once.
		if (v.getVisibility() != View.VISIBLE || !AppDriver.texts(v).contains(text)) return null;
		// Children are tried first, so the deepest matching view with a listener wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = clickable(((ViewGroup) v).getChildAt(i), text);
			if (c != null) return c;
		}
		// If no child qualifies, this view is used only if it has a click listener; otherwise the
		// search returns to the parent.
		return v.hasOnClickListeners() ? v : null;
	}

	/** taps the item of a list or grid that shows text */
	private static void item(AppDriver app, int list, String text) {
		// A step first, so the list has laid out the rows being searched.
		app.step();
		AdapterView<?> l = (AdapterView<?>) app.top().findViewById(list);
		for (int i = 0; i < l.getChildCount(); i++)
			if (AppDriver.texts(l.getChildAt(i)).contains(text)) {
				// Only rows on screen are searched; the child index plus the first visible
				// position gives the adapter position.
				int pos = l.getFirstVisiblePosition() + i;
				l.performItemClick(l.getChildAt(i), pos, l.getItemIdAtPosition(pos));
				app.step();
				return;
			}
		throw new AssertionError("no item " + text + " in " + app.describe());
	}

	/** the system's media store: the gallery holds one picture at path; a scanned file gets a media id */
	public static class GalleryProvider extends ContentProvider {
		/**
		 * Set by the test before the provider is created, and returned by every query.
		 */
		static String path;

		@Override public boolean onCreate() { return true; }

		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A single _data column holding the picture's file path, whatever the address asked
			// for.
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			// Every call returns the same content address.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/2"));
			return out;
		}

		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
