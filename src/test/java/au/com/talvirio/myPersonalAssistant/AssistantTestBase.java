package au.com.talvirio.myPersonalAssistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import au.com.talvirio.myPersonalAssistant.listerners.AssistantListener;
import au.com.talvirio.myPersonalAssistant.service.PAssistantService;
import au.com.talvirio.myPersonalAssistant.setting.PAPreferenceList;
import au.com.talvirio.myPersonalAssistant.util.PAUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Starts each test from a new phone: the app keeps its state in statics, which Robolectric keeps
 * from one test to the next, so they go back to their first values.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AssistantTestBase {
	protected Application app;
	protected SharedPreferences prefs;

	@Before
	public void newPhone() throws Exception {
		for (Class<?> c : new Class<?>[] { PAUtil.class, AssistantListener.class,
				PAssistantService.class, PAPreferenceList.class })
			for (Field f : c.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
						&& !f.getType().isPrimitive()) {
					f.setAccessible(true);
					f.set(null, null);
				}
		setStatic("SLEEP_SECONDS", 0);
		setStatic("SLEEP_CYCLES", 2);
		PAUtil.PREF_UPDATED = true;
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// A phone always holds these settings and a scan list; Robolectric's start without them
		Settings.Secure.putString(app.getContentResolver(), "bluetooth_on", "0");
		Settings.System.putInt(app.getContentResolver(), "screen_brightness", 100);
		Settings.System.putInt(app.getContentResolver(), "screen_brightness_mode", 0);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE))
				.setScanResults(new ArrayList<ScanResult>());
	}

	private static void setStatic(String name, int value) throws Exception {
		Field f = PAUtil.class.getDeclaredField(name);
		f.setAccessible(true);
		f.setInt(null, value);
	}

	protected String str(int id) {
		return app.getString(id);
	}

	/** Stores an enabled profile with its values, given as string id and value pairs. */
	protected void profile(String name, Object... values) {
		PAUtil.addPrefName(app, name);
		SharedPreferences.Editor e = prefs.edit()
				.putBoolean(str(R.string.prefEnabledKey) + "_" + name, true);
		for (int i = 0; i < values.length; i += 2) {
			String key = str((Integer) values[i]) + "_" + name;
			Object v = values[i + 1];
			if (v instanceof Boolean) e.putBoolean(key, (Boolean) v);
			else if (v instanceof Integer) e.putInt(key, (Integer) v);
			else e.putString(key, (String) v);
		}
		e.commit();
	}

	/** Gives the phone a last known network fix at these coordinates. */
	protected void at(double latitude, double longitude) {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void send(Intent intent) {
		app.sendBroadcast(intent);
		idle();
	}

	/** Runs the service with the next intent that the app started it with, and returns it. */
	protected Intent runService() {
		Intent intent = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(PAssistantService.class, intent).create().handleIntent();
		idle();
		return intent;
	}
}
