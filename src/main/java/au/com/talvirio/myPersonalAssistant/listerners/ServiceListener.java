/*
 * Performs the same on/off switch as the boot listener. Auto-run on boot forces the status off
 * before toggling. An enabled service registers the assistant listener on the application context,
 * and a disabled one unregisters it and sends a stop intent. The widget is redrawn from the final
 * running state.
 */
package au.com.talvirio.myPersonalAssistant.listerners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import au.com.talvirio.myPersonalAssistant.PAController;
import au.com.talvirio.myPersonalAssistant.R;
import au.com.talvirio.myPersonalAssistant.util.PAUtil;

public class ServiceListener extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context pContext, Intent pIntent) {
		Boolean autoRun = (pIntent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))?
				(Boolean) PAUtil.getDefaultPreferenceByKey(pContext, pContext.getString(R.string.autoRunKey), false): false;
		if(autoRun){
			PAUtil.toggleServiceStatus(pContext, false);
		}
		if(PAUtil.toggleServiceStatus(pContext)){
			if(!autoRun){
				PAController ctr = new PAController(pContext);
				// Outside an auto-run boot, the controller runs its full check with all three
				// flags set before listening starts.
				ctr.checkAndSet(true, true, true);
			}
			
			pContext.getApplicationContext().registerReceiver(PAUtil.getAssistantListener(pContext), PAUtil.getServiceIntentFilter(pContext));
		}else{
			try{
				pContext.getApplicationContext().unregisterReceiver(PAUtil.getAssistantListener(pContext));
			}catch(Exception e){
				if(PAUtil.isServiceRunning(pContext)){
					PAUtil.toggleServiceStatus(pContext);
				}
			}
			pContext.startService(PAUtil.getServiceStopIntent(pContext));
		}
		PAUtil.updateWidgetView(pContext,  PAUtil.isServiceRunning(pContext));
	}

}
