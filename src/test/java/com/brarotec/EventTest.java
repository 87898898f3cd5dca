/*
 * Drives the app's event screens end to end under Robolectric, covering the event tab list,
 * creating events, applying and withdrawing, choosing applicants, finishing events, complaints and
 * the my-events pages. Each test logs in through AppDriver against the shared stub server and then
 * acts through the UI. Meanwhile, Peer connections play other users by sending numbered requests
 * to the same server and awaiting the reply under the same number. Assertions read back toasts,
 * list rows, visible views and the server's store. Helpers find views either in the top activity
 * or in the topmost window that holds them, so dialogs and popups count too. They act on views
 * with synthetic clicks and touch events, each followed by app.step() so posted work can run.
 */
package com.brarotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotec.event.create.CreateEventActivity;
import com.brarotec.event.info.AnchorEventActivity;
import com.brarotec.event.info.EventInfoActivity;
import com.brarotec.event.service.EventServiceActivity;
import com.brarotec.event.user.EventUserActivity;
import com.brarotec.main.MainFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Peer;
import stubserver.Store;

/** Events: the middle tab, create, join and leave, applicants and finish, complaint, my events. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

	/**
	 * Set by eventTab, so every test must call eventTab before any helper that reads app.
	 */
	private AppDriver app;
	/**
	 * Every Peer made through peer() is recorded here so closePeers can disconnect it after the
	 * test.
	 */
	private final List<Peer> peers = new ArrayList<>();

	@After
	public void closePeers() throws Exception {
		// JUnit runs this after every test, even one whose assertions failed, so no peer
		// connection outlives its test.
		for (Peer p : peers) p.close();
	}

	@Test
	public void eventTabListsEventsRefreshesOnPullAndLoadsMore() throws Exception {
		// The first page holds 20 data rows; rows() leaves out the list's header and footer views.
		ListView list = eventTab("13908000000");
		assertTrue(app.until(() -> rows(list) == 20, 5000));
		// another user publishes an event; pulling the list down shows it
		Peer other = peer("13908000008");
		// Request 209 publishes an event with encoded content and address, start and end times in
		// epoch seconds, the number needed and the price; result 0 in the reply means the server
		// accepted it.
		other.send(209, new JSONObject().put("content", Store.enc("周末登山招募")).put("address", Store.enc("北京市香山"))
				.put("start_time", 1800000000L).put("end_time", 1800003600L).put("need", 1).put("price", 1000));
		assertEquals(0, other.await(209, 3000).getInt("result"));
		// The new event must be absent before the refresh, which shows that it appears later
		// because of the pull.
		assertEquals(-1, row(list, "周末登山招募"));
		pull(list);
		// Positions are adapter positions; the created-event test expects the newest event at
		// position 1, one past the header.
		assertTrue(app.until(() -> row(list, "周末登山招募") > 0, 5000));
		// scrolling to the end asks for the next page
		int first = rows(list);
		// Scrolls by 200 px at most 40 times, stopping as soon as the last adapter item is
		// visible; app.step() after each scroll lets the list's scroll handling run and ask for
		// the next page.
		for (int i = 0; i < 40 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(200);
			app.step();
		}
		// first is taken before scrolling, so any count above it means a further page arrived.
		assertTrue(app.until(() -> rows(list) > first, 5000));
		// This event lies beyond position 20, past the first page's rows, so it can only come from
		// the page just loaded.
		assertTrue(row(list, "老活动01") > 20);
	}

	@Test
	public void createdEventShowsInTheListAndInMyEvents() throws Exception {
		ListView list = eventTab("13908000001");
		app.click(R.id.demand_text);
		assertNotNull(app.await(CreateEventActivity.class, 3000));
		fillEvent("春游野餐需要一位摄影师", "杭州市西湖边", "1", "50");
		tap("余额支付");
		// describe() is the assertion message, so a failure prints what the screen shows.
		assertTrue(app.describe(), app.until(() -> app.top() instanceof MainFragmentActivity, 5000));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, row(list, "春游野餐需要一位摄影师"));
		JSONObject me = AppDriver.server().store.find("users", "uid", 801);
		// One person at price 50 costs 5000 here, so the starting balance of 100000 drops to
		// 95000.
		assertEquals(100000 - 5000, me.getInt("balance"));
		// my events (personal tab) lists it as ongoing
		openMyEvents();
		assertTrue(app.until(() -> row(shownList(), "春游野餐需要一位摄影师") > 0, 5000));
	}

	@Test
	public void anchorAppliesAndWithdrawsAndTheOwnerSeesTheApplicant() throws Exception {
		// The owner peer queries the applicant list of event 820 with request 211 after each UI
		// action.
		Peer owner = peer("13908000003");
		openEvent(eventTab("13908000002"), "周六读书会需要一位朗读嘉宾", AnchorEventActivity.class);
		assertTrue(app.until(() -> shown(R.id.enlist_text) != null, 3000));
		app.click(R.id.enlist_text);
		// The confirmation appears in a dialog; tap searches the newest window first and so finds
		// its button.
		tap("确定");
		assertTrue(app.until(() -> shown(R.id.cancel_enlist_text) != null, 3000));
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		// applicants joins the decoded names with commas, so contains checks that the applying
		// user is listed.
		assertTrue(applicants(owner, 820).contains("报名主播"));
		app.click(R.id.cancel_enlist_text);
		tap("确定");
		assertTrue(app.until(() -> shown(R.id.enlist_text) != null, 3000));
		assertEquals("取消申请成功", ShadowToast.getTextOfLatestToast());
		assertFalse(applicants(owner, 820).contains("报名主播"));
	}

	@Test
	public void ownerSelectsAnApplicantAndFinishesTheEvent() throws Exception {
		Peer anchor = peer("13908000004"), second = peer("13908000008");
		// Both peers apply to event 821 with request 212 and type 1 before the owner opens it;
		// type 2 withdraws, as the later withdrawal test shows.
		for (Peer p : new Peer[] { anchor, second }) {
			p.send(212, new JSONObject().put("id", 821).put("type", 1));
			assertEquals(0, p.await(212, 3000).getInt("result"));
		}
		openEvent(eventTab("13908000005"), "年会需要两位歌手", EventInfoActivity.class);
		// The applicant rows live in the event screen's own list, found by id on the top activity.
		ListView list = (ListView) app.top().findViewById(R.id.data_list);
		assertTrue(app.until(() -> row(list, "应征主播") > 0 && row(list, "活动伙伴") > 0, 3000));
		// Builds the applicant's row from the adapter and clicks its select button directly, then
		// steps so the confirmation dialog can show.
		list.getAdapter().getView(row(list, "应征主播"), null, list).findViewById(R.id.item_select_text).performClick();
		app.step();
		tap("确定");
		assertTrue(app.until(() -> "选定成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		// Request 210 returns the event as the anchor sees it; apply_status 2 follows the owner's
		// choice.
		assertEquals(2, info(anchor, 821).getInt("apply_status"));
		app.click(R.id.more_image);
		tap("结束活动");
		tap("确定");
		assertTrue(app.until(() -> "结束活动成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertTrue(AppDriver.texts(list).contains("已结束"));
		// right after finishing, the list shows the chosen applicant alone
		assertTrue(row(list, "应征主播") > 0);
		assertEquals(-1, row(list, "活动伙伴"));
		// The server also records the event with status 2 once it is finished.
		assertEquals(2, info(anchor, 821).getInt("status"));
	}

	@Test
	public void ownerFilesAComplaintAndReadsItBack() throws Exception {
		openEvent(eventTab("13908000006"), "开业庆典需要主持人", EventInfoActivity.class);
		app.click(R.id.more_image);
		tap("客服申诉");
		assertNotNull(app.await(EventServiceActivity.class, 3000));
		assertTrue(app.until(() -> shown(R.id.submit_text) != null, 3000));
		app.click(R.id.submit_text);
		// An empty submission only shows the notice and keeps the complaint screen open.
		assertEquals("请输入申诉内容", ShadowToast.getTextOfLatestToast());
		app.type(R.id.content_edit, "主持人迟到了一个小时");
		app.type(R.id.phone_edit, "13908000006");
		app.click(R.id.submit_text);
		// A successful complaint returns to the event screen.
		assertNotNull(app.await(EventInfoActivity.class, 3000));
		assertEquals("申诉成功", ShadowToast.getTextOfLatestToast());
		app.click(R.id.more_image);
		tap("客服申诉");
		assertNotNull(app.await(EventServiceActivity.class, 3000));
		// Reopening shows the stored complaint and phone, and the hidden submit button means it
		// can only be read.
		assertTrue(app.until(() -> app.describe().contains("主持人迟到了一个小时"), 3000));
		assertTrue(app.describe().contains("13908000006"));
		assertEquals(null, shown(R.id.submit_text));
	}

	@Test
	public void myEventsListsOwnAndJoinedEventsByState() throws Exception {
		// The returned list is not needed; the call logs in and sets app.
		eventTab("13908000007");
		openMyEvents();
		assertTrue(app.until(() -> row(shownList(), "伙伴的露营活动") > 0, 5000));
		assertTrue(row(shownList(), "我发起的生日派对") > 0);
		assertEquals(-1, row(shownList(), "上个月的茶话会"));
		// complete_text switches the pager page; shownList then returns the list of that page.
		app.click(R.id.complete_text);
		assertTrue(app.until(() -> row(shownList(), "上个月的茶话会") > 0, 5000));
		assertEquals(-1, row(shownList(), "伙伴的露营活动"));
	}

	@Test
	public void createShowsTheNoticeOfTheFirstMissingOrWrongField() throws Exception {
		eventTab("13908000000");
		app.click(R.id.demand_text);
		assertNotNull(app.await(CreateEventActivity.class, 3000));
		// The notices are listed in the order the screen checks its fields; each step fills only
		// what the previous notice asked for, so the next click reveals the next check.
		String[] notices = { "活动说明不能为空", "地点不能为空", "开始和结束时间不能为空", "开始时间不能大于结束时间", "需求人数不能为空", "每人报酬不能为空" };
		for (int step = 0; step < notices.length; step++) {
			if (step == 1) app.type(R.id.content_edit, "缺字段的活动");
			if (step == 2) app.type(R.id.addr_edit, "上海");
			// Both times keep their picker defaults, except that the end year is lowered by one,
			// which puts the start after the end.
			if (step == 3) {
				app.click(R.id.start_time_text);
				tap("确定");
				app.click(R.id.end_time_text);
				press(R.id.date_year_reduce_image);
				tap("确定");
			}
			// Two presses on the end year move it forward again so the time check passes and the
			// missing need becomes the first failure.
			if (step == 4) {
				app.click(R.id.end_time_text);
				press(R.id.date_year_add_image);
				press(R.id.date_year_add_image);
				tap("确定");
			}
			// With need filled, only the price is missing at the last step.
			if (step == 5) app.type(R.id.need_edit, "2");
			app.click(R.id.create_text);
			assertEquals(notices[step], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(app.top() instanceof CreateEventActivity);
		// None of the refused attempts created an event on the server.
		assertEquals(null, AppDriver.server().store.find("events", "content", "缺字段的活动"));
	}

	@Test
	public void applicantsScreenFetchesTheEventAgainWhenTheOwnerActedMeanwhile() throws Exception {
		Peer owner = peer("13908000010");
		ListView list = eventTab("13908000009");
		openEvent(list, "临时改期的烧烤聚会", AnchorEventActivity.class);
		assertTrue(app.until(() -> shown(R.id.enlist_text) != null, 3000));
		// Request 214 ends event 826 through the owner's peer while the app still shows it open
		// for applying.
		owner.send(214, new JSONObject().put("id", 826));
		assertEquals(0, owner.await(214, 3000).getInt("result"));
		app.click(R.id.enlist_text);
		tap("确定");
		// The application is refused, and the screen reloads the event, shows it as ended and
		// hides the bottom bar.
		assertTrue(app.until(() -> app.text(R.id.item_status_text).equals("已结束"), 3000));
		assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shown(R.id.bottom_layout));
		// withdrawing after the owner selected you: the screen turns to "message the owner"
		app.click(R.id.back_image);
		openEvent(list, "需要两位伴舞", AnchorEventActivity.class);
		assertTrue(app.until(() -> shown(R.id.cancel_enlist_text) != null, 3000));
		// Request 213 selects user 809 for event 827 while the app shows that user's pending
		// application.
		owner.send(213, new JSONObject().put("id", 827).put("user_id", 809).put("type", 1));
		assertEquals(0, owner.await(213, 3000).getInt("result"));
		app.click(R.id.cancel_enlist_text);
		tap("确定");
		// The withdrawal is refused and the screen switches to the message button.
		assertTrue(app.until(() -> shown(R.id.msg_text) != null, 3000));
		assertEquals("你已被选中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectingAnApplicantWhoWithdrewDropsTheRow() throws Exception {
		Peer anchor = peer("13908000012");
		openEvent(eventTab("13908000011"), "家庭聚会请一位魔术师", EventInfoActivity.class);
		ListView list = (ListView) app.top().findViewById(R.id.data_list);
		assertTrue(app.until(() -> row(list, "退出主播") > 0, 3000));
		// The anchor withdraws with type 2 after the owner's list has loaded, so the row is still
		// shown.
		anchor.send(212, new JSONObject().put("id", 828).put("type", 2));
		assertEquals(0, anchor.await(212, 3000).getInt("result"));
		tap("选TA");
		tap("确定");
		assertTrue(app.until(() -> "对方已取消报名".equals(ShadowToast.getTextOfLatestToast()), 3000));
		// The stale row is dropped and the count label drops to zero.
		assertTrue(app.until(() -> row(list, "退出主播") < 0, 3000));
		assertTrue(AppDriver.texts(list).contains("可选0人"));
	}

	@Test
	public void endedEventWithAComplaintOffersOnlyReadingIt() throws Exception {
		eventTab("13908000006");
		openMyEvents();
		app.click(R.id.complete_text);
		// null makes openEvent use the list of the page the pager currently shows.
		openEvent(null, "去年的新年晚会", EventInfoActivity.class);
		assertTrue(app.until(() -> AppDriver.texts((View) shown(R.id.data_list)).contains("已结束(有申诉)"), 3000));
		// An ended event with a complaint offers no more-menu, only the appeal link.
		assertEquals(null, shown(R.id.more_image));
		app.click(R.id.appeal_text);
		assertNotNull(app.await(EventServiceActivity.class, 3000));
		assertTrue(app.until(() -> app.describe().contains("嘉宾只表演了一半"), 3000));
		assertEquals(null, shown(R.id.submit_text));
	}

	// ---------------------------------------------------------------- helpers

	private ListView eventTab(String phone) {
		AppDriver.server();
		app = new AppDriver();
		assertNotNull(app.login(phone, "123456"));
		// short_video_image is the tab that opens the event list.
		app.click(R.id.short_video_image);
		ListView list = shownList();
		assertNotNull(app.describe(), list);
		return list;
	}

	private void openMyEvents() {
		app.click(R.id.personal_image);
		app.click(R.id.user_event_layout);
		assertNotNull(app.await(EventUserActivity.class, 3000));
	}

	/** Taps the row of the event in the list (null: the list on screen). */
	private void openEvent(ListView in, String content, Class<? extends android.app.Activity> screen) {
		// When in is null, the list is looked up again on every poll, since the shown page can
		// change while loading.
		assertTrue(app.describe(), app.until(() -> row(in == null ? shownList() : in, content) > 0, 5000));
		ListView list = in == null ? shownList() : in;
		int i = row(list, content);
		// Clicks through the list's item-click path with a freshly built row view, so the row need
		// not be on screen.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
		assertNotNull(app.describe(), app.await(screen, 3000));
	}

	private void fillEvent(String content, String addr, String need, String price) {
		app.type(R.id.content_edit, content);
		app.type(R.id.addr_edit, addr);
		app.type(R.id.need_edit, need);
		app.type(R.id.price_edit, price);
		app.click(R.id.start_time_text);
		tap("确定");
		app.click(R.id.end_time_text);
		press(R.id.date_year_add_image);
		tap("确定");
		app.click(R.id.create_text);
	}

	private Peer peer(String phone) throws Exception {
		// The host comes from the app.server.host system property, defaulting to the loopback
		// address.
		Peer p = new Peer(System.getProperty("app.server.host", "127.0.0.1"), phone, "123456");
		peers.add(p);
		return p;
	}

	private static JSONObject info(Peer p, int id) throws Exception {
		p.send(210, new JSONObject().put("id", id));
		return p.await(210, 3000);
	}

	private static String applicants(Peer p, int id) throws Exception {
		p.send(211, new JSONObject().put("id", id));
		JSONArray a = p.await(211, 3000).getJSONArray("user_info_list");
		StringBuilder sb = new StringBuilder();
		// Names arrive encoded and are decoded with Store.dec; the trailing comma follows every
		// name, the last included.
		for (int i = 0; i < a.length(); i++) sb.append(Store.dec(a.getJSONObject(i).getString("uname"))).append(',');
		return sb.toString();
	}

	/** Pulls the list down past its header and lets go, as a finger does. */
	private void pull(ListView list) {
		// All three events share one down time, so the list treats them as one gesture: down at y
		// 10, a move to 400 after 50 ms, and up there after 100 ms.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		app.step();
	}

	/** Holds a picker button down for a moment, as a finger does. */
	private void press(int id) {
		View v = root(id);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// the menu steps the field on a timer thread while the button is held
		app.until(() -> false, 60);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		app.step();
	}

	/** The data rows the list's adapter holds (header and footer not counted). */
	private static int rows(ListView list) {
		// For example, 22 adapter items with one header and one footer give 20 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The adapter position of the first row showing the text, or -1. */
	private static int row(ListView list, String text) {
		ListAdapter a = list.getAdapter();
		// A null adapter gives -1 instead of failing, so this can be polled before the list is set
		// up.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Matches the whole label, between a leading space and a trailing " |" as
			// AppDriver.texts writes them, so a longer title that contains the text does not
			// count.
			if (AppDriver.texts(a.getView(i, null, list)).contains(" " + text + " |")) return i;
		}
		return -1;
	}

	/** The list on screen; in my events, the one of the page the pager shows. */
	private ListView shownList() {
		View pager = shown(R.id.view_pager);
		// On the my-events screen, the list comes from the fragment of the pager's current page
		// rather than from a plain id lookup.
		if (pager instanceof android.support.v4.view.ViewPager) {
			android.support.v4.view.ViewPager p = (android.support.v4.view.ViewPager) pager;
			android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentPagerAdapter) p.getAdapter()).getItem(p.getCurrentItem());
			return (ListView) f.getView().findViewById(R.id.data_list);
		}
		return (ListView) shown(R.id.data_list);
	}

	/** The view with this id that a person sees on the top screen, or null. */
	private View shown(int id) {
		List<View> found = new ArrayList<>();
		// Walks the tree from the decor view; collect skips invisible subtrees, so a view hidden
		// itself or under a hidden parent counts as absent.
		collect(app.top().getWindow().getDecorView(), v -> v.getId() == id, found);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The view with this id in the topmost window that holds one (screen, dialog or popup). */
	private static View root(int id) {
		List<View> roots = roots();
		// Windows are listed oldest first, so walking backwards checks the newest window (dialog
		// or popup) first; unlike shown, visibility is not checked here.
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = roots.get(i).findViewById(id);
			if (v != null) return v;
		}
		return null;
	}

	/** Taps the text a person sees in the topmost window that shows it. */
	private void tap(String text) {
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			List<View> found = new ArrayList<>();
			collect(roots.get(i), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()), found);
			if (!found.isEmpty()) {
				View v = found.get(0);
				// a label inside a row: the row takes the tap
				while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
				v.performClick();
				app.step();
				return;
			}
		}
		// The failure names the missing text and includes the current screen description.
		throw new AssertionError("no \"" + text + "\" on " + app.describe());
	}

	@SuppressWarnings("unchecked")
	private static List<View> roots() {
		try {
			// Reads WindowManagerGlobal's private mViews list by reflection to get the root view
			// of every attached window, and copies it into a new list before returning.
			Class<?> g = Class.forName("android.view.WindowManagerGlobal");
			Object global = ReflectionHelpers.callStaticMethod(g, "getInstance");
			return new ArrayList<>((List<View>) ReflectionHelpers.getField(global, "mViews"));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void collect(View v, java.util.function.Predicate<View> test, List<View> out) {
		// A view that is GONE or INVISIBLE ends the descent, so none of its children are
		// collected.
		if (v.getVisibility() != View.VISIBLE) return;
		if (test.test(v)) out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), test, out);
		}
	}
}
