// The start of stubs/run-app: runs the app under Robolectric from its launcher activity against the stub server, printing each screen.
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.brarotec.AppDriver;
import com.brarotec.R;
import com.brarotec.login.LoginActivity;
import com.brarotec.login.phone.PhoneLoginActivity;
import com.brarotec.push.NotifyService;
import com.brarotec.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() {
		String phone = System.getProperty("run.phone", "");
		String password = System.getProperty("run.password", "");
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("run.seconds", 20);
		AppDriver.server();
		// Android hands the app's bind at its start the push service's binder; Robolectric binds none by itself
		NotifyService push = Robolectric.buildService(NotifyService.class).create().get();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), NotifyService.class), push.onBind(null));
		AppDriver app = new AppDriver();
		app.print = true;
		app.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		if (!phone.isEmpty() && app.await(LoginActivity.class, 10000) != null) {
			// as a person would: the phone button, then the fields and the login button
			app.click(R.id.login_phone_image);
			if (app.await(PhoneLoginActivity.class, 10000) != null) {
				((EditText) app.top().findViewById(R.id.login_account_edit)).setText(phone);
				((EditText) app.top().findViewById(R.id.login_password_edit)).setText(password);
				app.click(R.id.login_text);
			}
		}
		app.until(() -> System.currentTimeMillis() > end, end - System.currentTimeMillis() + 1000);
		System.out.println("STOP after the set time; last screen: " + app.describe());
	}
}
