/*
 * Starts the assistant service from broadcasts, but only for an expected event or once a shared
 * throttle deadline has passed. The deadline is static, so every instance shares it, and each
 * start moves it to the current time plus the configured sleep seconds. Every intent first goes
 * through isExpecting. That check also handles stop requests and stretches or restores the sleep
 * interval on battery events, keeping that state in preferences.
 */
package au.com.talvirio.myPersonalAssistant.listerners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import au.com.talvirio.myPersonalAssistant.R;
import au.com.talvirio.myPersonalAssistant.util.PAUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AssistantListener extends BroadcastReceiver
{
	/**
	 * Shared deadline before which unexpected intents are ignored; it stays null until the first
	 * instance is built.
	 */
	private static Calendar TIMESTAMP = null;
	/** Preference key that records a sleep interval stretched by battery low. */
	private static final String BATTERY_LOW = "batteryLow";
	public List<String> mIntentList;
	private Context context;
	/**
	 * Start intent for the service, built once per instance and reused by every accepted
	 * broadcast; a stop request rewrites its extra.
	 */
	private Intent call;

	public AssistantListener(Context pContext){
		// Putting the first deadline one second in the past lets the very first broadcast through.
		if(AssistantListener.TIMESTAMP == null){
			TIMESTAMP = Calendar.getInstance();
			TIMESTAMP.add(Calendar.SECOND, -1);
		}
		mIntentList = new ArrayList<String>();
		mIntentList.add("status");
		mIntentList.add("location");
		mIntentList.add("android.intent.action.PHONE_STATE");
		mIntentList.add("android.net.wifi.STATE_CHANGE");
		mIntentList.add("android.net.wifi.NETWORK_IDS_CHANGED");
		mIntentList.add("android.net.wifi.SCAN_RESULTS");
		mIntentList.add("android.net.wifi.supplicant.CONNECTION_CHANGE");
		mIntentList.add("android.net.wifi.supplicant.STATE_CHANGE");
		mIntentList.add("android.net.conn.BACKGROUND_DATA_SETTING_CHANGED");
		
		mIntentList.add("android.media.AUDIO_BECOMING_NOISY");
		mIntentList.add("android.media.VIBRATE_SETTING_CHANGED");
		mIntentList.add("android.media.RINGER_MODE_CHANGED");
		mIntentList.add("android.bluetooth.adapter.action.STATE_CHANGED");
		
		mIntentList.add(Intent.ACTION_BATTERY_LOW);
		mIntentList.add(Intent.ACTION_BATTERY_OKAY);
		mIntentList.add(Intent.ACTION_CONFIGURATION_CHANGED);
		mIntentList.add(Intent.ACTION_LOCALE_CHANGED);
		mIntentList.add(Intent.ACTION_PROVIDER_CHANGED);
		mIntentList.add(Intent.ACTION_SYNC);
		mIntentList.add(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		mIntentList.add(Intent.ACTION_BOOT_COMPLETED);
		
		context = pContext;
		call = PAUtil.getServiceStartIntent(context);
	}
	
	@Override
	public void onReceive(Context pContext, Intent pIntent) {
		final Calendar now = Calendar.getInstance();
		// isExpecting runs first on every intent, so its stop and battery work happens even while
		// throttled. Example: with 60 sleep seconds, an intent at 10:00:00 starts the service and
		// moves the deadline to 10:01:00; a plain wifi change at 10:00:30 is dropped, and one at
		// 10:01:05 passes.
		if(isExpecting(pIntent) || (TIMESTAMP != null && now.after(TIMESTAMP))){
			TIMESTAMP = now;
			// The sleep seconds are read after isExpecting, so an interval just stored by a
			// battery event already sets this deadline.
			TIMESTAMP.add(Calendar.SECOND, PAUtil.getSleepSeconds(pContext));
			Log.d("PA", "received request for assistant listerner: " + pIntent.toString());
			pContext.startService(call);
			Log.d("PA", "received request for assistant listerner");
		}
	}	
	
	private boolean isExpecting(Intent pIntent){
		// A stop request is an extra under the app-name key whose value is the stopService string,
		// and it is checked before any action.
		Bundle data = pIntent.getExtras();
		if(data != null){
			String msg = (String)data.get(context.getString(R.string.app_name));
			if(msg != null && msg.equals(context.getString(R.string.stopService))){
				// The stop marker replaces any earlier value on the shared start intent, and
				// returning true makes onReceive start the service with it right after the stop
				// intent.
				call.removeExtra(context.getString(R.string.app_name));
				call.putExtra(context.getString(R.string.app_name), context.getString(R.string.stopService));
				context.startService(PAUtil.getServiceStopIntent(context));
				return true;
			}
		}
		// Battery low stretches the sleep interval twenty-fold (60 to 1200 s) but still obeys the
		// throttle; battery okay divides it back (1200 to 60) with integer division and forces a
		// start. The stretch is stored, so okay divides only a stretched interval and a repeated
		// low stretches it no further.
		if (Intent.ACTION_BATTERY_LOW.equals(pIntent.getAction())) {
			if (!isStretched())
				PAUtil.setPreferenceByKey(context, 
						context.getString(R.string.sleepSecondsKey), 
						new Integer(PAUtil.getSleepSeconds(context) * 20));
			PAUtil.setPreferenceByKey(context, BATTERY_LOW, true);
			return false;
		} else if (Intent.ACTION_BATTERY_OKAY.equals(pIntent.getAction())) {
			if (isStretched())
				PAUtil.setPreferenceByKey(context, 
						context.getString(R.string.sleepSecondsKey), 
						new Integer( PAUtil.getSleepSeconds(context) / 20 ));
			PAUtil.setPreferenceByKey(context, BATTERY_LOW, false);
			return true;
		} else if("location".equals(pIntent.getAction())){
			return true;
		}
		return false;
	}

	/**
	 * Reads the stored battery-low flag, which is false when it was never set.
	 */
	private boolean isStretched() {
		return (Boolean) PAUtil.getDefaultPreferenceByKey(context, BATTERY_LOW, false);
	}
	
}
