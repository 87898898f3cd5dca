/*
 * Robolectric tests that drive the app through AppDriver against a stub server. The tests read the
 * server's Store tables (users, banners, follows, reports) and change some of them for a while.
 * Each test logs in, reaches the main screen's anchor list, and clicks through search, profile,
 * fans, following or report screens. app.until waits out the asynchronous loads, and the checks
 * cover both the views and the server's tables. Helpers read rows through the adapter's getView,
 * so rows off screen count, and they lay out the real cell before clicking it. Store edits are
 * made under the store's lock and undone in finally.
 */
package com.brarotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotec.alarm.AlarmLogic;
import com.brarotec.anchor.info.AnchorDetailActivity;
import com.brarotec.anchor.info.AnchorInfoActivity;
import com.brarotec.anchor.info.AnchorShowBigActivity;
import com.brarotec.anchor.search.AnchorSearchActivity;
import com.brarotec.banner.BannerActivity;
import com.brarotec.fans.FansActivity;
import com.brarotec.follow.FollowActivity;
import com.brarotec.main.MainFragmentActivity;
import com.brarotec.shortvideo.report.ReportActivity;
import com.brarotec.welcome.WelcomeActivity;

import java.lang.reflect.Field;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.brarotec.data.MyApplication;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Anchor list, banners, search, profile, follow, follow and fans lists, report. Own users: 400 阿海, 401 林晚晴 (anchor), 402 小舟. */
@RunWith(RobolectricTestRunner.class)
public class AnchorTest {
	static final String ME = "13904000000", PASS = "123456", ANCHOR = "林晚晴";
	static final long ME_UID = 400, ANCHOR_UID = 401;

	/**
	 * Edits to this store are what the app receives on its next request, which lets a test change
	 * server data partway through.
	 */
	private final Store store = AppDriver.server().store;
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		// each test is a new process: the alarm singleton must not keep the receiver an earlier test's application registered
		Field receiver = AlarmLogic.class.getDeclaredField("mReceiver");
		// setAccessible lets the test write the field whatever its declared access, and null drops
		// the receiver an earlier test left.
		receiver.setAccessible(true);
		receiver.set(AlarmLogic.getInstance(), null);
		// a phone's touch screen: lists scroll and pull as under a finger
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		app = new AppDriver();
	}

	@Test
	public void anchorListRefreshesAndLoadsMoreAtTheFooter() throws Exception {
		ListView list = home(app.login(ME, PASS));
		int anchors = anchors();
		// The list loads 20 anchors per page, so more than 20 seeded anchors are needed to test
		// the footer load. ANCHOR must sit beyond the first page, as the next check shows.
		assertTrue("more anchors than a page: " + anchors, anchors > 20);
		assertEquals(20, shownAnchors(list));
		assertFalse(rows(list).contains(ANCHOR));
		// scrolled to its end, the list asks for the next page
		assertTrue(anchors + ": " + rows(list), scrollUntil(list, () -> shownAnchors(list) == anchors));
		assertTrue(rows(list).contains(ANCHOR));
		JSONObject anchor = store.find("users", "uid", ANCHOR_UID);
		try {
			// The stub server answers while holding this same lock (the cached-start test relies
			// on that), so the app never sees the edit half done.
			synchronized (store) {
				// The list puts the highest income first, so this income brings the renamed anchor
				// to the head of the refreshed page.
				anchor.put("nname", "林晚晴新名").put("income", 99000000);
			}
			pullDown(list);
			// The header text is read right after the drag, before the reply, to catch the
			// refreshing state.
			assertEquals(app.text(R.id.head_title), "正在刷新...", ((TextView) list.findViewById(R.id.head_title)).getText().toString());
			// the first page comes again, with the renamed anchor first, and replaces the list
			assertTrue(anchorRows(list), app.until(() -> anchorRows(list).startsWith("林晚晴新名"), 5000));
			// A refresh replaces the list rather than adding to it, so one page of 20 is shown
			// again.
			assertEquals(20, shownAnchors(list));
		} finally {
			synchronized (store) {
				// Restores the name and income so later tests see the list in its seeded order.
				anchor.put("nname", ANCHOR).put("income", 1000);
			}
		}
	}

	@Test
	public void anchorListShowsTheCachedFirstPageOnTheNextStart() throws Exception {
		JSONObject anchor = store.find("users", "uid", ANCHOR_UID);
		try {
			synchronized (store) {
				anchor.put("income", 99000000);
			}
			ListView list = home(app.login(ME, PASS));
			// Waiting until ANCHOR heads the rows makes sure the first page the app keeps has
			// ANCHOR on top.
			assertTrue(app.until(() -> anchorRows(list).startsWith(ANCHOR), 5000));
		} finally {
			synchronized (store) {
				anchor.put("income", 1000);
			}
		}
		// the process ends: its screens and its connection go
		for (Activity a : app.stack) a.finish();
		// step runs the pending main-thread work, so the finishing screens complete their
		// teardown.
		app.step();
		((MyApplication) RuntimeEnvironment.getApplication()).getLoginTcpManager().onDestroy();
		// Waits until the server no longer lists the user as online, so the next start begins with
		// no live connection.
		assertTrue(app.until(() -> AppDriver.server().online(ME_UID) == null, 3000));
		// next start: the saved login opens the main screen, whose list shows the cache before the server's page replaces it
		app = new AppDriver();
		String first;
		MainFragmentActivity main;
		synchronized (store) {
			// the server is slow to answer: the main screen shows what the app kept
			app.start(WelcomeActivity.class, new android.content.Intent(android.content.Intent.ACTION_MAIN));
			main = app.await(MainFragmentActivity.class, 5000);
			assertNotNull(app.describe(), main);
			// The rows are read while the lock is still held, so they can only come from what the
			// app kept.
			first = anchorRows((ListView) main.findViewById(R.id.data_list));
		}
		assertTrue(first, first.startsWith(ANCHOR));
		ListView list = (ListView) main.findViewById(R.id.data_list);
		// Once the lock is released, the server's page, built with the restored income, replaces
		// the kept one and ANCHOR drops out of the loaded rows.
		assertTrue(rows(list), app.until(() -> !rows(list).contains(ANCHOR), 5000));
	}

	@Test
	public void bannerCarouselOpensTheBannerPage() throws Exception {
		ListView list = home(app.login(ME, PASS));
		List<JSONObject> banners = store.table("banners");
		View pager = list.findViewById(R.id.view_pager);
		assertTrue(app.until(() -> loaded((ImageView) ((ViewGroup) pager).findViewById(R.id.image)), 5000));
		// One dot is shown per banner in the store.
		assertEquals(banners.size(), visibleDots(list));
		int page = ((com.brarotec.view.ListViewPager) pager).getCurrentItem();
		View image = null;
		// The page on show is the child whose left edge equals the pager's scroll offset, and
		// clicking it must open that banner.
		for (int i = 0; i < ((ViewGroup) pager).getChildCount(); i++) {
			View c = ((ViewGroup) pager).getChildAt(i);
			if (c.getLeft() == pager.getScrollX()) image = c.findViewById(R.id.image);
		}
		image.performClick();
		BannerActivity banner = app.await(BannerActivity.class, 3000);
		assertNotNull(app.describe(), banner);
		// The modulo maps a pager index beyond the banner count onto the list: page 7 with 3
		// banners gives banner 1.
		assertEquals(banners.get(page % banners.size()).getString("title"), app.text(R.id.title_text));
		assertTrue(app.until(() -> loaded((ImageView) banner.findViewById(R.id.info_image)), 5000));
		app.click(R.id.back_image);
		assertNotNull(app.await(MainFragmentActivity.class, 3000));
	}

	@Test
	public void searchFindsAnchorsByNameAndShowsTheEmptyNotice() throws Exception {
		ListView list = home(app.login(ME, PASS));
		assertTrue(app.until(() -> shownAnchors(list) > 0, 5000));
		((View) list.findViewById(R.id.search_text)).performClick();
		AnchorSearchActivity search = app.await(AnchorSearchActivity.class, 3000);
		assertNotNull(app.describe(), search);
		// search types the key and presses Enter. Part of the name is enough to find the anchor.
		search("晚晴");
		ListView results = (ListView) search.findViewById(R.id.data_list);
		assertTrue(app.until(() -> rows(results).contains(ANCHOR), 5000));
		assertFalse(search.findViewById(R.id.data_not_text).isShown());
		// A key with no match shows the empty notice and leaves no rows.
		search("没有这个人");
		assertTrue(app.until(() -> search.findViewById(R.id.data_not_text).isShown(), 5000));
		assertEquals("", rows(results));
		// Searching again after an empty result checks that the empty state does not stick.
		search("晚晴");
		assertTrue(app.until(() -> rows(results).contains(ANCHOR), 5000));
		cell(results, ANCHOR).performClick();
		assertNotNull(app.await(AnchorInfoActivity.class, 3000));
		assertEquals(ANCHOR, app.text(R.id.title_text));
	}

	@Test
	public void profileShowsHeaderAlbumPostsDetailAndBigPictures() throws Exception {
		ListView list = home(app.login(ME, PASS));
		// ANCHOR lies beyond the first page, so the list is scrolled until later pages bring it
		// in.
		assertTrue(scrollUntil(list, () -> rows(list).contains(ANCHOR)));
		cell(list, ANCHOR).performClick();
		AnchorInfoActivity info = app.await(AnchorInfoActivity.class, 3000);
		assertNotNull(app.describe(), info);
		ListView rows = (ListView) info.findViewById(R.id.data_list);
		assertTrue(rows(rows), app.until(() -> rows(rows).contains("西湖边的傍晚") && rows(rows).contains("新学了一支舞"), 5000));
		String header = AppDriver.texts(rows.findViewById(R.id.item_name_text).getRootView());
		// The header row must show the name, the login city taken from the store, and the chat
		// button's text.
		assertTrue(header, header.contains(ANCHOR) && header.contains(store.find("users", "uid", ANCHOR_UID).optString("login_city")) && header.contains("约聊"));
		// The seeded anchor has one fan before this user follows.
		assertEquals("1", ((TextView) rows.findViewById(R.id.item_fans_text)).getText().toString());
		// the album pager holds the anchor's two photos
		assertTrue(app.until(() -> rows.findViewById(R.id.dot_image_2).isShown() && !rows.findViewById(R.id.dot_image_3).isShown(), 3000));
		rows.findViewById(R.id.user_pic_image).performClick();
		assertNotNull(app.await(AnchorDetailActivity.class, 3000));
		String detail = app.describe();
		assertTrue(detail, detail.contains("舞蹈老师") && detail.contains("浙江大学") && detail.contains("温柔") && detail.contains("晚上好，一起聊聊"));
		app.click(R.id.back_image);
		app.await(AnchorInfoActivity.class, 3000);
		album(rows).performClick();
		AnchorShowBigActivity big = app.await(AnchorShowBigActivity.class, 3000);
		assertNotNull(app.describe(), big);
		// The title shows the page as n/total, and the album holds 2 pictures.
		assertTrue(app.text(R.id.title_text).endsWith("/2"));
		assertTrue(app.until(() -> loaded((ImageView) big.findViewById(R.id.gallery_image)), 5000));
		app.click(R.id.back_image);
		app.await(AnchorInfoActivity.class, 3000);
		rows.findViewById(R.id.one_pic_image).performClick();
		assertNotNull(app.await(AnchorShowBigActivity.class, 3000));
		// A post's single picture opens on its own, titled 1/1.
		assertEquals("1/1", app.text(R.id.title_text));
	}

	@Test
	public void followAndUnfollowShowInFansAndFollowingLists() throws Exception {
		MainFragmentActivity main = app.login(ME, PASS);
		ListView rows = openProfileBySearch(main);
		TextView follow = (TextView) rows.findViewById(R.id.add_follow_text);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		// The check reads the server's follows table, not just the button.
		assertTrue(app.until(() -> following(ME_UID, ANCHOR_UID), 3000));
		assertEquals("已关注", ((TextView) rows.findViewById(R.id.add_follow_text)).getText().toString());
		// The fan count rises from 1 to 2 with this user.
		assertEquals("2", ((TextView) rows.findViewById(R.id.item_fans_text)).getText().toString());
		rows.findViewById(R.id.item_fans_layout).performClick();
		FansActivity fans = app.await(FansActivity.class, 3000);
		assertNotNull(app.describe(), fans);
		ListView fansList = (ListView) fans.findViewById(R.id.data_list);
		assertTrue(rows(fansList), app.until(() -> rows(fansList).contains("阿海") && rows(fansList).contains("小舟"), 5000));
		app.click(R.id.back_image);
		app.await(AnchorInfoActivity.class, 3000);
		app.click(R.id.back_image);
		app.await(AnchorSearchActivity.class, 3000);
		app.click(R.id.cancel_text);
		assertNotNull(app.await(MainFragmentActivity.class, 3000));
		app.click(R.id.personal_image);
		// The wait's result is not asserted. If the layout never appears, the click below fails
		// instead.
		app.until(() -> main.findViewById(R.id.follow_layout) != null && main.findViewById(R.id.follow_layout).isShown(), 3000);
		main.findViewById(R.id.follow_layout).performClick();
		FollowActivity mine = app.await(FollowActivity.class, 3000);
		assertNotNull(app.describe(), mine);
		ListView followList = (ListView) mine.findViewById(R.id.data_list);
		assertTrue(rows(followList), app.until(() -> rows(followList).contains(ANCHOR), 5000));
		// unfollow from the profile opened from the following list; back there, the anchor is gone
		cell(followList, ANCHOR).performClick();
		AnchorInfoActivity info = app.await(AnchorInfoActivity.class, 3000);
		ListView infoRows = (ListView) info.findViewById(R.id.data_list);
		assertTrue(app.until(() -> "已关注".equals(((TextView) infoRows.findViewById(R.id.add_follow_text)).getText().toString()), 3000));
		infoRows.findViewById(R.id.add_follow_text).performClick();
		assertTrue(app.until(() -> !following(ME_UID, ANCHOR_UID), 3000));
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		app.click(R.id.back_image);
		assertNotNull(app.await(FollowActivity.class, 3000));
		assertTrue(rows(followList), app.until(() -> !rows(followList).contains(ANCHOR), 3000));
		// The emptied following list shows its empty notice.
		assertTrue(mine.findViewById(R.id.data_not_text).isShown());
	}

	@Test
	public void reportAnAnchorWithAReason() throws Exception {
		openProfileBySearch(app.login(ME, PASS));
		// The reports are counted first, so the new report is found at index before.
		int before = store.table("reports").size();
		app.click(R.id.report_text);
		ReportActivity report = app.await(ReportActivity.class, 3000);
		assertNotNull(app.describe(), report);
		// without a reason or a text nothing is sent
		app.click(R.id.submit_text);
		assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
		label(report, "骚扰诈骗").performClick();
		app.step();
		assertEquals("骚扰诈骗", app.text(R.id.report_type_text));
		app.click(R.id.submit_text);
		assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast());
		// Neither rejected submit reached the server.
		assertEquals(before, store.table("reports").size());
		app.type(R.id.report_edit, "索要红包");
		// The counter shows the typed characters out of 140: four characters give 4/140.
		assertEquals("4/140", app.text(R.id.num_text));
		app.click(R.id.submit_text);
		assertTrue(app.until(() -> store.table("reports").size() == before + 1, 5000));
		JSONObject r = store.table("reports").get(before);
		assertEquals(ME_UID, r.getLong("uid"));
		assertEquals(ANCHOR_UID, r.getLong("consultant_id"));
		assertTrue(r.toString(), r.toString().contains("骚扰诈骗") && r.toString().contains("索要红包"));
		// A successful report returns the user to the profile.
		assertNotNull(app.await(AnchorInfoActivity.class, 3000));
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownProfileFromTheListHasNoFollowReportOrChat() throws Exception {
		// This account is the anchor's own, so the profile opened is the user's own.
		ListView list = home(app.login("13904000001", PASS));
		assertTrue(scrollUntil(list, () -> rows(list).contains(ANCHOR)));
		cell(list, ANCHOR).performClick();
		AnchorInfoActivity info = app.await(AnchorInfoActivity.class, 3000);
		assertNotNull(app.describe(), info);
		ListView rows = (ListView) info.findViewById(R.id.data_list);
		assertTrue(app.until(() -> rows(rows).contains("西湖边的傍晚"), 5000));
		assertFalse(rows.findViewById(R.id.add_follow_text).isShown());
		assertFalse(info.findViewById(R.id.report_text).isShown());
		assertFalse(info.findViewById(R.id.bottom_layout).isShown());
	}

	// ---- helpers ----

	private ListView home(MainFragmentActivity main) {
		assertNotNull(app.describe(), main);
		ListView list = (ListView) main.findViewById(R.id.data_list);
		assertTrue(app.until(() -> shownAnchors(list) > 0, 5000));
		return list;
	}

	private ListView openProfileBySearch(MainFragmentActivity main) {
		ListView list = home(main);
		((View) list.findViewById(R.id.search_text)).performClick();
		AnchorSearchActivity search = app.await(AnchorSearchActivity.class, 3000);
		search("晚晴");
		ListView results = (ListView) search.findViewById(R.id.data_list);
		assertTrue(app.until(() -> cell(results, ANCHOR) != null, 5000));
		cell(results, ANCHOR).performClick();
		AnchorInfoActivity info = app.await(AnchorInfoActivity.class, 3000);
		assertNotNull(app.describe(), info);
		ListView rows = (ListView) info.findViewById(R.id.data_list);
		// A nonzero fan count shows the profile's data has arrived, not just its layout.
		assertTrue(app.until(() -> rows.findViewById(R.id.item_fans_text) != null
				&& !((TextView) rows.findViewById(R.id.item_fans_text)).getText().toString().equals("0"), 5000));
		return rows;
	}

	private void search(String key) {
		app.type(R.id.search_edit, key);
		View edit = app.top().findViewById(R.id.search_edit);
		// Enter is sent as a down and up pair, like a real key press, and starts the search.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		app.step();
	}

	private int anchors() {
		int n = 0;
		// Counts the users flagged is_consultant, which are the anchors the list pages through.
		for (JSONObject u : store.table("users")) n += u.optInt("is_consultant") == 1 ? 1 : 0;
		return n;
	}

	private boolean following(long uid, long cid) {
		for (JSONObject f : store.table("follows")) if (f.optLong("uid") == uid && f.optLong("cid") == cid) return true;
		return false;
	}

	/** the texts of every row the list's adapter holds, as the screen would show them when scrolled there */
	private static String rows(ListView list) {
		return rows(list, 0);
	}

	/** the anchors of the main list, after its banner and notice rows */
	private static String anchorRows(ListView list) {
		return rows(list, 2);
	}

	private static String rows(ListView list, int skip) {
		StringBuilder sb = new StringBuilder();
		// Header and footer views are skipped. Each row is built fresh through the adapter, so
		// rows scrolled out of view are read too.
		for (int i = list.getHeaderViewsCount() + skip; i < list.getCount() - list.getFooterViewsCount(); i++)
			sb.append(AppDriver.texts(list.getAdapter().getView(i, null, list)));
		// Removes a single leading space from the joined text.
		return sb.toString().replaceAll("^ ", "");
	}

	/** names of anchors in the main list (rows after the banner and notice rows) */
	private static int shownAnchors(ListView list) {
		int n = 0;
		// The first two non-header rows are the banner and the notice. Each later row holds one
		// anchor, plus a second when item_2_layout is visible: 10 rows with 9 second cells give
		// 19.
		for (int i = list.getHeaderViewsCount() + 2; i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			n += 1 + (row.findViewById(R.id.item_2_layout).getVisibility() == View.VISIBLE ? 1 : 0);
		}
		return n;
	}

	/** the laid-out cell of the list that shows a name, scrolling the list to it; null when none */
	private View cell(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			// A negative view type marks a header or footer row, which is skipped.
			if (list.getAdapter().getItemViewType(i) < 0) continue;
			if (!AppDriver.texts(list.getAdapter().getView(i, null, list)).contains(name)) continue;
			// A row built through getView is not on screen. setSelection followed by step lays it
			// out, so a real child can be clicked.
			list.setSelection(i);
			app.step();
			for (int c = 0; c < list.getChildCount(); c++) {
				for (int id : new int[] { R.id.item_1_layout, R.id.item_2_layout }) {
					View item = list.getChildAt(c).findViewById(id);
					if (item != null && item.getVisibility() == View.VISIBLE && AppDriver.texts(item).contains(name)) return item;
				}
			}
		}
		return null;
	}

	/** scrolls to the end of the list again and again, as a finger would, until the condition holds */
	private boolean scrollUntil(ListView list, java.util.function.BooleanSupplier cond) {
		return app.until(() -> {
			// Each attempt selects the last non-footer row, so reaching the end again can trigger
			// the next page load.
			list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
			return cond.getAsBoolean();
		}, 8000);
	}

	private void pullDown(ListView list) {
		list.setSelection(0);
		app.step();
		long t = SystemClock.uptimeMillis();
		// Down at y 40, moves every 40 px down to 400, then up: a downward drag from the list's
		// top, which the pull-to-refresh header reacts to.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 40, 0));
		for (int y = 60; y <= 400; y += 40) list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	private static boolean loaded(ImageView v) {
		return v != null && v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 48;
	}

	private static int visibleDots(View root) {
		int n = 0;
		// Counts how many of the five page dots are visible.
		for (int id : new int[] { R.id.dot_image_1, R.id.dot_image_2, R.id.dot_image_3, R.id.dot_image_4, R.id.dot_image_5 })
			n += root.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		return n;
	}

	/** the album picture on show in the profile's pager */
	private static View album(ListView rows) {
		ViewGroup pager = (ViewGroup) rows.findViewById(R.id.include_user_pic).findViewById(R.id.view_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View c = pager.getChildAt(i);
			// As in the banner test, the page on show is the child aligned with the pager's scroll
			// offset.
			if (c.getLeft() == pager.getScrollX()) return c.findViewById(R.id.image);
		}
		throw new AssertionError("no album page on show");
	}

	private static View label(ReportActivity report, String text) {
		ViewGroup grid = (ViewGroup) report.findViewById(R.id.report_lebel_grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View t = grid.getChildAt(i).findViewById(R.id.lebel_content);
			if (((TextView) t).getText().toString().equals(text)) return t;
		}
		throw new AssertionError("no label " + text + " in" + AppDriver.texts(grid));
	}
}
