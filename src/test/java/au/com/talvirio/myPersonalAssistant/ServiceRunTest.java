/*
 * Runs the assistant end to end. A broadcast reaches the listener, the listener starts
 * PAssistantService, and then runService or an IntentServiceController handles that start intent.
 * assistantOn marks the assistant on through PAUtil.toggleServiceStatus and registers the listener
 * with the service filter; the status and battery tests call it before they send anything. The
 * tests follow the effects on system settings, Wi-Fi, sync, notifications, the sleep interval,
 * boot handling and the home-screen widget.
 */
package au.com.talvirio.myPersonalAssistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.talvirio.myPersonalAssistant.service.PAssistantService;
import au.com.talvirio.myPersonalAssistant.util.PAUtil;
import au.com.talvirio.myPersonalAssistant.widget.PAWidgetProvider;

import org.junit.Test;

import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class ServiceRunTest extends AssistantTestBase {
	/**
	 * A plain "status" intent, used both to trigger a run and to ask whether a receiver is
	 * registered.
	 */
	private final Intent status = new Intent("status");

	private void assistantOn() {
		PAUtil.toggleServiceStatus(app, true);
		// The flag is set first, then the listener is registered for the filter's actions.
		app.registerReceiver(PAUtil.getAssistantListener(app), PAUtil.getServiceIntentFilter(app));
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void broadcastRunsServiceThatAppliesBestProfile() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		// Wi-Fi and sync start off, and the base class set brightness 100 in manual mode, so each
		// assertion below shows a change made by the Home profile.
		ContentResolver.setMasterSyncAutomatically(false);
		prefs.edit().putBoolean(str(R.string.notificationEnableKey), true).commit();
		profile("Home", R.string.wifiEnableConfigKey, true, R.string.screenBrightConfigKey, 200,
				R.string.screenModeConfigKey, "1", R.string.connSyncConfigKey, true);
		assistantOn();

		// The broadcast only queues a service start; runService handles that intent, whose
		// app_name extra must be the runService string.
		send(status);
		assertEquals(str(R.string.runService),
				runService().getStringExtra(str(R.string.app_name)));
		assertTrue(wifi.isWifiEnabled());
		assertEquals(200, Settings.System.getInt(app.getContentResolver(), "screen_brightness"));
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), "screen_brightness_mode"));
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		// Notifications are enabled, so the posted text must name the applied profile.
		assertEquals("Current preference: Home", shadowOf(shadowOf(notifications())
				.getAllNotifications().get(0)).getContentText());
	}

	@Test
	public void stopRequestClearsNotification() throws Exception {
		prefs.edit().putBoolean(str(R.string.notificationEnableKey), true).commit();
		// A notification is posted first so the stop request has one to clear.
		PAUtil.sendNotification(app, "Current preference: Home");
		assistantOn();

		send(new Intent("status").putExtra(str(R.string.app_name), str(R.string.stopService)));
		Intent stop = shadowOf(app).getNextStartedService();
		assertEquals(str(R.string.stopService), stop.getStringExtra(str(R.string.app_name)));
		IntentServiceController<PAssistantService> service =
				Robolectric.buildIntentService(PAssistantService.class, stop).create();
		// IntentService's private looper field gives the worker thread, captured before the
		// service is handled and destroyed.
		Field looper = IntentService.class.getDeclaredField("mServiceLooper");
		looper.setAccessible(true);
		Thread worker = ((Looper) looper.get(service.get())).getThread();
		service.handleIntent().destroy();
		assertEquals(0, shadowOf(notifications()).size());
		// The finished service's worker thread ends with it
		worker.join(5000);
		assertFalse(worker.isAlive());
	}

	@Test
	public void batteryLowStretchesSleepAndOkayDividesBack() {
		prefs.edit().putInt(str(R.string.sleepSecondsKey), 60).commit();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		PAUtil.getLocateSetting(app, str(R.string.locationListernerKey));
		assistantOn();

		// Okay with no low before it, and a second low, leave the interval as it is
		send(new Intent(Intent.ACTION_BATTERY_OKAY));
		assertEquals(60, PAUtil.getSleepSeconds(app));
		send(new Intent(Intent.ACTION_BATTERY_LOW));
		send(new Intent(Intent.ACTION_BATTERY_LOW));
		// One low multiplies the 60 s sleep by 20, giving 1200, and the second low leaves it
		// there.
		assertEquals(1200, PAUtil.getSleepSeconds(app));
		Location later = new Location(fix);
		// The later fix is 60000 ms, one minute, after the first and is read through
		// getLocateSetting before the okay, which then brings the sleep back to 60.
		later.setTime(fix.getTime() + 60000);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, later);
		PAUtil.getLocateSetting(app, str(R.string.locationListernerKey));
		send(new Intent(Intent.ACTION_BATTERY_OKAY));
		assertEquals(60, PAUtil.getSleepSeconds(app));
	}

	@Test
	public void bootWithAutoRunTurnsOnWithoutCheck() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		profile("Home", R.string.wifiEnableConfigKey, true);
		prefs.edit().putBoolean(str(R.string.autoRunKey), true).commit();
		PAUtil.toggleServiceStatus(app, true);

		// With auto-run on, boot turns the assistant on and registers the listener but applies no
		// profile, so Wi-Fi stays off.
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(PAUtil.isServiceRunning(app));
		assertTrue(shadowOf(app).hasReceiverForIntent(status));
		assertFalse(wifi.isWifiEnabled());

		prefs.edit().putBoolean(str(R.string.autoRunKey), false).commit();
		// With auto-run off, the same boot leaves the assistant off and unregistered, though it
		// was toggled on before.
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertFalse(PAUtil.isServiceRunning(app));
		assertFalse(shadowOf(app).hasReceiverForIntent(status));
	}

	@Test
	public void widgetShowsStateTogglesAndShowsProfile() {
		profile("Home");
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Creates one widget from the pawidget layout; before any click its button shows
		// bt_pa_normal.
		int id = widgets.createWidget(PAWidgetProvider.class, R.layout.pawidget);
		View widget = widgets.getViewFor(id);
		ImageView button = widget.findViewById(R.id.runServiceID);
		assertEquals(R.drawable.bt_pa_normal, shadowOf(button.getDrawable()).getCreatedFromResId());

		// The click must turn the assistant on, switch the drawable to bt_pa_focused and write the
		// current profile into the widget's info box.
		button.performClick();
		idle();
		assertTrue(PAUtil.isServiceRunning(app));
		assertEquals(R.drawable.bt_pa_focused, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertEquals("Current preference: Home",
				((TextView) widget.findViewById(R.id.infoBox)).getText().toString());
	}
}
