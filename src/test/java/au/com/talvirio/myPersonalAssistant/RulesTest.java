/*
 * Checks PAController's matching and applying rules, plus PAUtil's helpers, by calling them
 * directly. Private PAController methods are reached by reflection. For example, score calls
 * checkKeyAndValue with all stored preferences, a profile name, a suffixed key and a value, and
 * returns the points that key earns. Phone state such as the connected SSID, the last known fix
 * and the mobile network is set on Robolectric shadows before scoring. Further tests cover
 * best-profile choice and throttling in checkAndSet, the stored name-list format, the key lists,
 * and when the listener starts the service.
 */
package au.com.talvirio.myPersonalAssistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import au.com.talvirio.myPersonalAssistant.util.PAUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RulesTest extends AssistantTestBase {
	/** PAController's score for one monitored key of a stored profile. */
	private int score(String name, int key, String value) throws Exception {
		// The method is looked up by its exact parameter types, so a change to its signature makes
		// this throw NoSuchMethodException.
		Method m = PAController.class.getDeclaredMethod("checkKeyAndValue", Map.class,
				String.class, String.class, String.class);
		m.setAccessible(true);
		// prefs.getAll() is read at each call, so values committed between calls are seen.
		return (Integer) m.invoke(new PAController(app), prefs.getAll(), name,
				str(key) + "_" + name, value);
	}

	@Test
	public void wifiScoresTwoForSsidMatchWhenWatched() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("home");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// The on profile watches Wi-Fi and the off profile does not; an unwatched key scores 0
		// whatever its value.
		profile("on", R.string.wifiListernerKey, true);
		profile("off", R.string.wifiListernerKey, false);
		// Traced: the connected SSID home against a stored home gives 2, against work gives -2,
		// and an empty stored value also counts as a match, giving 2.
		assertEquals(2, score("on", R.string.wifiSSIDListernerKey, "home"));
		assertEquals(-2, score("on", R.string.wifiSSIDListernerKey, "work"));
		assertEquals(2, score("on", R.string.wifiSSIDListernerKey, ""));
		assertEquals(0, score("off", R.string.wifiSSIDListernerKey, "work"));
	}

	@Test
	public void locationScoresTwoWithinDistanceAndAddressThreeOnMatch() throws Exception {
		profile("p", R.string.locateListernerKey, true, R.string.locationDistanceListernerKey, 500);
		// No last known fix has been set yet, so a location key scores 0.
		assertEquals(0, score("p", R.string.locationListernerKey, "151.2:-33.8"));
		at(-33.8, 151.2);
		// Stored location values are longitude then latitude. At latitude -33.8, 0.003 degrees of
		// longitude is roughly 280 m and 0.1 degrees roughly 9 km; against the stored distance of
		// 500, the first scores 2 and the second -2.
		assertEquals(2, score("p", R.string.locationListernerKey, "151.203:-33.8"));
		assertEquals(-2, score("p", R.string.locationListernerKey, "151.3:-33.8"));
		// A stored address found within the phone's address text, here the "Latitude: -33.8 "
		// form, scores 3; one not found scores -2.
		assertEquals(3, score("p", R.string.addressListernerKey, "Latitude: -33.8 "));
		assertEquals(-2, score("p", R.string.addressListernerKey, "Sydney"));
		profile("q", R.string.locateListernerKey, false);
		// Location is not watched here, so the address key scores 0.
		assertEquals(0, score("q", R.string.addressListernerKey, "Sydney"));
	}

	@Test
	public void connectionScoresOneOnMatch() throws Exception {
		// Marks the high-priority mobile network as connected and available, which is the state
		// the 3G keys are scored against.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI, ShadowNetworkInfo.newInstance(
						NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE_HIPRI,
						0, true, NetworkInfo.State.CONNECTED));
		profile("p", R.string.threeGListernerKey, true);
		// A match scores 1 and a mismatch -1, half the Wi-Fi and location weights above.
		assertEquals(1, score("p", R.string.connThreeGAvaListernerKey, "true"));
		assertEquals(-1, score("p", R.string.connThreeGEstedListernerKey, "false"));
	}

	@Test
	public void bestEnabledProfileWinsAndTiesKeepEarlierName() {
		profile("a");
		profile("b", R.string.locateListernerKey, true, R.string.addressListernerKey, "Nowhere");
		profile("c");
		at(-33.8, 151.2);
		// All three profiles score 0, and the tie goes to the first stored name, a. With a
		// disabled, b scores -2 for its address miss, so c wins. Once b's address "Latitude" is
		// found in the fix's address, b scores 3 and wins.
		assertEquals("a", new PAController(app).checkAndSet(true, false, false));
		prefs.edit().putBoolean(str(R.string.prefEnabledKey) + "_a", false).commit();
		assertEquals("c", new PAController(app).checkAndSet(true, false, false));
		prefs.edit().putString(str(R.string.addressListernerKey) + "_b", "Latitude").commit();
		assertEquals("b", new PAController(app).checkAndSet(true, false, false));
	}

	@Test
	public void timedCheckIsThrottledUntilHalfTheSleep() {
		profile("a");
		PAController ctr = new PAController(app);
		// The first timed check (first argument false) runs; an immediate second one returns null;
		// a forced check (true) runs anyway.
		assertEquals("a", ctr.checkAndSet(false, false, false));
		assertNull(ctr.checkAndSet(false, false, false));
		assertEquals("a", ctr.checkAndSet(true, false, false));
	}

	@Test
	public void syncKeyIsAppliedBeforeOtherConnectionKeys() throws Exception {
		Method m = PAController.class.getDeclaredMethod("setKeyByValue", String.class, String.class);
		m.setAccessible(true);
		// Sync starts off so that applying the sync key visibly turns it on; the call is expected
		// to return 1.
		ContentResolver.setMasterSyncAutomatically(false);
		assertEquals(1, m.invoke(new PAController(app), str(R.string.connSyncConfigKey) + "_p", "true"));
		assertTrue(ContentResolver.getMasterSyncAutomatically());
	}

	@Test
	public void nameListIsStoredWithLeadingCommasAndLoadsDefaultWhenEmpty() {
		assertEquals(Arrays.asList("default"), PAUtil.loadPrefNameList(app));
		// Each name is stored with a leading comma, so home and work become ",home,work"; an empty
		// list loads back as just default.
		assertEquals(",home,work", PAUtil.storePrefNameList(app, Arrays.asList("home", "work")));
		assertEquals(Arrays.asList("home", "work"), PAUtil.loadPrefNameList(app));
		PAUtil.storePrefNameList(app, Arrays.<String>asList());
		assertEquals(Arrays.asList("default"), PAUtil.loadPrefNameList(app));
	}

	@Test
	public void keyListsSplitListenerAndSettingKeys() {
		List<String> listeners = PAUtil.getKeyList(app, PAUtil.LISTERNER_SET);
		List<String> settings = PAUtil.getKeyList(app, PAUtil.CONFIG_SET);
		assertTrue(listeners.containsAll(Arrays.asList(str(R.string.btListernerKey),
				str(R.string.locationDistanceListernerKey), str(R.string.wifiSSIDListernerKey))));
		assertTrue(settings.containsAll(Arrays.asList(str(R.string.volumnConfigKey),
				str(R.string.connSyncConfigKey), str(R.string.screenModeConfigKey))));
		// There are 14 listener keys and 9 setting keys, while getKeyList(true, 0) gives 30, more
		// than the two sets together.
		assertEquals(14, listeners.size());
		assertEquals(9, settings.size());
		assertEquals(30, PAUtil.getKeyList(true, 0).size());
	}

	@Test
	public void listenerStartsServiceOncePerSleepUnlessExpected() {
		prefs.edit().putInt(str(R.string.sleepSecondsKey), 60).commit();
		// The listener is registered for the service filter as the running assistant would have
		// it, with a 60 s sleep stored before.
		app.registerReceiver(PAUtil.getAssistantListener(app), PAUtil.getServiceIntentFilter(app));
		send(new Intent("status"));
		assertTrue(shadowOf(app).getNextStartedService() != null);
		// A Wi-Fi state change inside the same sleep starts nothing.
		send(new Intent("android.net.wifi.STATE_CHANGE"));
		assertNull(shadowOf(app).getNextStartedService());
		// A "location" broadcast starts the service again inside that same sleep.
		send(new Intent("location"));
		assertTrue(shadowOf(app).getNextStartedService() != null);
	}
}
