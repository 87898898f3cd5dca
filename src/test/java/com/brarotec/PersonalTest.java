/*
 * Drives the personal tab and the screens reached from it, logging in as the users numbered 1000
 * plus n in the stub server and checking both what the screens show and the server's store rows,
 * which the tests read directly and sometimes change. Each test instance shares the server and
 * gets its own AppDriver. personal(n) logs in and opens the tab, userInfo opens the profile, and
 * pick, edit and listTap drive its editors. Screens that call a camera or gallery app are answered
 * by answer() from the intents collected in app.outside, with the media store provider registered
 * before each test by mediaStore() and fed file paths by gallery().
 */
package com.brarotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brarotec.gift.RecordGiftActivity;
import com.brarotec.level.ConsulLevelActivity;
import com.brarotec.level.UserLevelActivity;
import com.brarotec.main.MainFragmentActivity;
import com.brarotec.ranking.RankingActivity;
import com.brarotec.recommend.RecommendActivity;
import com.brarotec.recommend.RecommendData;
import com.brarotec.user.UserInfoAcrivity;
import com.brarotec.user.modify.CityModifyActivity;
import com.brarotec.user.modify.NameModifyActivity;
import com.brarotec.user.modify.ProvinceModifyActivity;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The personal tab, profile editing, head picture, album, the levels, rankings, recommendations and gift records screens, and closing a screen with a drag. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

	/**
	 * The one server every test in this JVM shares.
	 */
	private final StubServer server = AppDriver.server();
	private final AppDriver app = new AppDriver();

	private JSONObject user(long uid) {
		// Tests poll fields of the returned object inside until(), which relies on the store
		// updating that object in place.
		return server.store.find("users", "uid", uid);
	}

	/** logs in with one of this class's users (uid 1000 + n) and opens the personal tab */
	private MainFragmentActivity personal(int n) {
		// Two-digit n: n 2 gives a phone ending in 02, the user with uid 1002.
		MainFragmentActivity main = app.login(String.format("139100000%02d", n), "123456");
		assertNotNull(app.describe(), main);
		app.click(R.id.personal_image);
		// Gives the tab 400 ms to load.
		app.until(() -> false, 400);
		return main;
	}

	private UserInfoAcrivity userInfo() {
		app.click(R.id.user_pic_layout);
		UserInfoAcrivity a = app.await(UserInfoAcrivity.class, 3000);
		assertNotNull(app.describe(), a);
		return a;
	}

	private PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p != null && p.isShowing());
		return p;
	}

	/** drags a picker wheel as a finger would; each step moves one entry (negative: towards the later entries) */
	private static void drag(View picker, int steps) {
		// One wheel entry in pixels: a 14 sp text height times 2.8; with scaledDensity 1.0 that is
		// 39.2 px, so 20 steps drag 784 px down.
		float h = 14 * picker.getResources().getDisplayMetrics().scaledDensity * 2.8f;
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		// Positive steps drag downward, negative ones upward.
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400 + steps * h, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400 + steps * h, 0));
	}

	/** in a picker menu: drags the given wheel, then taps OK */
	private void pick(int row, int picker, int steps) {
		app.click(row);
		View menu = popup().getContentView();
		// Picker 0 means only OK is tapped, keeping the menu's shown value.
		if (picker != 0) drag(menu.findViewById(picker), steps);
		menu.findViewById(R.id.ok_text).performClick();
		app.step();
	}

	/** edits a text field on its own screen and saves it */
	private void edit(int row, String text) {
		app.click(row);
		// Waits until the field's editor screen has replaced the profile on top.
		app.until(() -> !(app.top() instanceof UserInfoAcrivity), 2000);
		app.type(R.id.content_edit, text);
		app.click(R.id.save_text);
		assertNotNull(app.describe(), app.await(UserInfoAcrivity.class, 3000));
	}

	private static void listTap(ListView list, String text) {
		// Matches adapter items equal to the text and uses its index as both position and id.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		throw new AssertionError(text + " not in the list");
	}

	@Test
	public void personalTabShowsProfileWealthFollowsAndAlbum() {
		personal(2);
		String s = app.describe();
		assertTrue(s, s.contains("相册丙") && s.contains("欢迎来聊天") && s.contains("1000.00"));
		// The number of users this one follows.
		assertEquals("1", app.text(R.id.follow_text));
		View strip = app.top().findViewById(R.id.include_user_pic);
		// The photo strip has two dot indicators, so a third one stays gone.
		assertEquals(View.VISIBLE, strip.findViewById(R.id.dot_image_2).getVisibility());
		assertEquals(View.GONE, strip.findViewById(R.id.dot_image_3).getVisibility());
		assertEquals(View.GONE, app.top().findViewById(R.id.user_space_layout).getVisibility());
	}

	@Test
	public void everyProfileFieldReachesTheServerAndShowsAfterRestart() {
		personal(0);
		userInfo();
		edit(R.id.name_layout, "新名字");
		app.click(R.id.sex_layout);
		app.click(R.id.set_female_layout);
		app.await(UserInfoAcrivity.class, 2000);
		edit(R.id.mood_layout, "今天很好");
		// 20 entries on the year wheel set a birthday 20 years back, stored as that year and shown
		// as an age of 20.
		pick(R.id.age_layout, R.id.year_picker, 20);
		// These drags give the height/weight, measurements and blood type checked against the
		// server below.
		pick(R.id.stature_layout, R.id.height_picker, -2);
		pick(R.id.bwh_layout, R.id.waist_picker, -3);
		pick(R.id.blood_layout, R.id.blood_picker, -2);
		edit(R.id.nation_layout, "回族");
		edit(R.id.job_layout, "教师");
		edit(R.id.school_layout, "北大");
		app.click(R.id.addr_layout);
		listTap((ListView) app.await(ProvinceModifyActivity.class, 2000).findViewById(R.id.data_list), "广东");
		listTap((ListView) app.await(CityModifyActivity.class, 2000).findViewById(R.id.data_list), "深圳");
		app.await(UserInfoAcrivity.class, 2000);

		int year = Calendar.getInstance().get(Calendar.YEAR) - 20;
		JSONObject u = user(1000);
		// The address is the last edit, so once its province reaches the server the earlier fields
		// have been sent too.
		assertTrue(u.toString(), app.until(() -> "广东".equals(u.optString("province")), 3000));
		assertEquals("新名字", u.optString("nname"));
		// Choosing female stores sex 2.
		assertEquals(2, u.optInt("usex"));
		assertEquals("今天很好", u.optString("umood"));
		assertTrue(u.optString("birthday"), u.optString("birthday").startsWith(year + "-"));
		assertEquals("172cm/50kg", u.optString("stature"));
		assertEquals("50/53/50", u.optString("bwh"));
		assertEquals("AB型", u.optString("blood"));
		assertEquals("回族", u.optString("nation"));
		assertEquals("教师", u.optString("job"));
		assertEquals("北大", u.optString("school"));
		assertEquals("深圳", u.optString("city"));

		// restart: the process ends (screens, connection, memory), then the launcher logs in with the saved account
		for (Activity a : app.stack) a.finish();
		app.step();
		org.brarotec.data.MyApplication my = (org.brarotec.data.MyApplication) RuntimeEnvironment.getApplication();
		// Closes the connection, stops the heartbeat and reruns the application's onCreate, so the
		// next start behaves as a new process.
		my.getLoginTcpManager().onDestroy();
		com.net.login.Heartbeat.getIntent(my).onStopHeartbeat();
		my.onCreate();
		AppDriver again = new AppDriver();
		again.start(com.brarotec.welcome.WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		assertNotNull(again.describe(), again.await(MainFragmentActivity.class, 10000));
		again.click(R.id.personal_image);
		// the name row opens the same profile as the head picture
		again.click(R.id.title_layout);
		assertNotNull(again.await(UserInfoAcrivity.class, 3000));
		String s = again.describe();
		// The shown values now come from what was saved, since the old screens and memory are
		// gone.
		for (String v : new String[] { "新名字", "女", "广东 深圳", "今天很好", "20岁", "172cm/50kg", "50/53/50", "AB型", "回族", "教师", "北大" })
			assertTrue(v + " in " + s, s.contains(v));
	}

	@Test
	public void emptyNameIsRefusedAndNothingIsSent() {
		personal(4);
		userInfo();
		app.click(R.id.name_layout);
		app.await(NameModifyActivity.class, 2000);
		// An empty name is refused with a toast, the editor stays open and the stored name is
		// unchanged.
		app.type(R.id.content_edit, "");
		app.click(R.id.save_text);
		app.until(() -> false, 300);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(app.top() instanceof NameModifyActivity);
		assertEquals("空名戊", user(1004).optString("nname"));
		// an unchanged name closes the screen without a request
		app.type(R.id.content_edit, "空名戊");
		app.click(R.id.save_text);
		assertNotNull(app.await(UserInfoAcrivity.class, 2000));
	}

	@Test
	public void anAnchorCannotRenameHimself() {
		personal(3);
		userInfo();
		// An anchor's name row shows no arrow, and tapping it opens nothing.
		assertEquals(View.INVISIBLE, app.top().findViewById(R.id.name_right_image).getVisibility());
		app.click(R.id.name_layout);
		app.until(() -> false, 300);
		assertTrue(app.describe(), app.top() instanceof UserInfoAcrivity);
	}

	private Activity open(Class<? extends Activity> cls, Intent extras) {
		// An explicit intent for the screen, with any extras copied over.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (extras != null) in.putExtras(extras);
		return app.start(cls, in);
	}

	@Test
	public void levelPagesFollowThe117Tables() {
		personal(5);
		open(UserLevelActivity.class, null);
		// recharge 60000 passes the thresholds of levels 2 and 3 (10000, 50000): level 3, next 4 at 100000
		assertEquals("3", app.text(R.id.level_text));
		assertEquals("4", app.text(R.id.next_level_text));
		assertEquals("距下一等级还需400椒币", app.text(R.id.next_level_num_text));
		app.click(R.id.back_image);
		open(ConsulLevelActivity.class, null);
		// The consul level page shows its level as stars.
		assertEquals("3星", app.text(R.id.level_text));
	}

	/** the name of the user ranked first by the given key, from the server's data */
	private String first(String key) {
		// the server ranks the highest first, the later row first among equals
		java.util.List<JSONObject> users = server.store.table("users");
		JSONObject best = null;
		// Scanning from the end with a strict > keeps the later row among equals: for values 5, 7,
		// 7 the last 7 is taken and the middle one never replaces it.
		for (int i = users.size() - 1; i >= 0; i--)
			if (best == null || users.get(i).optLong(key) > best.optLong(key)) best = users.get(i);
		return best.optString("nname");
	}

	@Test
	public void rankingTabsListTheRankedUsers() {
		personal(0);
		open(RankingActivity.class, null);
		// Each tab's first row should read rank 1 followed by that user's name.
		String regal = "| 1 | " + first("wrecharge") + " |", goddess = "| 1 | " + first("wincome") + " |";
		assertTrue(app.describe(), app.until(() -> app.describe().contains(regal), 3000));
		app.click(R.id.goddess_text);
		// Switching tabs shows the goddess tab's indicator.
		assertEquals(View.VISIBLE, app.top().findViewById(R.id.goddess_image).getVisibility());
		assertTrue(app.describe(), app.until(() -> app.describe().contains(goddess), 3000));
	}

	@Test
	public void recommendedAnchorsOfAClass() {
		personal(0);
		// The screen reads a RecommendData under the key RecommendData; its class id picks the
		// anchors and its name becomes the title.
		RecommendData d = new RecommendData();
		d.setCid(1);
		d.setCname("推荐主播");
		Intent extras = new Intent();
		extras.putExtra("RecommendData", d);
		open(RecommendActivity.class, extras);
		assertTrue(app.describe(), app.until(() -> app.describe().contains("梦琪"), 3000));
		assertEquals("推荐主播", app.text(R.id.title_text));
	}

	@Test
	public void receivedGiftRecordsGroupedByDay() {
		personal(3);
		open(RecordGiftActivity.class, null);
		assertTrue(app.describe(), app.until(() -> app.describe().contains("阿明"), 3000));
		String s = app.describe();
		// The shown count mark is checked, and the two senders must appear in this order.
		assertTrue(s, s.contains("X3") && s.contains("大卫") && s.indexOf("大卫") < s.indexOf("阿明"));
		assertEquals(View.GONE, app.top().findViewById(R.id.record_not_text).getVisibility());
		// Opening the records marks the received gift log row as read on the server.
		assertEquals(1, server.store.find("gift_logs", "id", 1000).optInt("read"));
	}

	@Test
	public void receivedGiftRecordsLoadTheNextPageAtTheFooter() throws Exception {
		java.util.List<JSONObject> logs = server.store.table("gift_logs"), older = new java.util.ArrayList<JSONObject>();
		// 25 extra logs for uid 1003 with ids 5000 to 5024 and rising send times, added to the
		// shared table.
		for (int i = 0; i < 25; i++)
			older.add(new JSONObject().put("id", 5000 + i).put("gid", 1).put("snum", 1).put("suid", 1).put("ruid", 1003).put("stime", 1690000000 + i).put("vid", 0).put("read", 0));
		// The table is changed under the store's lock, as the server reads it.
		synchronized (server.store) {
			logs.addAll(older);
		}
		try {
			personal(3);
			ListView list = open(RecordGiftActivity.class, null).findViewById(R.id.data_list);
			// scrolled to its end, the list asks for the page after the 20 records it holds
			assertTrue(app.describe(), app.until(() -> {
				// Each poll scrolls to the last record, above any footer, which asks for the next
				// page; the test ends when every added log has been served and marked read.
				list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
				return older.stream().allMatch(g -> g.optInt("read") == 1);
			}, 8000));
			// 27 records under the header rows of their three days
			assertTrue(app.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 30, 2000));
		} finally {
			synchronized (server.store) {
				// The added logs are removed even if the test fails, so later tests see the table
				// as it was.
				logs.removeAll(older);
			}
		}
	}

	@Test
	public void aDragFromTheLeftEdgeSlidesTheScreenOutToTheRight() {
		personal(5);
		Activity level = open(UserLevelActivity.class, null);
		ViewGroup swipe = ((com.brarotec.MySwipeBackActivity) level).getSwipeBackLayout();
		View content = swipe.getChildAt(0);
		int w = swipe.getWidth();
		long t = SystemClock.uptimeMillis();
		// The drag starts 2 px from the left edge, where the swipe layout takes it.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 300, 0));
		// Moves in 40 px steps up to half the width.
		for (int x = 40; x <= w / 2; x += 40) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 300, 0));
		// The content follows the finger by more than a third of the width.
		assertTrue(content.getTranslationX() > w / 3);
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + w, MotionEvent.ACTION_UP, w / 2, 300, 0));
		// released past the threshold, the screen goes on to the right and closes
		app.step();
		// After release the content keeps going right and the screen finishes.
		assertTrue("" + content.getTranslationX(), content.getTranslationX() > w / 3);
		assertTrue(app.until(level::isFinishing, 2000));
	}

	/** Stand-in for the system's media store: files handed to the camera are scanned, and a picked picture's row names its file. */
	public static class MediaStand extends android.content.ContentProvider {
		/**
		 * The list index of each path is the media id in its content address.
		 */
		static final java.util.List<String> files = new java.util.ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			// The address ends with the current list size, the index the next added path will
			// take.
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/file/" + files.size()));
			return out;
		}

		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] { android.provider.MediaStore.Images.Media.DATA });
			// The last path segment is read as an index into files; a non-numeric segment throws
			// NumberFormatException.
			c.addRow(new Object[] { files.get(Integer.parseInt(uri.getLastPathSegment())) });
			return c;
		}

		public String getType(android.net.Uri uri) {
			return "image/jpeg";
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@org.junit.Before
	public void mediaStore() {
		// Emptied and registered under the authority media before each test, so ids start at 0.
		MediaStand.files.clear();
		org.robolectric.Robolectric.setupContentProvider(MediaStand.class, "media");
	}

	/** a picture the gallery offers: its content address */
	private static android.net.Uri gallery(java.io.File f) {
		MediaStand.files.add(f.getPath());
		// The id is the index of the path just added.
		return android.net.Uri.parse("content://media/external/images/media/" + (MediaStand.files.size() - 1));
	}

	/** an image as a camera or gallery app leaves it */
	private static java.io.File photo(String path, int color) throws Exception {
		java.io.File f = new java.io.File(path);
		f.getParentFile().mkdirs();
		// A 600x800 bitmap filled with one colour, saved as JPEG at quality 90.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(600, 800, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** the outside app (camera, gallery) that the screen started last answers with a result */
	private void answer(String action, int result, Intent data) {
		Intent asked = null;
		// The last matching intent is taken and removed, so a later answer cannot reuse it.
		for (Intent i : app.outside) if (action.equals(i.getAction())) asked = i;
		assertNotNull(action + " not started: " + app.outside, asked);
		app.outside.remove(asked);
		shadowOf(app.top()).receiveResult(asked, result, data);
		app.step();
	}

	@Test
	public void headPictureFromTheCameraIsCroppedUploadedAndShown() throws Exception {
		personal(1);
		userInfo();
		app.click(R.id.pic_layout);
		app.await(com.brarotec.user.modify.HeadModifyActivity.class, 2000);
		app.click(R.id.photo_text);
		// The camera answers with no data, so the app reads this file it asked the camera to
		// write.
		photo(org.brarotec.logic.FileLogic.PIC_FILE_TEMP, 0xff3366cc);
		answer("android.media.action.IMAGE_CAPTURE", Activity.RESULT_OK, null);
		assertNotNull(app.describe(), app.await(com.brarotec.user.modify.SetHeadActivity.class, 2000));
		app.click(R.id.ok_text);
		JSONObject u = user(1001);
		// The small head address appears on the server's user row once the upload is done.
		assertTrue(app.describe(), app.until(() -> !u.optString("hsmall").isEmpty(), 8000));
		assertTrue(app.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		// Both stored head pictures exist as objects under the part of their address after
		// /addit/.
		assertNotNull(server.object("addit", u.optString("hsmall").replaceFirst(".*/addit/", "")));
		assertNotNull(server.object("addit", u.optString("hbig").replaceFirst(".*/addit/", "")));
		// back on the head screen, the uploaded picture comes from the server and shows
		assertNotNull(app.await(com.brarotec.user.modify.HeadModifyActivity.class, 2000));
		android.widget.ImageView head = (android.widget.ImageView) app.top().findViewById(R.id.head_pic_image);
		// A rounded drawable shows the picture went through the image loader's rounded displayer.
		assertTrue(app.until(() -> head.getDrawable() instanceof com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable, 5000));
	}

	private int photos(long uid) {
		int n = 0;
		// Counts the photo rows of one user.
		for (JSONObject p : server.store.table("photos")) n += p.optLong("uid") == uid ? 1 : 0;
		return n;
	}

	@Test
	public void albumPhotoIsAddedFromTheGalleryViewedSetAsCoverAndDeleted() throws Exception {
		personal(2);
		UserInfoAcrivity info = userInfo();
		android.widget.LinearLayout strip = (android.widget.LinearLayout) info.findViewById(R.id.data_layout);
		// User 1002 starts with two photos in the strip.
		assertEquals(2, strip.getChildCount());
		app.click(R.id.add_pic_image);
		popup().getContentView().findViewById(R.id.album_text).performClick();
		app.step();
		answer(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(gallery(photo(RuntimeEnvironment.getApplication().getCacheDir() + "/pick.jpg", 0xffcc3333))));
		assertNotNull(app.describe(), app.await(com.brarotec.user.modify.AddPhotoActivity.class, 2000));
		app.click(R.id.ok_text);
		assertTrue(app.describe(), app.until(() -> app.top() == info && strip.getChildCount() == 3, 8000));
		assertEquals(3, photos(1002));
		// The newest pic_id is one below the next id the store would hand out.
		JSONObject added = server.store.find("photos", "pic_id", server.store.nextId("photos", "pic_id") - 1);
		assertEquals(1002, added.optLong("uid"));
		assertNotNull(server.object("addit", added.optString("big_pic").replaceFirst(".*/addit/", "")));

		// the new photo, full size: set it as the cover, then delete it
		strip.getChildAt(2).findViewById(R.id.item_pic_layout).performClick();
		assertNotNull(app.describe(), app.await(com.brarotec.user.ShowBigActivity.class, 2000));
		app.click(R.id.more_image);
		popup().getContentView().findViewById(R.id.cover_text).performClick();
		assertTrue(app.until(() -> added.optInt("is_cover") == 1, 3000));
		// Setting the new cover clears the flag on photo 1000, the previous cover.
		assertEquals(0, server.store.find("photos", "pic_id", 1000).optInt("is_cover"));
		app.click(R.id.more_image);
		popup().getContentView().findViewById(R.id.delete_text).performClick();
		assertTrue(app.until(() -> photos(1002) == 2, 3000));
		// Deleting the cover makes photo 1000 the cover again, and the uploaded file is removed
		// from the server.
		assertEquals(1, server.store.find("photos", "pic_id", 1000).optInt("is_cover"));
		assertTrue(app.until(() -> server.object("addit", added.optString("big_pic").replaceFirst(".*/addit/", "")) == null, 3000));
		app.click(R.id.back_image);
		assertTrue(app.describe(), app.until(() -> app.top() == info && strip.getChildCount() == 2, 3000));
	}
}
