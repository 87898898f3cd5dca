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
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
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
		org.brarotec.data.MyApplication app = (org.brarotec.data.MyApplication) RuntimeEnvironment.getApplication();
		if (app != lastApp) {
			fresh(app);
		}
		// the exit stack is static: screens of an earlier test in this JVM must not count
		app.getExitOrAnnul().clear();
	}

	/** The app of the last test in this JVM, whose connection and singletons must not reach the next one. */
	private static org.brarotec.data.MyApplication lastApp;
	private static List<Field> singletons;

	/**
	 * A new test has a new Application but the classes (and their statics) of the last one: closes the last app's
	 * connection, clears every static singleton, database and toast of the app's own classes, and runs the
	 * Application's onCreate again, so the app starts as in a new process.
	 */
	private static void fresh(org.brarotec.data.MyApplication app) {
		if (lastApp != null) {
			lastApp.getLoginTcpManager().onDestroy();
			com.net.login.Heartbeat.getIntent(lastApp).onStopHeartbeat();
		}
		lastApp = app;
		for (Field f : singletons()) {
			try {
				// a class not initialized yet holds nothing, and is not initialized here
				if (!UNSAFE.shouldBeInitialized(f.getDeclaringClass())) {
					f.set(null, null);
				}
			} catch (Exception e) {
				throw new IllegalStateException(f.toString(), e);
			}
		}
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
		app.onCreate();
	}

	@SuppressWarnings("removal")
	private static final sun.misc.Unsafe UNSAFE = unsafe();

	@SuppressWarnings("removal")
	private static sun.misc.Unsafe unsafe() {
		try {
			Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			f.setAccessible(true);
			return (sun.misc.Unsafe) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** static, non-final fields of the app's classes that hold a singleton of their class, a context, a database or a toast */
	private static List<Field> singletons() {
		if (singletons != null) {
			return singletons;
		}
		singletons = new ArrayList<>();
		ClassLoader loader = AppDriver.class.getClassLoader();
		String self = "org/brarotec/data/MyApplication.class";
		File root = new File(loader.getResource(self).getPath().replace("%20", " "));
		for (int i = self.split("/").length; i > 0; i--) {
			root = root.getParentFile();
		}
		List<File> files = new ArrayList<>();
		for (String pkg : new String[] { "com/brarotec", "com/net", "org/brarotec" }) {
			collect(new File(root, pkg), files);
		}
		int from = root.getPath().length() + 1;
		for (File file : files) {
			String name = file.getPath().substring(from, file.getPath().length() - 6).replace('/', '.');
			try {
				Class<?> c = Class.forName(name, false, loader);
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					Class<?> t = f.getType();
					if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (t == c || android.content.Context.class.isAssignableFrom(t)
							|| android.widget.Toast.class.isAssignableFrom(t) || android.database.sqlite.SQLiteOpenHelper.class.isAssignableFrom(t)
							|| android.database.sqlite.SQLiteDatabase.class.isAssignableFrom(t))) {
						f.setAccessible(true);
						singletons.add(f);
					}
				}
			} catch (Throwable e) {
				// a class left out of the build, or one whose fields name a missing class: it holds nothing
			}
		}
		return singletons;
	}

	private static void collect(File dir, List<File> out) {
		File[] list = dir.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			if (list[i].isDirectory()) {
				collect(list[i], out);
			} else if (list[i].getName().endsWith(".class") && !list[i].getName().startsWith("R$") && !list[i].getName().equals("R.class")) {
				out.add(list[i]);
			}
		}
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
			// Robolectric keeps every start twice, in one list with request codes and in one without: each is taken once
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent == null) {
				break;
			}
			int request = -1;
			for (ShadowActivity.IntentForResult next; caller != null && (next = shadowOf(caller).getNextStartedActivityForResult()) != null;) {
				if (next.intent == intent) {
					request = next.requestCode;
					break;
				}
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

	/** Taps the view as a person would: only a shown, enabled and clickable view answers. */
	public void click(int id) {
		View v = top().findViewById(id);
		if (!v.isShown() || !v.isEnabled() || !v.isClickable()) {
			throw new AssertionError("a tap on " + v.getResources().getResourceEntryName(id) + " does nothing on " + describe());
		}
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
