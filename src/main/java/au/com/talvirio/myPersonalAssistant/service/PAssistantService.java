/*
 * Handles start and stop requests on a worker thread, where each intent's extra under the app-name
 * key picks the path. A run request, meaning no such extra or the runService string, makes the
 * shared controller check and apply settings, but only while the service is marked running. Any
 * other value clears the notification and marks the status off. The context and controller are
 * static, so they outlive single service instances and are created lazily.
 */
package au.com.talvirio.myPersonalAssistant.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import au.com.talvirio.myPersonalAssistant.PAController;
import au.com.talvirio.myPersonalAssistant.PersonalAssistant;
import au.com.talvirio.myPersonalAssistant.R;
import au.com.talvirio.myPersonalAssistant.util.PAUtil;

public class PAssistantService extends IntentService{
	
	private static Context context;
	private static PAController ctr;
	
	/**
	 * Android builds the service through this no-argument constructor, which leaves the controller
	 * to be created on the first handled intent.
	 */
	public PAssistantService() {
		super("PAssistantService");
	}
	
	public PAssistantService(String pName) {
		super(pName);
		if(ctr == null){
			ctr = new PAController(this);
		}
		context = getApplicationContext();
	}
	
	@Override
	protected void onHandleIntent(Intent pIntent) {
		if(context == null){
			context = getApplicationContext();
		}
		RemoteViews mainView = new RemoteViews(
				context.getPackageName(), 
				R.layout.main);
		
		boolean found = mainView.onLoadClass(PersonalAssistant.class);
		Log.v("PA", "PAService:" + found);
		
		String msg = "";
		Bundle data = pIntent.getExtras();
		if(data != null){
			msg = (String)data.get(
					getString(R.string.app_name)
				);
		}
		PAUtil.updateWidgetView(
				context, 
				PAUtil.isServiceRunning(context) );
		Log.v("PA", "PAService:loading");
		// An extras bundle without the key gives null, which takes the run path.
		if(msg == null || msg.equals(getString(
						R.string.runService
					))
			){							
			if(PAUtil.isServiceRunning(context)){
				mainView.setBoolean(R.id.runServiceID, "Checked", PAUtil.isServiceRunning(context));
				
				if(ctr==null){
					ctr = new PAController(this);
				}
				
				if(PAUtil.isServiceRunning(context))//check if it is not stopped by the previous request
					ctr.checkAndSet();
				Log.v("PA", "PAService:done");
			}
		}else{
			mainView.setBoolean(R.id.runServiceID, "Checked", false);
			PAUtil.clearNotification(context);
			Log.v("PA", "PAService:stop");
			if(!PAUtil.isServiceRunning(context)){
				PAUtil.toggleServiceStatus(context, false);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
