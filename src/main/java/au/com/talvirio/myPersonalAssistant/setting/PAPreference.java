/*
 * Activity for naming a new personal preference set. It shows one text field under a temporary
 * key. Each saved name builds that set's preferences into the category, refreshes the screen and
 * starts the service. The name joins the stored list only when the activity pauses after at least
 * one change, and the temporary key is then removed so the next visit starts from the default
 * name.
 */
package au.com.talvirio.myPersonalAssistant.setting;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import au.com.talvirio.myPersonalAssistant.R;
import au.com.talvirio.myPersonalAssistant.util.PAUtil;

public class PAPreference extends PreferenceActivity 
implements OnSharedPreferenceChangeListener{
	private String newPref = "", prefName = "";
	private PreferenceCategory prefCat;
	private PreferenceScreen prefScreen;
	/**
	 * Counts the names entered during this visit; at zero, nothing is registered on pause.
	 */
	private int changeNameCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setFlags(LayoutParams.FLAG_BLUR_BEHIND, LayoutParams.FLAG_BLUR_BEHIND);
        newPref = getString(R.string.newPref);
        prefName = newPref;
        prefScreen = super.getPreferenceManager().createPreferenceScreen(this);
        
        prefScreen.setKey(newPref);
        prefScreen.setTitle(R.string.newPrefTitle);
        prefScreen.setSummary(R.string.newPrefSummary);
        prefCat = new PreferenceCategory(this);
        prefCat.setTitle(R.string.newPrefTitle);
        prefScreen.addPreference(prefCat);
        
        EditTextPreference name = new EditTextPreference(this);     
        name.setDialogTitle(R.string.prefDialogTitle);
        name.setKey( getString(R.string.compPrefKey) + "_new" );
        name.setTitle(R.string.compPrefName);
        name.setSummary(R.string.compPrefSummary);
        // The default is the newPref string, which onSharedPreferenceChanged also uses as the
        // fallback when the key has no value.
        name.setDefaultValue(prefName);
        prefCat.addPreference(name);
       
        setPreferenceScreen(prefScreen);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onPause() {
		Preference pref = getPreferenceManager().findPreference(prefName);
		// With no change, nothing is saved; otherwise the preference stored under the last entered
		// name takes that name as its key, title and summary.
		if(pref != null && changeNameCount > 0){
			pref.setKey(prefName);
			pref.setTitle(prefName);
			pref.setSummary("Preference for " + prefName);
			PAUtil.addPrefName(getApplicationContext(), prefName);
		}
		super.onPause();
        // Unregistering before the temporary key is removed keeps this activity from being called
        // back for that removal.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        PAUtil.removePreferenceKey(this, getString(R.string.compPrefKey) + "_new");
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences pSharedPreferences,
			String pKey) {
		if(pKey.equals( getString(R.string.compPrefKey) + "_new")){
			prefName = pSharedPreferences.getString(pKey, newPref);
			Preference p = findPreference(pKey);
			p.setSummary("The changes for " + prefName + " will be saved after exist the preference setting.");
			p.setTitle(prefName);
			Toast.makeText(this, 
					"The changes for " + prefName + " will be saved after exist the preference setting."
					, Toast.LENGTH_SHORT).show();
			
			// addPersonalPref runs for each entered name, so two renames in one visit build
			// preferences for both names, while only the last name is registered on pause.
			prefCat = PAUtil.addPersonalPref(this, prefCat, this, prefName, true);
			setPreferenceScreen(prefScreen);
			changeNameCount ++;
			getApplicationContext().startService(PAUtil.getServiceStartIntent(getApplicationContext()));
		}
	}

	
}
