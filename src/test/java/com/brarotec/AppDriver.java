package com.brarotec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Runs the app as Android would under Robolectric: follows started activities, hands back results, lets time pass. */
public class AppDriver {

	private static StubServer server;
	public final List<Activity> stack = new ArrayList<>();
	public final List<Intent> outside = new ArrayList<>();
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
	private final Map<Activity, Object[]> callers = new HashMap<>();
	private String lastScreen = "";
	public boolean print;

	public AppDriver() {
		// the exit stack is static: screens of an earlier test in this JVM must not count
		((org.brarotec.data.MyApplication) RuntimeEnvironment.getApplication()).getExitOrAnnul().clear();
	}

	/** The stub server of this JVM, on loopback, seeded from stubs/server/data. */
	public static synchronized StubServer server() {
		if (server == null) {
			server = new StubServer(new File("stubs/server/data"));
			try {
				server.start(System.getProperty("app.server.host", "127.0.0.1"));
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		Activity below = top();
		if (below != null) {
			controllers.get(below).pause().stop();
		}
		c.setup();
		stack.add(c.get());
		controllers.put(c.get(), c);
		return c.get();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top(Class<T> cls) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (cls.isInstance(stack.get(i))) {
				return (T) stack.get(i);
			}
		}
		return null;
	}

	/** One step: run the main looper for a few milliseconds of app time, then follow what the app started and finished. */
	public void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		try {
			Thread.sleep(15);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		follow();
		if (print) {
			String s = describe();
			if (!s.equals(lastScreen)) {
				lastScreen = s;
				System.out.println("SCREEN " + s);
			}
		}
	}

	private void follow() {
		Activity caller = top();
		while (true) {
			ShadowActivity.IntentForResult next = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
			Intent intent;
			int request = -1;
			if (next != null) {
				intent = next.intent;
				request = next.requestCode;
			} else {
				intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (intent == null) {
				break;
			}
			ComponentName cn = intent.getComponent();
			if (cn == null) {
				outside.add(intent);
				continue;
			}
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
				Activity a = start(cls, intent);
				callers.put(a, new Object[] { caller, request });
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i);
			if (!a.isFinishing()) {
				continue;
			}
			boolean wasTop = a == top();
			ActivityController<? extends Activity> c = controllers.remove(a);
			c.pause().stop().destroy();
			stack.remove(i);
			Object[] from = callers.remove(a);
			if (from != null && from[0] != null && (Integer) from[1] >= 0 && stack.contains(from[0])) {
				shadowOf((Activity) from[0]).callOnActivityResult((Integer) from[1], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			}
			if (wasTop && top() != null && !top().isFinishing()) {
				controllers.get(top()).restart().resume();
			}
		}
	}

	/** Steps until the condition holds or the time (real milliseconds) runs out. */
	public boolean until(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			step();
			if (cond.getAsBoolean()) {
				return true;
			}
		}
		return cond.getAsBoolean();
	}

	public <T extends Activity> T await(Class<T> cls, long ms) {
		until(() -> cls.isInstance(top()), ms);
		return top(cls);
	}

	/** Starts the app at its launcher and logs in with phone and password as a person would; returns the main screen or null. */
	public com.brarotec.main.MainFragmentActivity login(String phone, String password) {
		start(com.brarotec.welcome.WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		if (await(com.brarotec.login.LoginActivity.class, 5000) == null) {
			return null;
		}
		click(R.id.login_phone_image);
		await(com.brarotec.login.phone.PhoneLoginActivity.class, 5000);
		type(R.id.login_account_edit, phone);
		type(R.id.login_password_edit, password);
		click(R.id.login_text);
		return await(com.brarotec.main.MainFragmentActivity.class, 10000);
	}

	public void type(int id, String text) {
		((TextView) top().findViewById(id)).setText(text);
		step();
	}

	public String text(int id) {
		return ((TextView) top().findViewById(id)).getText().toString();
	}

	public void click(int id) {
		View v = top().findViewById(id);
		v.performClick();
		step();
	}

	/** The screen's class and the texts a person sees on it. */
	public String describe() {
		Activity a = top();
		if (a == null) {
			return "(none)";
		}
		StringBuilder sb = new StringBuilder(a.getClass().getName()).append(" |");
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		texts(v, sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(' ').append(((TextView) v).getText()).append(" |");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}
}
