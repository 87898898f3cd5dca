/*
 * Drives the app's personal zone and short-video screens end to end under Robolectric through
 * AppDriver, then checks both what the screens show and what the StubServer's store holds. setUp
 * builds a fresh driver and server for each test and registers Gallery as the "media" content
 * provider, whose static file lists a test fills before it opens a picker. Helpers log in and open
 * MyZoneActivity, find and click list rows by their text, and read the store's zones and likes
 * tables. The tests walk picture selection, posting, replying, liking, deleting, video cover
 * choice and recording. Gallery's lists are static, so setUp has to clear them, or one test's
 * files would show up in the next test's picker.
 */
package com.brarotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.brarotec.anchor.info.AnchorInfoActivity;
import com.brarotec.pic.select.PicDirListActivity;
import com.brarotec.pic.select.PicPreViewActivity;
import com.brarotec.pic.select.PicSelectActivity;
import com.brarotec.shortvideo.ShortVideoItem;
import com.brarotec.shortvideo.info.ShortVideoInfoActivity;
import com.brarotec.shortvideo.recorder.CoverSelectActivity;
import com.brarotec.shortvideo.recorder.PreviewVideoActivity;
import com.brarotec.shortvideo.recorder.RecorderVideoActivity;
import com.brarotec.shortvideo.recorder.ReleaseVideoActivity;
import com.brarotec.user.shortvideo.UserShortVideoActivity;
import com.brarotec.zone.MyZoneActivity;
import com.brarotec.zone.create.ZoneCreateActivity;
import com.brarotec.zone.info.ZoneInfoActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.brarotec.logic.FileLogic;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZoneTest {

	/** the device's picture store: rows of (path, size) that the picker's MediaStore query reads */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so tests add files without holding the provider instance; each query reads
		 * whichever list its URI selects.
		 */
		static final List<File> files = new ArrayList<File>(), videos = new ArrayList<File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has exactly the columns the caller asked for, in the caller's order.
			MatrixCursor c = new MatrixCursor(projection);
			for (File f : uri.getPath().contains("video") ? videos : files) {
				Object[] row = new Object[projection.length];
				// The "_data" column gets the file path and every other requested column gets the
				// file length, so a projection of (_data, _size) yields (path, length) for each
				// file.
				for (int i = 0; i < row.length; i++) row[i] = projection[i].equals("_data") ? f.getPath() : f.length();
				c.addRow(row);
			}
			return c;
		}

		// @formatter:off
		@Override public String getType(Uri uri) { return null; }
		/**
		 * Writes are not supported: insert returns no URI, and delete and update report zero rows.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		// @formatter:on
	}

	/**
	 * Each test gets a fresh root folder for its picture and video files, which is removed after
	 * the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private AppDriver app;
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// The test keeps the server so it can inspect its tables and stored objects after UI
		// steps.
		server = AppDriver.server();
		app = new AppDriver();
		Robolectric.setupContentProvider(Gallery.class, "media");
		Gallery.files.clear();
		Gallery.videos.clear();
	}

	// ---- helpers ----

	private MyZoneActivity openMyZone(String phone) {
		// Every test account uses the same password; the screen description is the failure
		// message, so a failed step shows what was on screen.
		assertNotNull(app.describe(), app.login(phone, "123456"));
		app.click(R.id.personal_image);
		// Polls for up to 5 s until the user-space entry is shown before clicking it.
		assertTrue(app.describe(), app.until(() -> app.top().findViewById(R.id.user_space_layout).isShown(), 5000));
		app.click(R.id.user_space_layout);
		return app.await(MyZoneActivity.class, 5000);
	}

	private boolean sees(String text) {
		// Searches the whole screen description rather than one view, so text in any visible
		// widget counts.
		return app.until(() -> app.describe().contains(text), 5000);
	}

	private void popupClick(int id) {
		// The popup's content is not in the top activity's view tree, so the click goes through
		// the latest popup window Robolectric recorded; step then lets the click's effects run.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		app.step();
	}

	private void dialogClick(int id) {
		// Dialog content is likewise outside the activity's views, so the latest dialog is
		// searched instead.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		app.step();
	}

	/** the laid-out row of a list or grid that shows text, scrolling the list to it as a person would */
	private View row(int listId, String text) {
		// AbsListView covers both ListView and GridView, so this works for lists and picture
		// grids.
		android.widget.AbsListView l = (android.widget.AbsListView) app.top().findViewById(listId);
		for (int i = 0; i < l.getCount(); i++) {
			// A fresh view is built for each adapter position, so rows that are not on screen can
			// still be matched by their text.
			if (!AppDriver.texts(l.getAdapter().getView(i, null, l)).contains(text)) continue;
			// Scrolls the matching position into view; step lets layout run so the row exists
			// among the list's children, which is the view a real tap would hit.
			l.setSelection(i);
			app.step();
			// If no laid-out child shows the text, the outer loop moves on to later positions with
			// the same text.
			for (int c = 0; c < l.getChildCount(); c++)
				if (AppDriver.texts(l.getChildAt(c)).contains(text)) return l.getChildAt(c);
		}
		// Reached when no position shows the text, or none became a laid-out child.
		throw new AssertionError(text + " not in " + app.describe());
	}

	/** the texts of every row of the screen's list, as it shows them when scrolled there */
	private String rows() {
		StringBuilder sb = new StringBuilder();
		android.widget.AbsListView l = (android.widget.AbsListView) app.top().findViewById(R.id.data_list);
		// Concatenates every row's texts in adapter order, off-screen rows included, so indexOf
		// comparisons follow list order; a screen without data_list gives an empty string and
		// waiting callers keep polling.
		for (int i = 0; l != null && i < l.getCount(); i++) sb.append(AppDriver.texts(l.getAdapter().getView(i, null, l)));
		return sb.toString();
	}

	private boolean listed(String text) {
		// Polls for up to 5 s, since rows arrive after the server answers.
		return app.until(() -> rows().contains(text), 5000);
	}

	private void clickRow(int listId, String text) {
		android.widget.AbsListView l = (android.widget.AbsListView) app.top().findViewById(listId);
		View r = row(listId, text);
		// Passes the laid-out view and its real position, so the item listener sees the same
		// position a tap would give.
		l.performItemClick(r, l.getPositionForView(r), 0);
		app.step();
	}

	private File picture(String folder, String name) throws Exception {
		// The folder name becomes the picture's parent directory, e.g. Camera holds a.png and
		// b.png and Screenshots holds c.png in the first picker test.
		File f = new File(tmp.getRoot(), folder + "/" + name);
		f.getParentFile().mkdirs();
		// Copies a real PNG from the app's resources so the file decodes as an image;
		// REPLACE_EXISTING lets a name be written again.
		Files.copy(new File("src/main/res/drawable/add_pic.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Gallery rows follow the order of these calls.
		Gallery.files.add(f);
		return f;
	}

	private List<JSONObject> zones(long uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		// Iterates over a copy of the table; optLong gives 0 for a row without uid, so such rows
		// never match a positive uid.
		for (JSONObject z : new ArrayList<JSONObject>(server.store.table("zones"))) if (z.optLong("uid") == uid) out.add(z);
		return out;
	}

	// ---- jobs ----

	@Test
	public void myZoneListsOwnPosts() {
		// Phone numbers ending in 0 through 4 are checked as uids 900 through 904 in the tests
		// below.
		MyZoneActivity zone = openMyZone("13909000000");
		assertNotNull(app.describe(), zone);
		assertTrue(app.describe(), listed("九零的第二条动态"));
		String rows = rows();
		// The second post must come before the first, so the newest is shown first; if the first
		// is missing, indexOf returns -1 and the comparison fails.
		assertTrue(rows, rows.indexOf("九零的第二条动态") >= 0 && rows.indexOf("九零的第二条动态") < rows.indexOf("九零的第一条动态"));
	}

	@Test
	public void myZoneLoadsOlderPostsAtTheEnd() {
		assertNotNull(openMyZone("13909000004"));
		assertTrue(app.describe(), listed("九四的第05条动态"));
		// Splitting on the shared prefix gives one more piece than there are occurrences, so 20
		// rows give 21 pieces and the first page holds 20 posts.
		assertEquals(rows(), 20, rows().split("九四的第").length - 1);
		// scrolled to its end, the list asks for the posts after the first 20, and none twice
		ListView l = (ListView) app.top().findViewById(R.id.data_list);
		// Scrolls 400 px per poll until the oldest post, number 01, appears, for up to 8 s.
		assertTrue(rows(), app.until(() -> {
			l.scrollListBy(400);
			return rows().contains("九四的第01条动态");
		}, 8000));
		// Scrolls once more at the end: the count must stay 24, i.e. the 4 older posts were added
		// once and no page was appended twice.
		l.scrollListBy(400);
		app.step();
		assertEquals(rows(), 24, rows().split("九四的第").length - 1);
	}

	@Test
	public void createPostWithPicturesFromPicker() throws Exception {
		picture("Camera", "a.png");
		picture("Camera", "b.png");
		picture("Screenshots", "c.png");
		assertNotNull(openMyZone("13909000001"));
		app.click(R.id.create_image);
		popupClick(R.id.photo_text);
		assertNotNull(app.describe(), app.await(PicSelectActivity.class, 3000));
		// folders: all pictures, Camera (2), Screenshots (1)
		app.click(R.id.album_text);
		assertNotNull(app.await(PicDirListActivity.class, 3000));
		assertTrue(app.describe(), sees("Camera"));
		clickRow(R.id.dir_list, "Camera");
		assertNotNull(app.await(PicSelectActivity.class, 3000));
		assertTrue(app.describe(), sees("Camera"));
		GridView grid = (GridView) app.top().findViewById(R.id.pic_grid);
		// Polls until the grid lays out exactly Camera's two pictures.
		app.until(() -> grid.getChildCount() == 2, 3000);
		assertEquals(2, grid.getChildCount());
		// Tapping the selection mark selects the picture without opening the preview; tapping the
		// cell itself opens the preview below.
		grid.getChildAt(0).findViewById(R.id.item_selected_image).performClick();
		app.step();
		// preview from the second picture, select it there too, and finish
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		app.step();
		assertNotNull(app.await(PicPreViewActivity.class, 3000));
		// The counter shows 1 from the grid selection and 2 after selecting again in the preview.
		assertTrue(app.describe(), sees("完成(1)"));
		app.click(R.id.select_image);
		assertTrue(app.describe(), sees("完成(2)"));
		app.click(R.id.ok_text);
		assertNotNull(app.describe(), app.await(ZoneCreateActivity.class, 5000));
		GridView pics = (GridView) app.top().findViewById(R.id.pic_grid);
		assertEquals(3, pics.getAdapter().getCount()); // two pictures and the add cell
		app.type(R.id.content_edit, "新动态带两张图");
		app.click(R.id.create_text);
		assertNotNull(app.describe(), app.await(MyZoneActivity.class, 10000));
		assertTrue(app.describe(), listed("新动态带两张图"));
		// Phone number 13909000001 is checked as uid 901.
		List<JSONObject> mine = zones(901);
		assertEquals(1, mine.size());
		assertEquals(2, mine.get(0).getJSONArray("pics").length());
		String big = mine.get(0).getJSONArray("pics").getJSONObject(0).getString("big_pic");
		// The stored URL holds the user's image path; the part after /addit/ is the uploaded
		// object's key, which must exist in the server's addit store.
		assertTrue(big, big.contains("/901/image/"));
		assertNotNull(big, server.object("addit", big.replaceAll("^.*/addit/", "")));
	}

	@Test
	public void pickerStopsAtNinePicturesAndPostNeedsText() throws Exception {
		// Ten pictures, one more than the picker accepts.
		for (int i = 0; i < 10; i++) picture("Camera", "p" + i + ".png");
		assertNotNull(openMyZone("13909000000"));
		int before = zones(900).size();
		app.click(R.id.create_image);
		popupClick(R.id.photo_text);
		assertNotNull(app.await(PicSelectActivity.class, 3000));
		GridView grid = (GridView) app.top().findViewById(R.id.pic_grid);
		assertTrue(app.until(() -> grid.getChildCount() == 10, 3000));
		for (int i = 0; i < 10; i++) {
			grid.getChildAt(i).findViewById(R.id.item_selected_image).performClick();
			app.step();
		}
		// The tenth selection is refused with the limit toast and the counter stays at 9.
		assertEquals("图片选择已达上限", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(9)", app.text(R.id.ok_text));
		// the preview keeps the same limit
		grid.performItemClick(grid.getChildAt(9), 9, 0);
		assertNotNull(app.await(PicPreViewActivity.class, 3000));
		app.click(R.id.select_image);
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
		app.click(R.id.ok_text);
		assertNotNull(app.describe(), app.await(ZoneCreateActivity.class, 5000));
		assertEquals(9, ((GridView) app.top().findViewById(R.id.pic_grid)).getAdapter().getCount()); // no add cell past nine
		// no text, no post
		app.click(R.id.create_text);
		assertEquals("动态内容不能为空", ShadowToast.getTextOfLatestToast());
		// Only lets 500 ms of app time pass, so a post sent late would still show up in the checks
		// below.
		app.until(() -> false, 500);
		assertTrue(app.top() instanceof ZoneCreateActivity);
		assertEquals(before, zones(900).size());
	}

	@Test
	public void postDetailReplyLikeDeleteAndAuthorsProfile() throws Exception {
		assertNotNull(openMyZone("13909000002"));
		assertTrue(app.describe(), listed("九二等你回复"));
		// Tapping the post's content text opens its detail screen.
		row(R.id.data_list, "九二等你回复").findViewById(R.id.item_content_text).performClick();
		app.step();
		assertNotNull(app.describe(), app.await(ZoneInfoActivity.class, 3000));
		assertTrue(app.describe(), listed("沙发"));
		// reply: type and press enter
		app.type(R.id.msg_content_edit, "谢谢捧场");
		View edit = app.top().findViewById(R.id.msg_content_edit);
		// A down and an up Enter event on the edit box send the reply; no button is clicked.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertTrue(app.describe(), listed("谢谢捧场"));
		assertNotNull(server.store.find("zone_replies", "content", "谢谢捧场"));
		// like, then unlike
		row(R.id.data_list, "九二等你回复").findViewById(R.id.item_thumbs_text).performClick();
		// Both the store's like count for post 902 and the shown count must change; the second
		// click toggles the like back to 0.
		assertTrue(app.until(() -> likes(902) == 1 && thumbs("九二等你回复").equals("1"), 3000));
		row(R.id.data_list, "九二等你回复").findViewById(R.id.item_thumbs_text).performClick();
		assertTrue(app.until(() -> likes(902) == 0 && thumbs("九二等你回复").equals("0"), 3000));
		// the author of a reply: an anchor whose profile lists the anchor's posts
		row(R.id.data_list, "沙发").findViewById(R.id.item_head_image).performClick();
		assertNotNull(app.describe(), app.await(AnchorInfoActivity.class, 3000));
		assertTrue(app.describe(), listed("九零的第二条动态"));
		// scrolled down, the profile shows its second title bar with its own back button
		app.click(app.top().findViewById(R.id.back_image).isShown() ? R.id.back_image : R.id.back_1_image);
		assertNotNull(app.await(ZoneInfoActivity.class, 3000));
		// delete the post
		app.click(R.id.detele_text);
		dialogClick(R.id.dialog_right_text);
		assertNotNull(app.describe(), app.await(MyZoneActivity.class, 3000));
		// After confirming, the post must leave the store and the list, and its reply must leave
		// zone_replies too.
		assertTrue(app.until(() -> server.store.find("zones", "id", 902) == null, 3000));
		assertTrue(app.describe(), app.until(() -> !rows().contains("九二等你回复"), 3000));
		assertEquals(null, server.store.find("zone_replies", "content", "谢谢捧场"));
	}

	@Test
	public void pickVideoChooseCoverAndReleaseAsPost() throws Exception {
		File clip = new File(tmp.newFolder("Movies"), "clip.mp4");
		// Twelve bytes are written; the last assertion compares the uploaded video object's length
		// with these 12.
		Files.write(clip.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' });
		Gallery.videos.add(clip);
		String path = clip.getPath();
		// what the device's decoder reads from the clip: 16 s, 480x640, a frame every 2 s
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "16000");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "640");
		// Eight frames at 0, 2, ... 14 s, given in microseconds (i * 2000 * 1000); frame i is
		// filled with 0xff000000 + i, so cover() reads back i, e.g. frame 3 gives pixel 0xff000003
		// and 3.
		Bitmap[] frames = new Bitmap[8];
		for (int i = 0; i < 8; i++) {
			frames[i] = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
			frames[i].eraseColor(0xff000000 + i);
			ShadowMediaMetadataRetriever.addFrame(path, i * 2000 * 1000L, frames[i]);
		}
		MyZoneActivity zone = openMyZone("13909000003");
		app.click(R.id.create_image);
		popupClick(R.id.upload_text);
		// app.outside records intents sent out of the app; the last one is the video pick request.
		Intent pick = app.outside.get(app.outside.size() - 1);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("video/*", pick.getType());
		// the gallery answers with the clip
		shadowOf(zone).callOnActivityResult(20005, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/1")));
		assertNotNull(app.describe(), app.await(PreviewVideoActivity.class, 3000));
		app.click(R.id.ok_image);
		ReleaseVideoActivity release = app.await(ReleaseVideoActivity.class, 3000);
		assertNotNull(app.describe(), release);
		// Before any choice the cover is frame 1.
		assertEquals(1, cover(release));
		// choose the fourth frame as cover; the picker opens at the chosen one next time
		app.click(R.id.cover_image);
		assertNotNull(app.await(CoverSelectActivity.class, 3000));
		// Integer division gives 260 / 7 = 37, so x = 37 * 3 + 5 = 116; a down event at (116, 10)
		// on the frame strip must choose frame 3.
		int x = (320 - 60) / 7 * 3 + 5;
		app.top().findViewById(R.id.media_pic_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
		app.click(R.id.ok_text);
		assertNotNull(app.await(ReleaseVideoActivity.class, 3000));
		assertEquals(3, cover(release));
		// the picker reopens at the chosen frame: confirming at once keeps it
		app.click(R.id.cover_image);
		assertNotNull(app.await(CoverSelectActivity.class, 3000));
		app.click(R.id.ok_text);
		assertNotNull(app.await(ReleaseVideoActivity.class, 3000));
		assertEquals(3, cover(release));
		app.type(R.id.content_edit, "我的第一个视频");
		// The counter reads 7/140 after the seven typed characters.
		assertEquals("7/140", app.text(R.id.num_text));
		app.click(R.id.send_text);
		assertNotNull(app.describe(), app.await(MyZoneActivity.class, 10000));
		assertTrue(app.describe(), listed("我的第一个视频"));
		List<JSONObject> mine = zones(903);
		assertEquals(1, mine.size());
		JSONObject post = mine.get(0);
		// vsec is the 16000 ms duration in whole seconds.
		assertEquals(16, post.getInt("vsec"));
		assertTrue(post.toString(), post.getString("vurl").contains("/903/video/") && post.getString("vcoverpic").contains("/903/image/"));
		String key = post.getString("vurl").replaceAll("^.*/addit/", "");
		// The uploaded video is the 12-byte clip written above.
		assertEquals(12, server.object("addit", key).length);
	}

	@Test
	public void recordWithCameraAndMicrophoneNeedsTenSeconds() {
		assertNotNull(openMyZone("13909000003"));
		app.click(R.id.create_image);
		popupClick(R.id.shoot_text);
		RecorderVideoActivity rec = app.await(RecorderVideoActivity.class, 3000);
		assertNotNull(app.describe(), rec);
		// the window's surface appears: the screen opens the camera
		SurfaceView surface = (SurfaceView) rec.findViewById(R.id.surface_view);
		// Calls each callback the screen registered on the fake holder with a 320x320 surface,
		// which makes the screen open the camera.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			c.surfaceChanged(surface.getHolder(), 0, 320, 320);
		app.click(R.id.record_image);
		// The recorder is read from the activity's private mRecorder field by reflection.
		MediaRecorder recorder = ReflectionHelpers.getField(rec, "mRecorder");
		ShadowMediaRecorder r = shadowOf(recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, r.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, r.getAudioSource());
		assertEquals(MediaRecorder.VideoSource.CAMERA, r.getVideoSource());
		assertEquals(MediaRecorder.VideoEncoder.H264, r.getVideoEncoder());
		assertEquals(FileLogic.VIDEO_FILE, r.getOutputPath());
		// Polls until the clock has moved past 00:00, i.e. recording time is counting.
		assertTrue(app.until(() -> !"00:00".equals(app.text(R.id.record_time_text)), 3000));
		app.click(R.id.record_image);
		// The second click stops and releases the recorder and shows the confirm button.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, r.getState());
		assertTrue(rec.findViewById(R.id.ok_image).isShown());
		// too short for a post
		app.click(R.id.ok_image);
		// A clip shorter than the limit is refused and the recorder screen stays on top.
		assertEquals("不少于10秒", ShadowToast.getTextOfLatestToast());
		assertEquals(rec, app.top());
		// record again: the clock starts over
		app.click(R.id.rerecord_image);
		assertEquals("00:00", app.text(R.id.record_time_text));
		assertTrue(!rec.findViewById(R.id.ok_image).isShown());
	}

	@Test
	public void userShortVideoListStartedByIntentOpensDetail() {
		assertNotNull(app.login("13800000001", "123456"));
		// Started directly by intent with user_id 901 while signed in as another account.
		app.start(UserShortVideoActivity.class, new Intent().putExtra("user_id", 901));
		assertTrue(app.describe(), listed("九一的小视频"));
		row(R.id.data_list, "九一的小视频").findViewById(R.id.item_content_text).performClick();
		app.step();
		assertNotNull(app.describe(), app.await(ShortVideoInfoActivity.class, 3000));
		assertTrue(app.describe(), listed("拍得真好"));
	}

	@Test
	public void shortVideoDetailStartedByIntentRepliesLikesAndDeletes() {
		assertNotNull(app.login("13909000001", "123456"));
		// The item passed by intent carries vid 900, uid 901 and its size; the screen loads the
		// video's text and replies from it.
		ShortVideoItem item = new ShortVideoItem();
		item.setVid(900);
		item.setUid(901);
		item.setWidth(480);
		item.setHeight(640);
		app.start(ShortVideoInfoActivity.class, new Intent().putExtra("ShortVideoItem", item));
		assertTrue(app.describe(), listed("九一的小视频"));
		assertTrue(app.describe(), listed("拍得真好"));
		app.type(R.id.msg_content_edit, "谢谢大家");
		View edit = app.top().findViewById(R.id.msg_content_edit);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertTrue(app.describe(), listed("谢谢大家"));
		assertNotNull(server.store.find("video_replies", "content", "谢谢大家"));
		row(R.id.data_list, "九一的小视频").findViewById(R.id.item_thumbs_text).performClick();
		assertTrue(app.until(() -> server.store.find("video_likes", "vid", 900) != null, 3000));
		// the owner deletes someone's reply
		row(R.id.data_list, "拍得真好").findViewById(R.id.item_delete_text).performClick();
		assertTrue(app.until(() -> server.store.find("video_replies", "content", "拍得真好") == null, 3000));
		assertTrue(app.describe(), app.until(() -> !rows().contains("拍得真好"), 3000));
		// and the video
		app.click(R.id.more_image);
		popupClick(R.id.delete_text);
		dialogClick(R.id.dialog_right_text);
		assertTrue(app.until(() -> server.store.find("videos", "vid", 900) == null, 3000));
		assertTrue(app.describe(), app.until(() -> !(app.top() instanceof ShortVideoInfoActivity), 3000));
	}

	/** which frame the cover shows (frame i is filled with colour i) */
	private static int cover(Activity a) {
		// The cover view's drawable has to be a BitmapDrawable, or the cast fails.
		Bitmap b = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) a.findViewById(R.id.cover_image)).getDrawable()).getBitmap();
		// The low byte is the blue channel, which holds the frame index set when the frames were
		// made.
		return b.getPixel(0, 0) & 0xff;
	}

	private String thumbs(String post) {
		return ((android.widget.TextView) row(R.id.data_list, post).findViewById(R.id.item_thumbs_text)).getText().toString();
	}

	private int likes(long zid) {
		int n = 0;
		// Counts like rows whose zid matches, over a copy of the table; a missing zid reads as 0.
		for (JSONObject l : new ArrayList<JSONObject>(server.store.table("zone_likes"))) n += l.optLong("zid") == zid ? 1 : 0;
		return n;
	}
}
