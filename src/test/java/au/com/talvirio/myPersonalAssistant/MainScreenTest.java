/*
 * Drives the main PersonalAssistant screen under Robolectric, each test starting from the fresh
 * phone that AssistantTestBase prepares. The tests cover three things: the toggle must reflect the
 * state stored by PAUtil.toggleServiceStatus; clicking the toggle on and then off changes the
 * running flag, the "status" receiver, Wi-Fi and the started service intent; and pressing the
 * status button fills the info box with the report.
 */
package au.com.talvirio.myPersonalAssistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import au.com.talvirio.myPersonalAssistant.util.PAUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends AssistantTestBase {
	@Test
	public void opensWithToggleShowingStoredState() {
		PAUtil.toggleServiceStatus(app, true);
		ToggleButton toggle = Robolectric.setupActivity(PersonalAssistant.class)
				.findViewById(R.id.runServiceID);
		assertTrue(toggle.isChecked());
		assertEquals(str(R.string.stopService), toggle.getText().toString());
	}

	@Test
	public void toggleTurnsAssistantOnThenOff() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts off, so only the Home profile's Wi-Fi setting can turn it on.
		wifi.setWifiEnabled(false);
		profile("Home", R.string.wifiEnableConfigKey, true);
		ActivityController<PersonalAssistant> screen =
				Robolectric.buildActivity(PersonalAssistant.class).setup();
		ToggleButton toggle = screen.get().findViewById(R.id.runServiceID);

		toggle.performClick();
		idle();
		assertTrue(PAUtil.isServiceRunning(app));
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("status")));
		// The notification preference is never set in this test, so the run must post nothing.
		assertTrue(wifi.isWifiEnabled());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(
				Context.NOTIFICATION_SERVICE)).size());
		// The toggle must stay checked across a pause and resume of the screen.
		screen.pause().resume();
		assertTrue(toggle.isChecked());

		toggle.performClick();
		idle();
		assertFalse(PAUtil.isServiceRunning(app));
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("status")));
		// Turning off is expected to start the service with the stopService string under the
		// app_name extra.
		assertEquals(str(R.string.stopService),
				shadowOf(app).getNextStartedService().getStringExtra(str(R.string.app_name)));
	}

	@Test
	public void statusShowsBestProfileAddressAndLocation() throws Exception {
		profile("Home");
		at(-33.5, 151.25);
		PersonalAssistant screen = Robolectric.setupActivity(PersonalAssistant.class);
		TextView info = screen.findViewById(R.id.infoBox);

		screen.findViewById(R.id.getStatusID).performClick();
		// The report is waited for in up to 200 rounds of 20 ms, about 4 s, idling the main looper
		// each round so posted work can run.
		for (int i = 0; i < 200 && !info.getText().toString().startsWith("Best"); i++) {
			Thread.sleep(20);
			idle();
		}
		String text = info.getText().toString();
		assertTrue(text, text.startsWith("Best match profile: Home\n\n"));
		// The address line is expected in exactly this spacing for the fix set by at(-33.5,
		// 151.25), and the location part begins with Location's own toString for the network
		// provider.
		assertTrue(text, text.contains("Latitude: -33.5 Longitude:151.25; "));
		assertTrue(text, text.contains("Location[network -33.5"));
	}
}
