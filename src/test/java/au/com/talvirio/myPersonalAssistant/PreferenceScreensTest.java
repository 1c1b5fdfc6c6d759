/*
 * Exercises the preference activities: PAPreferenceList, which shows global settings and an entry
 * per stored profile; PAPreference, which creates a new profile; and the SeekBarPreference slider.
 * Profiles come from AssistantTestBase.profile, which writes keys suffixed with "_" and the
 * profile name. The tests check what the screens stored by reading those suffixed keys back from
 * the default SharedPreferences. Work that happens on leaving a screen is triggered by pausing its
 * ActivityController.
 */
package au.com.talvirio.myPersonalAssistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.widget.SeekBar;

import au.com.talvirio.myPersonalAssistant.setting.PAPreference;
import au.com.talvirio.myPersonalAssistant.setting.PAPreferenceList;
import au.com.talvirio.myPersonalAssistant.util.PAUtil;
import au.com.talvirio.myPersonalAssistant.util.SeekBarPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class PreferenceScreensTest extends AssistantTestBase {
	@Test
	public void listShowsSettingsAndProfilesAndSliderStoresPick() {
		profile("Home");
		profile("Work");
		PAPreferenceList list = Robolectric.setupActivity(PAPreferenceList.class);
		assertNotNull(list.findPreference(str(R.string.autoRunKey)));
		assertEquals("Work", list.findPreference("Work").getTitle());
		assertNotNull(list.findPreference(str(R.string.prefDeletedKey) + "_Home"));

		SeekBarPreference sleep = (SeekBarPreference) list.findPreference(str(R.string.sleepSecondsKey));
		// Clicking the slider opens its dialog, and the latest dialog's seekbar is where the value
		// is picked.
		sleep.performClick(list.getPreferenceScreen());
		SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.seekbar);
		// Nothing is stored under the sleep key yet, so the dialog is expected to open at 60.
		assertEquals(60, bar.getProgress());
		// Moving the bar must store the value at once, with no OK press, and show it with an "s"
		// suffix, so 90 reads "90s".
		bar.setProgress(90);
		assertEquals(90, prefs.getInt(str(R.string.sleepSecondsKey), 0));
		assertEquals("90s", sleep.getSummary());
		// A change listener's veto keeps the stored value
		sleep.setOnPreferenceChangeListener((p, v) -> false);
		// The summary must stay at "90s" rather than follow the bar to 120.
		bar.setProgress(120);
		assertEquals(90, prefs.getInt(str(R.string.sleepSecondsKey), 0));
		assertEquals("90s", sleep.getSummary());
	}

	@Test
	public void sliderTakesDefaultValueFromXml() {
		PAPreferenceList list = Robolectric.setupActivity(PAPreferenceList.class);
		// The attribute set gives the slider its attributes as if it were inflated from XML: key
		// xmlSlider and a default of 45 given as a string.
		SeekBarPreference slider = new SeekBarPreference(list, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.key, "xmlSlider")
				.addAttribute(android.R.attr.defaultValue, "45").build());
		list.getPreferenceScreen().addPreference(slider);
		// Adding the slider to the screen is expected to persist its default, so 45 is stored
		// though nothing set it.
		assertEquals(45, prefs.getInt("xmlSlider", 0));
	}

	@Test
	public void newProfileIsStoredOnLeavingWithPhoneStateDefaults() {
		// GPS enabled and Bluetooth on ("1") are the phone state that the new profile should copy
		// as its defaults.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Settings.Secure.putString(app.getContentResolver(), "bluetooth_on", "1");
		ActivityController<PAPreference> screen = Robolectric.buildActivity(PAPreference.class).setup();
		((EditTextPreference) screen.get().findPreference(str(R.string.compPrefKey) + "_new"))
				.setText("Office");
		// The test relies on pausing the screen to store the profile named by the text on the
		// "_new" name field.
		screen.pause();

		// The name list keeps default first, and the new name follows.
		assertEquals(Arrays.asList("default", "Office"), PAUtil.loadPrefNameList(app));
		assertTrue(prefs.getBoolean(str(R.string.gpsConfigKey) + "_Office", false));
		assertTrue(prefs.getBoolean(str(R.string.btConfigKey) + "_Office", false));
		// A freshly started list screen must show the new profile under its name.
		assertNotNull(Robolectric.setupActivity(PAPreferenceList.class).findPreference("Office"));
	}

	@Test
	public void valueSetOnProfileScreenIsStoredUnderItsName() {
		profile("Home");
		PAPreferenceList list = Robolectric.setupActivity(PAPreferenceList.class);
		// Clicking the suffixed check box must store its new value under that same suffixed key.
		list.findPreference(str(R.string.wifiEnableConfigKey) + "_Home")
				.performClick(list.getPreferenceScreen());
		assertTrue(prefs.getBoolean(str(R.string.wifiEnableConfigKey) + "_Home", false));
	}

	@Test
	public void checkedDeleteBoxRemovesProfileOnLeaving() {
		// Home gets both a listener key and a setting key, so the test can show that both kinds
		// are removed.
		profile("Home", R.string.wifiSSIDListernerKey, "home", R.string.gpsConfigKey, true);
		profile("Work");
		// A check has run since, as the assistant's service does, leaving the listener keys loaded
		new PAController(app).checkAndSet(true, false, false);
		ActivityController<PAPreferenceList> list = Robolectric.buildActivity(PAPreferenceList.class).setup();
		// Checking the delete box only marks Home; the removal is expected when the list pauses.
		list.get().findPreference(str(R.string.prefDeletedKey) + "_Home")
				.performClick(list.get().getPreferenceScreen());
		list.pause();

		// Each _Home key must be gone: listener, setting, the enabled flag and the delete box
		// itself. Work stays.
		assertEquals(Arrays.asList("default", "Work"), PAUtil.loadPrefNameList(app));
		assertFalse(prefs.contains(str(R.string.wifiSSIDListernerKey) + "_Home"));
		assertFalse(prefs.contains(str(R.string.gpsConfigKey) + "_Home"));
		assertFalse(prefs.contains(str(R.string.prefEnabledKey) + "_Home"));
		assertFalse(prefs.contains(str(R.string.prefDeletedKey) + "_Home"));
	}

	@Test
	public void sliderAtZeroDisablesDependents() {
		PAPreferenceList list = Robolectric.setupActivity(PAPreferenceList.class);
		SeekBarPreference sleep = (SeekBarPreference) list.findPreference(str(R.string.sleepSecondsKey));
		Preference dependent = list.findPreference(str(R.string.autoRunKey));
		// The auto-run entry is made to depend on the slider for this test only.
		dependent.setDependency(sleep.getKey());
		// A value of 0 must disable the dependent, and 5 must enable it again.
		sleep.setValue(0);
		assertFalse(dependent.isEnabled());
		sleep.setValue(5);
		assertTrue(dependent.isEnabled());
	}
}
