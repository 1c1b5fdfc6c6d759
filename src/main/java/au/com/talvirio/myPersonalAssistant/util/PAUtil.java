/*
 * Static helpers shared by the assistant's service, widget and preference screens. Profile names
 * live as one comma-joined string in a private preferences file, while each profile's values sit
 * in the default preferences under "<key>_<profile>", and the key ids are found by reflecting over
 * R.string field names. Device settings are read and written through string keys whose prefix and
 * substrings pick the target, so the getters return a Boolean, Integer, String or Location, or ""
 * when the key matches nothing. Static fields cache the key list, intents, the listener, the
 * service flag and the last location, and getLocateSetting adapts its polling through
 * SLEEP_SECONDS and SLEEP_CYCLES, which getSleepSeconds and isBetterLocation also read.
 * addPersonalPref, createSubPref and the two category builders assemble one profile's preference
 * screen, seeding new profiles from the device's current state through these getters.
 */
package au.com.talvirio.myPersonalAssistant.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import au.com.talvirio.myPersonalAssistant.PersonalAssistant;
import au.com.talvirio.myPersonalAssistant.R;
import au.com.talvirio.myPersonalAssistant.listerners.AssistantListener;
import au.com.talvirio.myPersonalAssistant.listerners.ServiceListener;
import au.com.talvirio.myPersonalAssistant.service.PAssistantService;
import au.com.talvirio.myPersonalAssistant.widget.PAWidgetProvider;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every member is static, so the cached fields below are shared by every caller in the process,
 * and intents or listeners built from the first caller's Context stay in use for later calls.
 */
public final class PAUtil {
	/**
	 * Selects which R.string fields getKeyList collects: 1 takes names ending "ListernerKey", 2
	 * names ending "ConfigKey", and any other value names ending "Key", which includes both of
	 * those sets.
	 */
	public static final int LISTERNER_SET = 1;
	public static final int CONFIG_SET = 2;
	// some basic default runtime settings
	private static int SLEEP_SECONDS = 0;
	/**
	 * Multiplier on SLEEP_SECONDS for the gap between location-update registrations;
	 * getLocateSetting doubles it on each better fix and drops it back to at most 2 otherwise.
	 */
	private static int SLEEP_CYCLES = 2;
	/**
	 * Mirror of the persisted service flag, refreshed by each toggle and isServiceRunning call.
	 */
	private static boolean isServiceRunning = false;
	/**
	 * Earliest time at which getLocateSetting may register location updates again; null until its
	 * first location read.
	 */
	private static Calendar TIMESTAMP;
	/**
	 * Name of the private file holding the profile list, and also the prefix of the service flag
	 * key "PREF_NAME_LISTservice_status" in that same file.
	 */
	private static final String PREFS = "PREF_NAME_LIST";
	/**
	 * Set true by every setPreferenceByKey call and cleared when getLocateSetting accepts a better
	 * location; while true, getSleepSeconds rereads its stored value.
	 */
	public static boolean PREF_UPDATED = true;
	/**
	 * Holds whichever key set getKeyList loaded last; a reload assigns a new list, so lists
	 * already handed out stay as they were.
	 */
	public static List<Integer> mKeyList = null;
	/**
	 * These intents are built on first request and reused; mIntentStart and mToggleServiceIntent
	 * also back the PendingIntent getters.
	 */
	public static Intent mToggleServiceIntent = null;
	public static Intent mIntentStart = null;
	public static Intent mIntentStop = null;
	public static IntentFilter mIntentFilter = null;
	public static AssistantListener mAssistantListener = null;
	/**
	 * mLastLocation is the last fix isBetterLocation accepted; the other two cache the last
	 * address lookup for locateToAddress.
	 */
	private static Location mLastLocation = null;
	private static Location mLastLookupLocation = null;
	private static String mLastAddress = null;

	/**
	 * Adds a profile name once and persists the list; a duplicate leaves storage untouched.
	 * Because loadPrefNameList supplies "default" when nothing is stored, the first add on an
	 * empty file stores ",default,<name>".
	 */
	public static List<String> addPrefName(Context c, String name) {
		List<String> mPrefNameList = loadPrefNameList(c);
		if (!mPrefNameList.contains(name)) {
			mPrefNameList.add(name);
			storePrefNameList(c, mPrefNameList);
		}
		return mPrefNameList;
	}

	/**
	 * Returns null when the name is not a stored profile; otherwise drops it from the list,
	 * deletes its values from the given manager's preferences and returns the shortened list.
	 * Removing the last name stores an empty string, which loadPrefNameList turns back into
	 * ["default"].
	 */
	public static List<String> removePrefName(Context c,
			PreferenceManager pm, String name) {
		List<String> mPrefNameList = loadPrefNameList(c);
		if (mPrefNameList.contains(name)) {
			mPrefNameList.remove(name);
			// remove all preference values with this key
			List<Integer> keyList = getKeyList(true, 0);
			SharedPreferences.Editor e = pm.getSharedPreferences().edit();
			// Profile values are stored as "<key>_<name>", the same suffix that createSubPref and
			// its category builders put on every preference key. keySet 0 is reloaded, so every
			// key id is removed whichever set was cached last.
			for (Integer key : keyList) {
				String k = c.getString(key.intValue());
				e.remove(k + "_" + name);
			}
			// Values and the name list live in different files and are committed separately,
			// values first.
			e.commit();
			storePrefNameList(c, mPrefNameList);
			return mPrefNameList;
		}
		return null;
	}

	/**
	 * Splits the stored text on commas and skips empty pieces, so the leading comma
	 * storePrefNameList writes is harmless: ",home,,work" gives [home, work]. Never returns an
	 * empty list; with nothing stored it returns ["default"], which is not written back here.
	 */
	public static List<String> loadPrefNameList(Context c) {
		List<String> prefNameList = new ArrayList<String>();
		SharedPreferences prefs = c.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		String nameListText = prefs.getString("PREF_NAME_LIST_KEY", "");
		String names[] = nameListText.split(",");
		for (String s : names) {
			if (s.length() > 0)
				prefNameList.add(s);
		}
		if (prefNameList.size() == 0)
			prefNameList.add("default");
		return prefNameList;
	}

	/**
	 * Writes each name with a leading comma, e.g. [default, home] becomes ",default,home", and an
	 * empty list stores "". A name holding a comma is read back by loadPrefNameList as separate
	 * names. Returns the stored text.
	 */
	public static String storePrefNameList(Context c,
			List<String> prefNameList) {
		String nameList = "";
		for (String s : prefNameList) {
			nameList += "," + s;
		}
		SharedPreferences prefs = c.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("PREF_NAME_LIST_KEY", nameList);
		editor.commit();
		return nameList;
	}

	/**
	 * Resolves the chosen key set to the string values of its resource ids, in reflection order,
	 * and leaves the id list in mKeyList.
	 */
	public static List<String> getKeyList(Context c, int keySet) {
		List<String> mKeyNameList = new ArrayList<String>();
		mKeyList = getKeyList(keySet);
		for (Integer i : mKeyList) {
			mKeyNameList.add(c.getString(i.intValue()));
		}
		return mKeyNameList;
	}

	/**
	 * Set 0 reuses a non-empty cache, which may hold whichever set was loaded last; sets 1 and 2
	 * always reload, since the cache may hold another set.
	 */
	public static List<Integer> getKeyList(int keySet) {
		if (keySet == 0)
			return getKeyList(false, keySet);
		else
			return getKeyList(true, keySet);
	}

	/**
	 * Rebuilds the list when asked, or when the cache is null or empty, by scanning the declared
	 * fields of R's nested string class and keeping int fields whose names end with the suffix for
	 * keySet. A failed class lookup leaves an empty list, so the next call scans again. Order
	 * follows getDeclaredFields, which the platform does not fix.
	 */
	public static List<Integer> getKeyList(boolean reload, int keySet) {

		if (reload || mKeyList == null || mKeyList.size() < 1) {
			mKeyList = new ArrayList<Integer>();
			String name = R.class.getName();
			try {
				Class<?> cls = Class.forName(name + "$string");
				Field[] fields = cls.getDeclaredFields();
				for (Field f : fields) {
					String fieldName = f.getName();
					String key = "Key";
					if (keySet == LISTERNER_SET)
						key = "ListernerKey";
					else if (keySet == CONFIG_SET)
						key = "ConfigKey";
					if (fieldName.endsWith(key))
						try {
							// add integer field only
							if (f.getType().equals(int.class)) {
								// For a static field the object argument of getInt is ignored, so
								// any value works there.
								mKeyList.add(new Integer(f.getInt(fieldName)));
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		return mKeyList;
	}

	// only send notification if the "user" ask for it
	public static void sendNotification(Context c, String text) {
		// Posts only when the notificationEnableKey preference is true, false when unset. The
		// app_name resource id doubles as the notification id, so each call replaces the previous
		// notice and clearNotification removes it; tapping it opens PersonalAssistant.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
		Boolean enabled = sp.getBoolean(
				c.getString(R.string.notificationEnableKey), false);
		if (enabled) {
			NotificationManager notifyMgr = (NotificationManager) c
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(
					R.drawable.ic_stat_notify, text,
					System.currentTimeMillis());
			Intent intent = new Intent(c, PersonalAssistant.class);
			PendingIntent contentIntent = PendingIntent.getActivity(c, 0,
					intent, 0);
			notification.setLatestEventInfo(c, "Update setting", text,
					contentIntent);
			notifyMgr.notify(R.string.app_name, notification);
		}
	}

	/**
	 * Cancels by the same app_name id that sendNotification posts under.
	 */
	public static void clearNotification(Context c) {
		NotificationManager notifyMgr = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notifyMgr.cancel(R.string.app_name);
	}

	/**
	 * Only keys starting "conn" act: "wifi" keys are handed to setWifiSetting, and otherwise only
	 * keys containing "Ava" do anything. A value of "true", in any case, starts the "enableHIPRI"
	 * feature on the chosen network type and anything else stops it; the result is true when the
	 * returned code is above 0. Example: a key holding "conn", "ThreeG" and "Ava" with "true"
	 * calls startUsingNetworkFeature(TYPE_MOBILE_HIPRI, "enableHIPRI").
	 */
	public static boolean setConnSetting(Context c, String key, String value) {
		if (key.startsWith("conn")) {
			if (key.contains("wifi"))
				return setWifiSetting(c, key, value);

			ConnectivityManager connMgr = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// ThreeG is tested after Mobile, so a key containing both uses TYPE_MOBILE_HIPRI.
			int type = ConnectivityManager.TYPE_MOBILE;
			if (key.contains("Mobile"))
				type = ConnectivityManager.TYPE_MOBILE;
			if (key.contains("ThreeG"))
				type = ConnectivityManager.TYPE_MOBILE_HIPRI;

			if (key.contains("Ava"))
				return (Boolean.valueOf(value).booleanValue() ? (connMgr
						.startUsingNetworkFeature(type, "enableHIPRI") > 0)
						: (connMgr.stopUsingNetworkFeature(type, "enableHIPRI") > 0));
			else
				return false;
		} else
			return false;
	}

	/**
	 * Returns a Boolean for keys it understands and "" otherwise, so callers test instanceof
	 * Boolean. "Sync" is checked before the network type and "Ava" before "Ested"; a key with
	 * neither, or a type with no NetworkInfo, falls through to "".
	 */
	public static Object getConnSetting(Context c, String key) {

		if (key.startsWith("conn")) {
			if (key.contains("wifi"))
				return getWifiSetting(c, key);

			ConnectivityManager connMgr = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (key.contains("Sync")) {
				return ContentResolver.getMasterSyncAutomatically();
			}
			int type = ConnectivityManager.TYPE_MOBILE;
			if (key.contains("Mobile"))
				type = ConnectivityManager.TYPE_MOBILE;
			if (key.contains("ThreeG"))
				type = ConnectivityManager.TYPE_MOBILE_HIPRI;

			NetworkInfo info = connMgr.getNetworkInfo(type);
			if (key.contains("Ava") && (info != null))
				return info.isAvailable();
			else if (key.contains("Ested") && (info != null))
				return info.isConnected();
		}
		return "";
	}

	/**
	 * Writes value as a string into the system setting whose name is held in the
	 * screenBrightConfigDefault or screenModeConfigDefault resource; "Bright" wins when a key
	 * contains both. Returns the putString result, or false for keys not starting "screen" or
	 * lacking both words.
	 */
	public static boolean setDisplaySetting(Context c, String key, String value) {
		if (key.startsWith("screen")) {

			if (key.contains("Bright")) {
				return (android.provider.Settings.System.putString(c
						.getContentResolver(),
						c.getString(R.string.screenBrightConfigDefault), value));
			} else if (key.contains("Mode")) {
				return (android.provider.Settings.System.putString(c
						.getContentResolver(),
						c.getString(R.string.screenModeConfigDefault), value));
			}
		}

		return false;
	}

	/**
	 * Returns the system setting as an Integer; a missing setting is logged and, like any
	 * unmatched key, yields "".
	 */
	public static Object getDisplaySetting(Context c, String key) {
		if (key.startsWith("screen")) {
			try {
				if (key.contains("Bright")) {
					return (android.provider.Settings.System.getInt(
							c.getContentResolver(),
							c.getString(R.string.screenBrightConfigDefault)));
				} else if (key.contains("Mode")) {
					return (android.provider.Settings.System.getInt(
							c.getContentResolver(),
							c.getString(R.string.screenModeConfigDefault)));
				}
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Acts only on keys starting "wifi" that contain "Enable": "true" in any case enables Wi-Fi
	 * and anything else disables it. Returns the WifiManager result, or false for other keys.
	 */
	public static boolean setWifiSetting(Context c, String key, String value) {
		if (key.startsWith("wifi")) {
			WifiManager wifiMgr = (WifiManager) c
					.getSystemService(Context.WIFI_SERVICE);
			if (key.contains("Enable"))
				return wifiMgr.setWifiEnabled(Boolean.valueOf(value));

		}
		return false;
	}

	/**
	 * The wanted state is "1" only when value is exactly "true", and the broadcast goes out only
	 * when the stored secure setting differs, so repeated calls with the same value send nothing.
	 * The return value reads the setting again for any key, including non-"bt" ones; because
	 * sendBroadcast is asynchronous it may still show the old state.
	 */
	public static boolean setBTSetting(Context c, String key, String value) {
		if (key.startsWith("bt")) {

			String enable = Settings.Secure.getString(c.getContentResolver(),
					c.getString(R.string.btConfigDefault));

			if (!enable.equals(value.equals("true") ? "1" : "0")) {
				Intent toggle = new Intent()
						.setClassName("com.android.settings",
								"com.android.settings.widget.SettingsAppWidgetProvider")
						.addCategory(Intent.CATEGORY_ALTERNATIVE)
						.setData(Uri.parse("4"));
				c.sendBroadcast(toggle);
			}
		}

		return Settings.Secure
				.getString(c.getContentResolver(),
						c.getString(R.string.btConfigDefault)).equals("1");
	}

	/**
	 * Raw secure-setting string, or "" for keys not starting "bt"; getConfigCat turns "1" into a
	 * checked default.
	 */
	public static Object getBTSetting(Context c, String key) {
		return (key.startsWith("bt")) ? Settings.Secure.getString(
				c.getContentResolver(), c.getString(R.string.btConfigDefault))
				: "";
	}

	/**
	 * new Boolean(value) is true only for "true" in any case. The master sync flag is written only
	 * when it differs, and the current flag is returned for any key, so a key without "Sync" just
	 * reports the state.
	 */
	public static boolean setSyncSetting(Context c, String key, String value) {

		if (key.contains("Sync")) {
			Boolean isAuto = new Boolean(value);
			if (ContentResolver.getMasterSyncAutomatically() != isAuto
					.booleanValue())
				ContentResolver.setMasterSyncAutomatically(isAuto);

		}
		return ContentResolver.getMasterSyncAutomatically();
	}

	/**
	 * Boolean for keys containing "Sync" anywhere, "" otherwise.
	 */
	public static Object getSyncSetting(Context c, String key) {
		return (key.contains("Sync")) ? Boolean
				.valueOf(ContentResolver.getMasterSyncAutomatically()) : "";
	}

	/**
	 * "Enable" is tested first and answers even with Wi-Fi off; the SSID and scan answers need
	 * Wi-Fi on and otherwise give "". For "Ava" the last scan's SSIDs are joined with a ";" after
	 * each, e.g. "home;office;", or "" when the scan list is empty.
	 */
	public static Object getWifiSetting(Context c, String key) {
		if (key.startsWith("wifi")) {
			WifiManager wifiMgr = (WifiManager) c
					.getSystemService(Context.WIFI_SERVICE);
			if (key.contains("Enable"))
				return wifiMgr.isWifiEnabled();
			else if (wifiMgr.isWifiEnabled() && key.contains("SSID")) {
				return wifiMgr.getConnectionInfo().getSSID();
			} else if (wifiMgr.isWifiEnabled() && key.contains("Ava")) {
				List<ScanResult> netList = wifiMgr.getScanResults();
				String ssidList = "";
				for (ScanResult rst : netList) {
					ssidList = ssidList + rst.SSID + ";";
				}
				return ssidList;
			}
		}
		return "";
	}

	/**
	 * The Integer default makes getDefaultPreferenceByKey use getInt, and the result is turned
	 * into a string and parsed back. Example: a stored 5 is raised to 10 and saved; that save sets
	 * PREF_UPDATED, so the next call reads 10 from storage. With nothing stored the result is 20.
	 */
	public static int getSleepSeconds(Context c) {
		// the user prefs may gets changed while service is running
		if (PREF_UPDATED || SLEEP_SECONDS == 0)
			SLEEP_SECONDS = new Integer(getDefaultPreferenceByKey(c,
					c.getString(R.string.sleepSecondsKey), new Integer(20))
					.toString()).intValue();

		// 10 seconds is the floor. Lower values are raised and written back through
		// setPreferenceByKey, into the default preferences read above.
		if (SLEEP_SECONDS < 10) {
			SLEEP_SECONDS = 10;
			setPreferenceByKey(c, c.getString(R.string.sleepSecondsKey),
					SLEEP_SECONDS);
		}

		return SLEEP_SECONDS;
	}

	/**
	 * PREF_UPDATED is set before the write, even when the value type is not handled. Boolean,
	 * Integer and String values are written and committed, returning commit's result; any other
	 * type, or null, returns false and writes nothing.
	 */
	public static Boolean setPreferenceByKey(Context c, String Key,
			Object value) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(c);
		PREF_UPDATED = true;

		SharedPreferences.Editor editor = prefs.edit();
		if (editor != null) {
			if (value instanceof Boolean) {
				return editor.putBoolean(Key, ((Boolean) value).booleanValue())
						.commit();
			} else if (value instanceof Integer) {
				return editor.putInt(Key, ((Integer) value).intValue())
						.commit();
			} else if (value instanceof String) {
				return editor.putString(Key, ((String) value)).commit();
			}

		}
		return false;
	}

	/**
	 * The type of def picks the getter and the return type; a null def or another type returns
	 * null without reading. A stored value of a different type than def makes the getter throw
	 * ClassCastException.
	 */
	public static Object getDefaultPreferenceByKey(Context c, String Key,
			Object def) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(c);
		if (def instanceof Boolean)
			return prefs.getBoolean(Key, ((Boolean) def).booleanValue());
		else if (def instanceof Integer) {
			return prefs.getInt(Key, ((Integer) def).intValue());
		} else if (def instanceof String) {
			return prefs.getString(Key, ((String) def));
		}

		return null;
	}

	public static String getDefaultStringPreferenceByKey(Context c, String Key,
			String def) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(c);
		return prefs.getString(Key, def);

	}

	/**
	 * The key is deleted from the default preferences and committed at once.
	 */
	public static void removePreferenceKey(Context c, String Key) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(Key);
		editor.commit();
	}

	/**
	 * The parameter shadows the static flag, which this method neither reads nor changes. Every
	 * placed PAWidgetProvider instance gets a fresh RemoteViews showing the focused image when
	 * running and the normal image otherwise.
	 */
	public static void updateWidgetView(Context c, boolean isServiceRunning) {
		AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(c);
		ComponentName componentName = new ComponentName(c,
				PAWidgetProvider.class);
		int[] appWidgetIdArray = appWidgetMgr.getAppWidgetIds(componentName);
		for (int id : appWidgetIdArray) {
			RemoteViews view = new RemoteViews(c.getPackageName(),
					R.layout.pawidget);
			if (isServiceRunning) {
				view.setImageViewResource(R.id.runServiceID,
						R.drawable.bt_pa_focused);
			} else
				view.setImageViewResource(R.id.runServiceID,
						R.drawable.bt_pa_normal);

			appWidgetMgr.updateAppWidget(id, view);
		}
	}

	/**
	 * Flips the flag persisted in the private file, false when never set, and mirrors it into the
	 * static field. Example: stored false, or nothing stored, writes and returns true.
	 */
	public static boolean toggleServiceStatus(Context c) {
		SharedPreferences prefs = c.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		Boolean isServiceActive = new Boolean(prefs.getBoolean(PREFS
				+ "service_status", false));

		SharedPreferences.Editor editor = prefs.edit();

		isServiceRunning = !isServiceActive.booleanValue();

		editor.putBoolean(PREFS + "service_status", isServiceRunning);
		editor.commit();

		return isServiceRunning;
	}

	/**
	 * Writes forceState whatever was stored, so repeated calls leave the same result.
	 */
	public static boolean toggleServiceStatus(Context c, boolean forceState) {
		SharedPreferences prefs = c.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean(PREFS + "service_status", forceState);
		editor.commit();
		isServiceRunning = forceState;
		return isServiceRunning;
	}

	/**
	 * Reads storage on each call and refreshes the static mirror from it.
	 */
	public static boolean isServiceRunning(Context c) {
		SharedPreferences prefs = c.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		isServiceRunning = prefs.getBoolean(PREFS + "service_status", false);
		return isServiceRunning;
	}

	/**
	 * A new intent on every call, unlike the cached start and stop intents; its extra is keyed by
	 * the app_name string and carries the initializeService string.
	 */
	public static Intent getServiceInitialzeIntent(Context c) {
		return new Intent().setClass(c, ServiceListener.class)
				.putExtra(c.getString(R.string.app_name),
						c.getString(R.string.initializeService));
	}

	/**
	 * Built once with the first caller's Context and reused; the extra under the app_name string
	 * carries runService.
	 */
	public static Intent getServiceStartIntent(Context c) {
		if (mIntentStart == null) {
			mIntentStart = new Intent().setClass(c,
					PAssistantService.class).putExtra(
					c.getString(R.string.app_name),
					c.getString(R.string.runService));
		}
		return mIntentStart;
	}

	/**
	 * Request code 0 and no flags; the platform hands back the same PendingIntent for an equal
	 * intent and code, so repeated calls share one token.
	 */
	public static PendingIntent getServiceStartPendingIntent(Context c) {
		if (mIntentStart == null) {
			mIntentStart = getServiceStartIntent(c);
		}
		return PendingIntent.getService(c, 0, mIntentStart, 0);
	}

	/**
	 * Same extra key as the start intent, carrying stopService, and likewise cached once.
	 */
	public static Intent getServiceStopIntent(Context c) {
		if (mIntentStop == null) {
			mIntentStop = new Intent().setClass(c,
					PAssistantService.class).putExtra(
					c.getString(R.string.app_name),
					c.getString(R.string.stopService));
		}
		return mIntentStop;
	}

	/**
	 * An action-only broadcast intent, so any receiver registered for ACTION_TOGGLE_SERVICE gets
	 * it; built once.
	 */
	public static Intent getToggleServiceIntent(Context c) {
		if (mToggleServiceIntent == null)
			mToggleServiceIntent = new Intent()
					.setAction("au.com.talvirio.myPersonalAssistant.ACTION_TOGGLE_SERVICE");
		return mToggleServiceIntent;
	}

	/**
	 * Wraps the cached toggle intent in a broadcast PendingIntent with request code 0 and no
	 * flags.
	 */
	public static PendingIntent getToggleServicePendingIntent(Context c) {
		if (mToggleServiceIntent == null)
			mToggleServiceIntent = getToggleServiceIntent(c);
		return PendingIntent.getBroadcast(c, 0, mToggleServiceIntent, 0);
	}

	/**
	 * Drops the cached listener so getAssistantListener builds a new one; always returns null.
	 * mIntentFilter is not cleared, so the filter keeps the actions taken from the old listener.
	 */
	public static AssistantListener resetAssistantListener() {
		if (mAssistantListener != null)
			mAssistantListener = null;
		return mAssistantListener;
	}

	/**
	 * Lazily builds a single listener from the first caller's Context and reuses it.
	 */
	public static AssistantListener getAssistantListener(Context c) {
		if (mAssistantListener == null)
			mAssistantListener = new AssistantListener(c);
		return mAssistantListener;
	}

	/**
	 * May return null; unlike getAssistantListener it never builds one.
	 */
	public static AssistantListener currentAssistantListener() {
		return mAssistantListener;
	}

	/**
	 * Built once: the airplane-mode action plus every action in the listener's mIntentList at that
	 * moment. Later changes to that list, or a reset listener, do not rebuild it.
	 */
	public static IntentFilter getServiceIntentFilter(Context c) {
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter(
					"android.intent.action.AIRPLANE_MODE");
			if (mAssistantListener == null)
				mAssistantListener = getAssistantListener(c);
			for (String filterItem : mAssistantListener.mIntentList) {
				mIntentFilter.addAction(filterItem);
			}
		}
		return mIntentFilter;
	}

	/**
	 * Returns "" for null, and the cached text when locate equals the last looked-up location per
	 * isSameObject. Otherwise the result starts with "Latitude: <lat> Longitude:<lon>; " and gains
	 * the first two lines of the geocoder's single match, e.g. "Latitude: 1.5 Longitude:2.5;
	 * line0; line1; ". Only IOException is retried, up to retry attempts; if all fail, or retry is
	 * 0, the coordinate text alone comes back.
	 */
	public static String locateToAddress(Context c, Location locate, int retry) {
		if (locate == null)
			return "";

		if ((mLastLookupLocation != null)
				&& isSameObject(locate, mLastLookupLocation)) {
			return mLastAddress;
		}
		// The copy is stored before the lookup, so the next call with an equal location hits the
		// cache even if this lookup fails.
		mLastLookupLocation = new Location(locate);

		String address = "";
		Geocoder geo = new Geocoder(c);
		address += "Latitude: " + locate.getLatitude() + " Longitude:"
				+ locate.getLongitude() + "; ";

		List<Address> l = new ArrayList<Address>();
		// Cached before the geocoder runs, so a cache hit after a failed lookup returns the
		// coordinate text.
		mLastAddress = address;
		for (int i = 0; i < retry; i++) {
			try {
				// The Boolean default makes getDefaultPreferenceByKey return a Boolean, so the
				// cast holds; with the setting off, the first pass returns the coordinate text and
				// no lookup happens.
				Boolean useInternet = (Boolean) getDefaultPreferenceByKey(c,
						c.getString(R.string.isInternetEnabledKey), false);
				if (useInternet.booleanValue())
					l = geo.getFromLocation(locate.getLatitude(),
							locate.getLongitude(), 1);
				else
					return address;

				for (Address addr : l) {
					address += addr.getAddressLine(0) + "; ";
					address += addr.getAddressLine(1) + "; ";
				}

				mLastAddress = address;
				return address;
			} catch (IOException e) {
				// retry
				Log.d("PACtr", "Fail to lookup address " + i);
			}
		}

		return address;
	}

	// default sendPendingIntent to true
	public static Object getLocateSetting(Context c, String key) {
		return getLocateSetting(c, key, true);
	}

	/**
	 * Returns a Boolean for keys containing "gps", a String for keys starting "address", a
	 * Location for keys starting "location" without "distance", and null for other keys or when no
	 * last-known fix exists. The address and location branches also re-register location updates
	 * and adapt SLEEP_CYCLES as side effects.
	 */
	public static Object getLocateSetting(Context c, String key,
			boolean sendPendingIntent) {
		LocationManager locateMgr = (LocationManager) c
				.getSystemService(Context.LOCATION_SERVICE);
		if (key.contains("gps")) {
			return locateMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}

		if (key.startsWith("address")
				|| (key.startsWith("location") && !key.contains("distance"))) {
			String bestProvider;
			Location locate = null;
			// Asks for the best enabled provider with fine accuracy, altitude and low power; the
			// network provider's last fix is the fallback when that gives none.
			Criteria query = new Criteria();
			query.setAccuracy(Criteria.ACCURACY_FINE);
			query.setAltitudeRequired(true);
			query.setPowerRequirement(Criteria.POWER_LOW);
			bestProvider = locateMgr.getBestProvider(query, true);

			if (bestProvider != null)
				locate = locateMgr.getLastKnownLocation(bestProvider);
			if (locate == null)
				locate = locateMgr
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (locate == null)
				return null;

			// The first call only seeds TIMESTAMP below, so updates are first requested on a later
			// call once it has passed. Each request moves TIMESTAMP to now plus SLEEP_SECONDS *
			// SLEEP_CYCLES seconds: with 20 and 4 the next is allowed 80 s later, asking for fixes
			// every 20000 ms or 100 m, delivered by starting the service.
			Calendar now = Calendar.getInstance();
			if (sendPendingIntent && (TIMESTAMP != null)
					&& now.after(TIMESTAMP)) {
				TIMESTAMP = now;
				TIMESTAMP.add(Calendar.SECOND, SLEEP_SECONDS * SLEEP_CYCLES);
				// reorgnize provider could reset cycles as well
				locateMgr.requestLocationUpdates(bestProvider,
						SLEEP_SECONDS * 1000, (float) 100.0,
						getServiceStartPendingIntent(c));
			}

			if (TIMESTAMP == null)
				TIMESTAMP = Calendar.getInstance();

			// is this a new location?
			if (isBetterLocation(locate, mLastLocation)) {
				// reset pref updated
				PREF_UPDATED = false;
				mLastLocation = locate;
				SLEEP_CYCLES = (SLEEP_CYCLES > 16) ? 5 : SLEEP_CYCLES * 2;
			} else {
				locate = mLastLocation;
				SLEEP_CYCLES = (SLEEP_CYCLES > 2) ? 2 : SLEEP_CYCLES;
			}

			// Calls with sendPendingIntent true give the geocoder 5 tries, others 3.
			if (key.startsWith("address"))
				return sendPendingIntent ? locateToAddress(c, locate, 5)
						: locateToAddress(c, locate, 3);
			else if (key.startsWith("location") && !key.contains("distance")) {
				return locate;
			}
		}
		return null;
	}

	/**
	 * Only keys containing "gps" act, and the broadcast is sent only when the wanted state, "true"
	 * in any case, differs from the provider's current one. Returns the provider state read right
	 * after; the broadcast is asynchronous, so it may not show the change yet.
	 */
	public static boolean setLocateSetting(Context c, String key, String value) {
		LocationManager locateMgr = (LocationManager) c
				.getSystemService(Context.LOCATION_SERVICE);
		if (key.contains("gps")
				&& !Boolean.valueOf(value).equals(
						locateMgr.isProviderEnabled(LocationManager.GPS_PROVIDER))) {

			Intent toggle = new Intent()
					.setClassName("com.android.settings",
							"com.android.settings.widget.SettingsAppWidgetProvider")
					.addCategory(Intent.CATEGORY_ALTERNATIVE)
					.setData(Uri.parse("3"));
			c.sendBroadcast(toggle);
		}
		return locateMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Within the time window a fix wins when it is more accurate even if older, when it is newer
	 * and no less accurate, or when it is newer, at most 200 m less accurate and from the same
	 * provider; failing all these, a speed over 1.5 still accepts it. Example: old accuracy 300,
	 * new 50 gives accuracyDelta -250, so the fix is accepted.
	 */
	private static boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		// A new location is always better than no location
		if (currentBestLocation == null) {
			return true;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		// getTime() is in milliseconds, so SLEEP_SECONDS is scaled to them: with SLEEP_SECONDS at
		// 20 the cut-off is a 40 s difference. Until getSleepSeconds has run, SLEEP_SECONDS is 0
		// and any newer fix counts as significantly newer.
		boolean isSignificantlyNewer = timeDelta > SLEEP_SECONDS * 2 * 1000;
		boolean isSignificantlyOlder = timeDelta < -SLEEP_SECONDS * 2 * 1000;
		boolean isNewer = timeDelta > 0;

		// If the new location is significantly newer, use it
		// because the user has likely moved
		if (isSignificantlyNewer) {
			return true;
			// If the new location is significantly older, it must be
			// worse
		} else if (isSignificantlyOlder) {
			return false;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
				.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameObject(location.getProvider(),
				currentBestLocation.getProvider());
		
		//Or when user moves fastly
		boolean isMoving = location.getSpeed() > 1.5;
		
		// Determine location quality using a combination of timeliness and
		// accuracy
		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate
				&& isFromSameProvider) {
			return true;
		}
		return isMoving;
	}

	/**
	 * Null-safe equality: two nulls match, and a null never matches a non-null.
	 */
	public static boolean isSameObject(Object obj1, Object obj2) {
		if (obj1 == null)
			return obj2 == null;
		else
			return obj1.equals(obj2);
	}

	/**
	 * For an existing profile, adds an enable checkbox keyed "<prefEnabledKey>_<key>", default
	 * true, makes the profile screen depend on it, and puts a delete checkbox keyed
	 * "<prefDeletedKey>_<key>" inside that screen. A new profile gets only the screen. Returns p.
	 */
	public static final PreferenceCategory addPersonalPref(Context context,
			PreferenceCategory p, PreferenceActivity pa, String key,
			boolean isNew) {
		PreferenceScreen prefScreen = p.getPreferenceManager()
				.createPreferenceScreen(context);
		if (!isNew) {
			CheckBoxPreference prefcomp = new CheckBoxPreference(context);
			prefcomp.setKey(context.getString(R.string.prefEnabledKey) + "_"
					+ key);
			prefcomp.setTitle(key);
			prefcomp.setSummary(context.getString(R.string.prefEnabled)
					+ ": " + key);
			prefcomp.setDefaultValue(true);
			p.addPreference(prefcomp);
			p.addPreference(prefScreen);
			prefScreen.setDependency(prefcomp.getKey());
		} else {
			p.addPreference(prefScreen);
		}
		if (!isNew) {// create delete key
			CheckBoxPreference prefRemove = new CheckBoxPreference(context);
			prefRemove.setKey(context.getString(R.string.prefDeletedKey)
					+ "_" + key);

			prefRemove.setTitle("Delete " + key);
			prefRemove.setSummary("Delete " + key + "preference");
			prefRemove.setDefaultValue(false);
			prefScreen.addPreference(prefRemove);
		}
		// The screen's dependency is already set here, so createSubPref copies it onto both
		// categories.
		createSubPref(context, prefScreen, pa, key, isNew);
		return p;
	}

	/**
	 * Returns null for any input and leaves prefScreen unchanged.
	 */
	public static final PreferenceScreen createAvaWifiPref(Context c,
			PreferenceScreen prefScreen, String Key) {
		return null;
	}

	/**
	 * Names the screen after the profile and fills a listener category and a config category. Each
	 * category then takes root's dependency: the enable checkbox for an existing profile, none for
	 * a new one.
	 */
	public static final PreferenceScreen createSubPref(Context c,
			PreferenceScreen root, PreferenceActivity pa, String key,
			boolean isNew) {
		if (root == null) {
			root = pa.getPreferenceManager().createPreferenceScreen(c);
		}
		root.setKey(key);
		root.setTitle(key);
		root.setSummary(c.getString(R.string.prefEdit) + ": " + key);
		PreferenceCategory listernerCat = new PreferenceCategory(c);
		listernerCat.setTitle(R.string.compListerner);
		root.addPreference(listernerCat);
		getListernerCat(c, listernerCat, key, isNew);
		listernerCat.setDependency(root.getDependency());
		PreferenceCategory configCat = new PreferenceCategory(c);
		configCat.setTitle(R.string.compConfig);
		root.addPreference(configCat);
		getConfigCat(c, configCat, key, isNew);
		configCat.setDependency(root.getDependency());
		return root;
	}

	/**
	 * Every key is "<resource key>_<profile>", the form removePrefName deletes. Defaults are
	 * seeded from live device readings only for new profiles; readings that come back as "" or
	 * another type fall back to false or "".
	 */
	public static final PreferenceCategory getListernerCat(Context c,
			PreferenceCategory listernerCat, String key, boolean isNew) {

		CheckBoxPreference wifiListerner = new CheckBoxPreference(c);
		wifiListerner.setKey(c.getString(R.string.wifiListernerKey) + "_"
				+ key);
		wifiListerner.setDefaultValue(true);
		wifiListerner.setTitle(R.string.wifiListernerTitle);
		wifiListerner.setSummary(R.string.wifiListernerSummary);
		// The literal key starts "wifi" and contains "Enable", so this reads the current Wi-Fi
		// on/off state; this default replaces the true set just above and applies to existing
		// profiles too.
		Object defaultSet = getWifiSetting(c, "wifiEnableListernerKey");
		wifiListerner.setDefaultValue(
				(defaultSet instanceof Boolean) ? ((Boolean) defaultSet)
						.booleanValue() : Boolean.valueOf(false));
		listernerCat.addPreference(wifiListerner);

		EditTextPreference wifiSSIDListerner = new EditTextPreference(c);
		wifiSSIDListerner.setKey(c.getString(R.string.wifiSSIDListernerKey)
				+ "_" + key);
		wifiSSIDListerner.setTitle(R.string.wifiSSIDListernerTitle);
		wifiSSIDListerner.setSummary(R.string.wifiSSIDListernerSummary);
		if (isNew) {
			defaultSet = getWifiSetting(c,
					c.getString(R.string.wifiSSIDListernerKey));
			// Non-String readings, including null, become "".
			defaultSet = (defaultSet instanceof String)
					&& (defaultSet != null) ? defaultSet : "";
			wifiSSIDListerner.setDefaultValue(defaultSet);
		}
		listernerCat.addPreference(wifiSSIDListerner);
		wifiSSIDListerner.setDependency(wifiListerner.getKey());

		EditTextPreference wifiAvaListerner = new EditTextPreference(c);
		wifiAvaListerner.setKey(c.getString(R.string.wifiAvaListernerKey)
				+ "_" + key);
		wifiAvaListerner.setTitle(R.string.wifiAvaListernerTitle);
		wifiAvaListerner.setSummary(R.string.wifiAvaListernerSummary);
		if (isNew) {
			defaultSet = getWifiSetting(c,
					c.getString(R.string.wifiAvaListernerKey));
			defaultSet = (defaultSet instanceof String)
					&& (defaultSet != null) ? defaultSet : "";
			wifiAvaListerner.setDefaultValue(defaultSet);
		}
		listernerCat.addPreference(wifiAvaListerner);
		wifiAvaListerner.setDependency(wifiListerner.getKey());

		// Locate Listerners
		CheckBoxPreference locateListerner = new CheckBoxPreference(c);
		locateListerner.setKey(c.getString(R.string.locateListernerKey) + "_"
				+ key);
		locateListerner.setDefaultValue(true);
		locateListerner.setTitle(R.string.locateListernerTitle);
		locateListerner.setSummary(R.string.locateListernerSummary);
		listernerCat.addPreference(locateListerner);

		EditTextPreference addressListerner = new EditTextPreference(c);
		addressListerner.setKey(c.getString(R.string.addressListernerKey)
				+ "_" + key);
		addressListerner.setTitle(R.string.addressListernerTitle);
		addressListerner.setSummary(R.string.addressListernerSummary);
		if (isNew) {
			// This call can also register location updates and change SLEEP_CYCLES, TIMESTAMP and
			// the cached location; no address yields "".
			defaultSet = getLocateSetting(c,
					c.getString(R.string.addressListernerKey));
			defaultSet = (defaultSet instanceof String)
					&& (defaultSet != null) ? defaultSet : "";
			addressListerner.setDefaultValue(defaultSet);
		}
		listernerCat.addPreference(addressListerner);
		addressListerner.setDependency(locateListerner.getKey());

		EditTextPreference locationListerner = new EditTextPreference(c);
		locationListerner.setKey(c.getString(R.string.locationListernerKey)
				+ "_" + key);
		locationListerner.setTitle(R.string.locationListernerTitle);
		locationListerner.setSummary(R.string.locationListernerSummary);
		// Without a fix the distance default stays 200. A fix makes the text default
		// "longitude:latitude", longitude first, and the distance its accuracy truncated plus 10,
		// e.g. 35.7 m gives 45. Any other reading is passed to setDefaultValue as it is.
		int accuracy = 200;
		if (isNew) {
			defaultSet = getLocateSetting(c,
					c.getString(R.string.locationListernerKey));

			if ((defaultSet instanceof Location) && (defaultSet != null)) {
				Location loc = (Location) defaultSet;
				defaultSet = loc.getLongitude() + ":"
						+ loc.getLatitude();
				accuracy = (int) loc.getAccuracy() + 10;
			}
			locationListerner.setDefaultValue(defaultSet);
		}
		listernerCat.addPreference(locationListerner);
		locationListerner.setDependency(locateListerner.getKey());
		// SEEKBAR PREFERENCE
		SeekBarPreference locateDistanceConf = new SeekBarPreference(c);
		locateDistanceConf.setKey(c
				.getString(R.string.locationDistanceListernerKey)
				+ "_"
				+ key);
		locateDistanceConf.setTitle(R.string.locationDistanceListernerTitle);
		locateDistanceConf
				.setSummary(R.string.locationDistanceListernerSummary);
		locateDistanceConf
				.setDialogTitle(R.string.locationDistanceListernerTitle);
		locateDistanceConf.mUnit = "m";
		locateDistanceConf.mMaxValue = 1000;
		if (isNew) {
			locateDistanceConf
					.setDefaultValue(accuracy);
		}
		listernerCat.addPreference(locateDistanceConf);
		locateDistanceConf.setDependency(locateListerner.getKey());

		// ConnectionListerners
		CheckBoxPreference threeGListerner = new CheckBoxPreference(c);
		threeGListerner.setKey(c.getString(R.string.threeGListernerKey) + "_"
				+ key);
		threeGListerner.setDefaultValue(true);
		threeGListerner.setTitle(R.string.threeGListernerTitle);
		threeGListerner.setSummary(R.string.threeGListernerSummary);
		listernerCat.addPreference(threeGListerner);

		CheckBoxPreference threeGAvaListerner = new CheckBoxPreference(c);
		threeGAvaListerner.setKey(c.getString(R.string.connThreeGAvaListernerKey)
				+ "_" + key);
		threeGAvaListerner.setTitle(R.string.connThreeGAvaListernerTitle);
		threeGAvaListerner.setSummary(R.string.connThreeGAvaListernerSummary);
		if (isNew) {
			defaultSet = getConnSetting(c,
					c.getString(R.string.connThreeGAvaListernerKey));
			threeGAvaListerner
					.setDefaultValue((defaultSet instanceof Boolean) ? ((Boolean) defaultSet)
							.booleanValue() : Boolean.valueOf(false));
		}
		listernerCat.addPreference(threeGAvaListerner);
		threeGAvaListerner.setDependency(threeGListerner.getKey());

		CheckBoxPreference threeGEstedListerner = new CheckBoxPreference(c);
		threeGEstedListerner.setKey(c
				.getString(R.string.connThreeGEstedListernerKey) + "_" + key);
		threeGEstedListerner.setTitle(R.string.connThreeGEstedListernerTitle);
		threeGEstedListerner
				.setSummary(R.string.connThreeGEstedListernerSummary);
		if (isNew) {
			defaultSet = getConnSetting(c,
					c.getString(R.string.connThreeGEstedListernerKey));
			threeGEstedListerner
					.setDefaultValue((defaultSet instanceof Boolean) ? ((Boolean) defaultSet)
							.booleanValue() : Boolean.valueOf(false));
		}
		listernerCat.addPreference(threeGEstedListerner);
		threeGEstedListerner.setDependency(threeGListerner.getKey());

		CheckBoxPreference mobileAvaListerner = new CheckBoxPreference(c);
		mobileAvaListerner.setKey(c.getString(R.string.connMobileAvaListernerKey)
				+ "_" + key);
		mobileAvaListerner.setTitle(R.string.connMobileAvaListernerTitle);
		mobileAvaListerner.setSummary(R.string.connMobileAvaListernerSummary);
		if (isNew) {
			defaultSet = getConnSetting(c,
					c.getString(R.string.connMobileAvaListernerKey));
			mobileAvaListerner
					.setDefaultValue((defaultSet instanceof Boolean) ? ((Boolean) defaultSet)
							.booleanValue() : Boolean.valueOf(false));
		}
		listernerCat.addPreference(mobileAvaListerner);
		mobileAvaListerner.setDependency(threeGListerner.getKey());

		CheckBoxPreference mobileEstedListerner = new CheckBoxPreference(c);
		mobileEstedListerner
				.setKey(c.getString(R.string.connMobileEstedListernerKey) + "_" + key);
		mobileEstedListerner.setTitle(R.string.connMobileEstedListernerTitle);
		mobileEstedListerner
				.setSummary(R.string.connMobileEstedListernerSummary);
		if (isNew) {
			defaultSet = getConnSetting(c,
					c.getString(R.string.connMobileEstedListernerKey));
			mobileEstedListerner
					.setDefaultValue((defaultSet instanceof Boolean) ? ((Boolean) defaultSet)
							.booleanValue() : Boolean.valueOf(false));
		}
		listernerCat.addPreference(mobileEstedListerner);
		mobileEstedListerner.setDependency(threeGListerner.getKey());

		return listernerCat;
	}

	/**
	 * Config items hold the state a profile applies; for new profiles each default mirrors the
	 * device's current state, falling back to false, 30 or "".
	 */
	public static final PreferenceCategory getConfigCat(Context c,
			PreferenceCategory configCat, String key, boolean isNew) {

		CheckBoxPreference wifiEnableConfig = new CheckBoxPreference(c);
		wifiEnableConfig.setKey(c.getString(R.string.wifiEnableConfigKey)
				+ "_" + key);
		wifiEnableConfig.setTitle(R.string.wifiEnableConfigTitle);
		if (isNew) {
			// The literal key starts "wifi" and contains "Enable", so the current Wi-Fi state
			// seeds the default.
			Object defaultSet = getWifiSetting(c, "wifiEnableConfigKey");
			wifiEnableConfig
					.setDefaultValue((defaultSet instanceof Boolean) ? ((Boolean) defaultSet)
							.booleanValue() : Boolean.valueOf(false));
		}
		wifiEnableConfig.setSummary(R.string.wifiEnableConfigSummary);
		configCat.addPreference(wifiEnableConfig);

		CheckBoxPreference gpsConfig = new CheckBoxPreference(c);
		gpsConfig.setKey(c.getString(R.string.gpsConfigKey) + "_" + key);
		gpsConfig.setTitle(R.string.gpsConfigTitle);
		gpsConfig.setSummary(R.string.gpsConfigTitle);
		if (isNew) {
			Object defaultSet = getLocateSetting(c,
					c.getString(R.string.gpsConfigKey));
			gpsConfig.setDefaultValue((defaultSet instanceof Boolean) ? ((Boolean) defaultSet)
					.booleanValue() : Boolean.valueOf(false));
		}
		configCat.addPreference(gpsConfig);

		CheckBoxPreference btConfig = new CheckBoxPreference(c);
		btConfig.setKey(c.getString(R.string.btConfigKey) + "_" + key);
		btConfig.setTitle(R.string.btConfigTitle);
		btConfig.setSummary(R.string.btConfigSummary);
		if (isNew) {
			Object defaultSet = getBTSetting(c,
					c.getString(R.string.btConfigKey));
			// The setting is stored as "1" for on and "0" for off.
			btConfig.setDefaultValue(Boolean.valueOf("1".equals(defaultSet)));
		}
		configCat.addPreference(btConfig);

		CheckBoxPreference syncConfig = new CheckBoxPreference(c);
		syncConfig.setKey(c.getString(R.string.connSyncConfigKey) + "_" + key);
		syncConfig.setTitle(R.string.connSyncConfigTitle);
		syncConfig.setSummary(R.string.connSyncConfigSummary);
		if (isNew) {
			Object defaultSet = getSyncSetting(c,
					c.getString(R.string.connSyncConfigKey));
			syncConfig.setDefaultValue((defaultSet instanceof Boolean) ? ((Boolean) defaultSet)
					.booleanValue() : Boolean.valueOf(false));
		}
		configCat.addPreference(syncConfig);

		CheckBoxPreference threeGConfig = new CheckBoxPreference(c);
		threeGConfig.setKey(c.getString(R.string.connThreeGEnableConfigKey)
				+ "_" + key);
		threeGConfig.setTitle(R.string.connThreeGEnableConfigTitle);
		threeGConfig.setSummary(R.string.connThreeGEnableConfigSummary);
		if (isNew) {
			// This default and the mobile one below come from the availability readings of the
			// matching listener keys, not from separate enable readings.
			Object defaultSet = getConnSetting(c,
					c.getString(R.string.connThreeGAvaListernerKey));
			threeGConfig.setDefaultValue((defaultSet instanceof Boolean) ? ((Boolean) defaultSet)
					.booleanValue() : Boolean.valueOf(false));
		}
		configCat.addPreference(threeGConfig);

		CheckBoxPreference mobileConfig = new CheckBoxPreference(c);
		mobileConfig.setKey(c.getString(R.string.connMobileEnableConfigKey) + "_" + key);
		mobileConfig.setTitle(R.string.connMobileEnableConfigTitle);
		mobileConfig.setSummary(R.string.connMobileEnableConfigSummary);
		if (isNew) {
			Object defaultSet = getConnSetting(c,
					c.getString(R.string.connMobileAvaListernerKey));
			mobileConfig.setDefaultValue((defaultSet instanceof Boolean) ? ((Boolean) defaultSet)
					.booleanValue() : Boolean.valueOf(false));
		}
		configCat.addPreference(mobileConfig);

		// SEEKBAR PREFERENCE
		SeekBarPreference screenBrightConf = new SeekBarPreference(c);
		screenBrightConf.setKey(c
				.getString(R.string.screenBrightConfigKey)
				+ "_"
				+ key);
		screenBrightConf.setTitle(R.string.screenBrightConfigTitle);
		screenBrightConf.setSummary(R.string.screenBrightConfigSummary);
		screenBrightConf.setDialogTitle(R.string.screenBrightConfigTitle);
		if (isNew) {
			// The literal key matches "screen" and "Bright", so the current system brightness
			// seeds the default; if it cannot be read, 30.
			Object defaultSet = getDisplaySetting(c, "screenBrightConfigKey");
			int value = 30;
			if (defaultSet instanceof Integer) {
				value = ((Integer) defaultSet).intValue();
			}
			screenBrightConf.setDefaultValue(value);
		}
		screenBrightConf.mUnit = "";
		screenBrightConf.mMaxValue = 255;
		configCat.addPreference(screenBrightConf);

		// LIST PREFERENCE
		ListPreference screenModeConf = new ListPreference(c);
		screenModeConf.setKey(c.getString(R.string.screenModeConfigKey) + "_"
				+ key);
		screenModeConf.setTitle(R.string.screenModeConfigTitle);
		screenModeConf.setSummary(R.string.screenModeConfigSummary);
		screenModeConf.setDialogTitle(R.string.screenModeConfigTitle);
		screenModeConf.setEntries(R.array.screenModeConfig);
		// Entry values pair with the screenModeConfig array by position, so that array's first
		// entry stores "1" and its second "0".
		String[] values = { "1", "0" };
		screenModeConf.setEntryValues(values);
		if (isNew) {
			Object defaultSet;
			defaultSet = getDisplaySetting(c, "screenModeConfigKey");

			if (defaultSet != null) {
				// Appending "" turns an Integer reading into a String such as "1", matching the
				// entry values; a "" reading stays "", which matches no entry.
				defaultSet = defaultSet + "";
			} else
				defaultSet = 0;
			screenModeConf.setDefaultValue(defaultSet);
		}
		configCat.addPreference(screenModeConf);
		return configCat;
	}
}
