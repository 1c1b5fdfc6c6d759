/*
 * Settings screen that lists the application options and every stored personal preference set,
 * with a link to the activity that creates new sets. The screen is rebuilt from the stored name
 * list in onCreate and again in onResume, so names added while another activity was in front
 * appear on return. Any change to shared preferences raises a global updated flag and starts the
 * service at most once per half sleep interval. On pause, each set whose delete checkbox is ticked
 * is removed.
 */
package au.com.talvirio.myPersonalAssistant.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import au.com.talvirio.myPersonalAssistant.R;
import au.com.talvirio.myPersonalAssistant.util.PAUtil;
import au.com.talvirio.myPersonalAssistant.util.SeekBarPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PAPreferenceList extends PreferenceActivity 
implements OnSharedPreferenceChangeListener{
	
	/**
	 * Static, so the loaded names are shared across instances and with other code; it is
	 * reassigned on every rebuild.
	 */
	public static List<String> mPrefNameList;
	/**
	 * Per-activity deadline for the next service start; it is null on a new instance, so the first
	 * change always starts the service.
	 */
	private Calendar TIMESTAMP;
	
	public PAPreferenceList(){
		if(mPrefNameList == null){
			mPrefNameList = new ArrayList<String>();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateScreen();
	}
	
	private void onCreateScreen(){
		Context context = getApplicationContext();
		mPrefNameList = PAUtil.loadPrefNameList(context);
		
	    if(mPrefNameList == null){
	    	mPrefNameList = new ArrayList<String>();
	    }
	    // An empty store still shows one set named default.
	    if(mPrefNameList.size() == 0){
	    	mPrefNameList.add("default");
	    }
	    
        /* Create a top-level preference screen */
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(root);
        
        PreferenceCategory appSetting = new PreferenceCategory(this);
        appSetting.setTitle(R.string.applicationSetting);
        root.addPreference(appSetting);
        
        CheckBoxPreference autoRunPref = new CheckBoxPreference(this);
        autoRunPref.setKey( getString(R.string.autoRunKey) );
        autoRunPref.setDefaultValue(false);
        autoRunPref.setTitle(R.string.autoRunTitle);
        autoRunPref.setSummary(R.string.autoRunSummary);
        appSetting.addPreference(autoRunPref);
        
        CheckBoxPreference notificationPref = new CheckBoxPreference(this);
        notificationPref.setKey( getString(R.string.notificationEnableKey) );
        notificationPref.setDefaultValue(false);
        notificationPref.setTitle(R.string.notificationEnableTitie);
        notificationPref.setSummary(R.string.notificationEnableSummary);
        appSetting.addPreference(notificationPref);
        
        CheckBoxPreference internetPref = new CheckBoxPreference(this);
        internetPref.setKey( getString(R.string.isInternetEnabledKey) );
        internetPref.setDefaultValue(true);
        internetPref.setTitle(R.string.isInternetEnabledTitie);
        internetPref.setSummary(R.string.isInternetEnabledSummary);
        appSetting.addPreference(internetPref);
        
        
        SeekBarPreference sleepSecondsPref = new SeekBarPreference(this);
        sleepSecondsPref.setKey( getString(R.string.sleepSecondsKey) );
        sleepSecondsPref.setTitle(R.string.sleepSecondsTitle);
        sleepSecondsPref.setSummary(R.string.sleepSecondsSummary);
        sleepSecondsPref.setDialogTitle(R.string.sleepSecondsTitle);
        sleepSecondsPref.mUnit = "s";
        // The sleep interval is picked on a scale up to 300 seconds and is 60 when unset; the
        // assistant listener uses it as its throttle.
        sleepSecondsPref.mMaxValue = 300;
        sleepSecondsPref.setDefaultValue(60);
        appSetting.addPreference(sleepSecondsPref);
        
        
        PreferenceCategory prefList = new PreferenceCategory(this);
        prefList.setTitle(R.string.preferencesList);
        root.addPreference(prefList);
        
        
        // Each stored name adds its set to the list category, and the returned category is used
        // for the next name.
        for(String key: mPrefNameList){
        	prefList = PAUtil.addPersonalPref(
        			this, 
        			prefList, 
        			this, 
        			key, 
        			false);
        }
	    
	    PreferenceScreen createPref = getPreferenceManager().createPreferenceScreen(this);
	    // Tapping this entry opens PAPreference, whose saved name joins the list on pause and
	    // shows here when this screen resumes.
	    createPref.setIntent(new Intent().setClass(
	    		context, PAPreference.class));
	    createPref.setTitle(R.string.newPrefTitle);
	    createPref.setSummary(R.string.newPrefSummary);
	    
	    root.addPreference(createPref);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences pSharedPreferences,
			String pKey) {
		// The flag is raised on every change, even when the throttle below skips the service
		// start.
		PAUtil.PREF_UPDATED = true;
		final Calendar now = Calendar.getInstance();
		// Example: with 60 sleep seconds, a change at 10:00:00 starts the service and sets the
		// deadline to 10:00:30; further changes before then only raise the flag.
		if(TIMESTAMP == null || now.after(TIMESTAMP)){
			TIMESTAMP = now;
			TIMESTAMP.add(Calendar.SECOND, PAUtil.getSleepSeconds(this)/2);
			getApplicationContext()
			.startService(
					PAUtil.getServiceStartIntent(getApplicationContext()));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
			.registerOnSharedPreferenceChangeListener(this);
		onCreateScreen();
	}
	
	@Override
	protected void onPause() {
		// Looping over a copy keeps the loop valid if removing a name alters the shared list.
		List<String> prefName = new ArrayList<String>(mPrefNameList);
		super.onPause();
		for(String key: prefName){
			// Each set's delete checkbox is keyed by the prefDeletedKey string, an underscore and
			// the set name; a missing entry gives null and is skipped.
			CheckBoxPreference pref = (CheckBoxPreference) 
			getPreferenceManager().findPreference( 
					getString(R.string.prefDeletedKey) + "_" + key 
				);
			if(pref != null && pref.isChecked()){
				PAUtil.removePrefName(this, getPreferenceManager(), key);
			}
		}
		prefName.clear();
		getPreferenceScreen()
			.getSharedPreferences()
			.unregisterOnSharedPreferenceChangeListener(this);	
	}
	
}
