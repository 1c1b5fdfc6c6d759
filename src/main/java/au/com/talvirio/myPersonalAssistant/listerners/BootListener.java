/*
 * Turns the assistant on or off in response to a broadcast and redraws the widget to match. On
 * boot with auto-run enabled, the status is first forced off so the following toggle turns it on,
 * and the controller check is skipped. On any other broadcast the status simply flips. When on,
 * the assistant listener is registered on the application context; when off, it is unregistered
 * and a stop intent is sent.
 */
package au.com.talvirio.myPersonalAssistant.listerners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import au.com.talvirio.myPersonalAssistant.PAController;
import au.com.talvirio.myPersonalAssistant.R;
import au.com.talvirio.myPersonalAssistant.util.PAUtil;

public class BootListener extends BroadcastReceiver
{
	@Override
	public void onReceive(Context pContext, Intent pIntent) {
		// Auto-run applies only to the boot-completed action, and the preference defaults to
		// false.
		Boolean autoRun = (pIntent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))?
			(Boolean) PAUtil.getDefaultPreferenceByKey(
					pContext, 
					pContext.getString(R.string.autoRunKey), 
					false): false;
				if(autoRun){
					PAUtil.toggleServiceStatus(pContext, false);
				}
				
				if(PAUtil.toggleServiceStatus(pContext)){
					if(!autoRun){
						PAController ctr = new PAController(pContext);
						ctr.checkAndSet(true, true, true);
					}

					pContext.getApplicationContext()
						.registerReceiver(
								PAUtil.getAssistantListener(pContext), 
								PAUtil.getServiceIntentFilter(pContext)
							);
				}else{
					try{
						pContext.getApplicationContext()
							.unregisterReceiver( PAUtil.getAssistantListener(pContext) );
					}catch(Exception e){
						// Reached when unregistering fails, as it does for a receiver that is not
						// registered; the status is then toggled once more if it still reads as
						// running.
						if(PAUtil.isServiceRunning(pContext)){
							PAUtil.toggleServiceStatus(pContext);
						}
					}
					pContext.startService(PAUtil.getServiceStopIntent(pContext));
				}
				PAUtil.updateWidgetView(
						pContext, 
						PAUtil.isServiceRunning(pContext) 
					);
	}

}
