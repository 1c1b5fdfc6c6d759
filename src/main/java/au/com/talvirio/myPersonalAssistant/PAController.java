/*
 * Picks the enabled profile whose monitored conditions best match the device's current state, then
 * reports it and can apply that profile's settings. checkAndSet reads all shared preferences once
 * and totals checkKeyAndValue scores for each profile. It shows the winning name on the
 * home-screen widget and can also send it as a notification. If setProfile is true, each
 * configured setting of the winner is passed to setKeyByValue.
 */
package au.com.talvirio.myPersonalAssistant;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import au.com.talvirio.myPersonalAssistant.util.PAUtil;
import au.com.talvirio.myPersonalAssistant.widget.PAWidgetProvider;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class PAController {
	private Context context;
	/**
	 * Earliest time a timed check may run again, kept separately by each controller.
	 */
	private Calendar TIMESTAMP;
	
	public PAController(Context context) {
		this.context = context;
		if(TIMESTAMP==null){
	        // Set two seconds in the past so that now.after(TIMESTAMP) holds on the first call
	        // even when ignoreTimer is false.
	        TIMESTAMP=Calendar.getInstance();
	        TIMESTAMP.add(Calendar.SECOND, -2);
	    }
	}
	
	public String checkAndSet() {
		return this.checkAndSet(true, true, true);
	}
	
	public String checkAndSet(boolean ignoreTimer, boolean setProfile, boolean sendNotification) {
		PAUtil.updateWidgetView(context, PAUtil.isServiceRunning(context));
		Calendar now = Calendar.getInstance();
		// When the check is throttled, the method returns null from the else branch, so callers
		// must handle a null result.
		if(ignoreTimer || (TIMESTAMP!=null && now.after(TIMESTAMP))) {
			TIMESTAMP = now;
			// The next timed check is allowed after half the sleep interval, using integer
			// division: with 60 or 61 seconds it is 30 seconds from now.
			TIMESTAMP.add(Calendar.SECOND, PAUtil.getSleepSeconds(context)/2);
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			List<String> mPrefNameList = PAUtil.loadPrefNameList(context);
			List<String> mMonitorList = PAUtil.getKeyList(context, PAUtil.LISTERNER_SET);
			Map<String, ?> prefMap = sp.getAll();
			int count, matchCount = 0;
			String matchPref = "";
			for(String name:mPrefNameList) {
				// Each enabled profile starts at 30 so that one with no monitored keys still beats
				// the initial matchCount of 0. Conditions then add to or subtract from this total:
				// a Wi-Fi match (+2) and a connection mismatch (-1) give 31.
				count = 30;
				if(prefMap.containsKey(context.getString(R.string.prefEnabledKey)+"_"+name) &&
						new Boolean(prefMap.get(context.getString(R.string.prefEnabledKey)+"_"+name).toString())) {
					for(String key:mMonitorList) {
						key += "_"+name;
						if(prefMap.containsKey(key)) {
							String value = prefMap.get(key).toString();
							count += checkKeyAndValue(prefMap, name, key, value);
						} //end for key if
					}//end for key
					// Strict > keeps the earlier profile on ties, and a profile whose total drops
					// to 0 or below is never chosen.
					if(count > matchCount) {
						matchCount = count;
						matchPref = name;
					}//end find greater count
				}//end for preference if
			}//end for preference
			matchCount = 0;
			if(sendNotification) PAUtil.sendNotification(context, "Current preference: "+matchPref);
			RemoteViews mainView = new RemoteViews(context.getPackageName(), R.layout.pawidget);
			mainView.setCharSequence(R.id.infoBox, "setText", "Current preference: "+matchPref);
			AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(context);
			appWidgetMgr.updateAppWidget(appWidgetMgr.getAppWidgetIds(
					new ComponentName(context, PAWidgetProvider.class)), mainView);
			// An empty matchPref means no enabled profile scored above zero, so no settings are
			// changed.
			if(setProfile && matchPref.length() > 0) {
				List<String> settingList = PAUtil.getKeyList(context, PAUtil.CONFIG_SET);
				for(String key:settingList) {
					key += "_"+matchPref;
					// A missing setting becomes the text "null" through string concatenation, not
					// a null reference.
					String value = prefMap.get(key)+"";
					matchCount += setKeyByValue(key, value);
				}
				return matchPref;
			}
			return matchPref;
		}//end timestamp
		else {
		    if(TIMESTAMP==null){
		        TIMESTAMP=Calendar.getInstance();
		        TIMESTAMP.add(Calendar.SECOND, -2);
		    }
			return null;
		}
	}
	
	private int setKeyByValue(String key, String value) {
		// conn_Sync must be tested before the broader conn prefix, or sync keys would go to
		// setConnSetting. Returns 1 on setter success, -1 on failure and 0 for an unknown prefix.
		if(key.startsWith("wifi")) {return PAUtil.setWifiSetting(context, key, value)?1:-1;}
		else if(key.startsWith("gps")) {return PAUtil.setLocateSetting(context, key, value)?1:-1;}
		else if(key.startsWith("conn_Sync")) {return PAUtil.setSyncSetting(context, key, value)?1:-1;}
		else if(key.startsWith("conn")) {return PAUtil.setConnSetting(context, key, value)?1:-1;}
		else if(key.startsWith("screen")) {return PAUtil.setDisplaySetting(context, key, value)?1:-1;}
		else if(key.startsWith("bt")) {return PAUtil.setBTSetting(context, key, value)?1:-1;}
		return 0;
	}

	/**
	 * Scores one condition of the profile: positive on a match, negative on a mismatch, and 0 when
	 * its listener is off or the prefix is unknown.
	 */
	private int checkKeyAndValue(Map<String, ?> prefMap, String name, String key, String value) {
		boolean enabled, wifiEnabled;
		Boolean listenerEnabled;
		int count = 0;
		if(key.startsWith("wifi")) {
			Object o;
			o = prefMap.get(context.getString(R.string.wifiListernerKey)+"_"+name);
			enabled = o instanceof Boolean ? (Boolean)o : false;
			o = PAUtil.getWifiSetting(context, context.getString(R.string.wifiEnableListernerKey));
			wifiEnabled = o instanceof Boolean ? (Boolean)o : false;
			if(!enabled || !wifiEnabled) count = 0;
			else {
				// An empty expected value counts as a match; otherwise it is enough for the
				// current Wi-Fi setting to contain the value as a substring.
				if(value.length() == 0 || PAUtil.getWifiSetting(context, key).toString().contains(value)) count = 2;
				else count = -2;
			}
		}//end Wi-Fi
		else if(key.startsWith("location") && !key.contains("distance")) {
			listenerEnabled = (Boolean)prefMap.get(context.getString(R.string.locateListernerKey)+"_"+name);
			enabled = listenerEnabled != null ? listenerEnabled : false;
			if(!enabled || value.length() == 0) count = 0;
			else {
				int distance = (Integer)prefMap.get(context.getString(R.string.locationDistanceListernerKey)+"_"+name);
				Location locate = (Location)PAUtil.getLocateSetting(context, key);
				// The stored value holds longitude, then latitude, separated by a colon.
				String[] coord = value.split(":");
				if(coord==null || coord[0]==null || coord[0].length()<=0) count = 0;
				else {
					Location currentLocate = new Location(LocationManager.NETWORK_PROVIDER);
					currentLocate.setLongitude(new Double(coord[0]));
					currentLocate.setLatitude(new Double(coord[1]));
					// With no current location the score stays 0. distanceTo measures in metres
					// and is compared against the profile's distance.
					if(locate != null)
						count = locate.distanceTo(currentLocate) < distance ? 2 : -2;
				}//end coordinate
			}//end location
		}//end location
		else if(key.startsWith("address")) {
			listenerEnabled = (Boolean)prefMap.get(context.getString(R.string.locateListernerKey)+"_"+name);
			enabled = listenerEnabled != null ? listenerEnabled : false;
			if(!enabled || (value!=null && value.length() == 0)) count = 0;
			else {
				String locate = (String)PAUtil.getLocateSetting(context, key);
				// An address match scores 3, more than any other single condition.
				if(locate != null)
					count = locate.contains(value)?3:-2;
			}	
		}//end address
		else if(key.startsWith("conn")) {
			listenerEnabled = (Boolean)prefMap.get(context.getString(R.string.threeGListernerKey)+"_"+name);
			enabled = listenerEnabled != null ? listenerEnabled : false;
			if(!enabled) count = 0;
			else {
				// The connection state must equal the stored text exactly.
				if(value.equals(PAUtil.getConnSetting(context, key).toString())) count = 1;
				else count = -1;
			}	
		}//end connection
		else {
			count = 0;
		}
		return count;
	}
}
