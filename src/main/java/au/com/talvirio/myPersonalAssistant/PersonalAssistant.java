/*
 * Main screen with a toggle that broadcasts a request to start or stop the service, a button that
 * opens the profile list, and a status button. The status check runs PAController in
 * updateStatusTask, which hands its text back through returnCallResponse. That method posts a
 * Message to handler so that infoBox is only changed on the main thread.
 */
package au.com.talvirio.myPersonalAssistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import au.com.talvirio.myPersonalAssistant.service.MainViewCallback;
import au.com.talvirio.myPersonalAssistant.setting.PAPreferenceList;
import au.com.talvirio.myPersonalAssistant.util.PAUtil;

public class PersonalAssistant extends Activity implements MainViewCallback{
	private static final int REQUEST_CODE_PREFERENCES = 1;
	
	/**
	 * Created along with the activity on the main thread, so its messages are handled there, where
	 * views may be touched.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			if(msg!=null){
				Bundle data = msg.getData();
				if(data!=null) {
					TextView textView = findViewById(R.id.infoBox);
					textView.setText(data.getString(getString(R.string.checkStatus)));
				}
			}
		}
	};
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
		setContentView(R.layout.main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		ToggleButton runServiceBtn = findViewById(R.id.runServiceID);
		// onResume repeats this because the service state can change while the screen is hidden.
		runServiceBtn.setChecked(PAUtil.isServiceRunning(getApplicationContext()));
		runServiceBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Context context = getApplicationContext();
				// Only broadcasts the toggle intent; the checked state is read again from the
				// service on the next resume.
				context.sendBroadcast(PAUtil.getToggleServiceIntent(context));
			}
		});
		
		Button goPrefBtn = findViewById(R.id.goPreferenceID);
		goPrefBtn.setOnClickListener(new OnClickListener() {	
			public void onClick(View view) {
				Intent launchPreferencesIntent = new Intent().setClass(getApplicationContext(),
						PAPreferenceList.class);
				startActivityForResult(launchPreferencesIntent, REQUEST_CODE_PREFERENCES);
			}
		});
		
		Button getInfoBtn = findViewById(R.id.getStatusID);
		getInfoBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {
				updateStatus();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ToggleButton runServiceBtn = findViewById(R.id.runServiceID);
		runServiceBtn.setChecked(PAUtil.isServiceRunning(getApplicationContext()));
	}
	
	public void updateStatus() {
		// The result arrives through handler on the main thread only after this click returns, so
		// the loading text set next is replaced by the result, never the reverse.
		new updateStatusTask(this).execute();
		((TextView)findViewById(R.id.infoBox)).setText("Loading new status..... please wait");
	}
	
	private class updateStatusTask extends AsyncTask<Void, Void, String> {
		
		public updateStatusTask(PersonalAssistant mainView) {
			this.callback = mainView;
		}
		
		private MainViewCallback callback;
		@Override
		protected String doInBackground(Void... params) {
			Context context = getApplicationContext();
			PAController ctr = new PAController(context);
			// The check ignores the timer and skips settings and the notification, but it still
			// updates the widget.
			String info = "Best match profile: "+ctr.checkAndSet(true,false,false)+"\n\n";
			info += PAUtil.getLocateSetting(context, getString(R.string.addressListernerKey), false) + "\n\n";
			info += PAUtil.getLocateSetting(context, getString(R.string.locationListernerKey), false);
			// Called on the background thread, which is why returnCallResponse goes through
			// handler.
			callback.returnCallResponse(info);
			return info;
		}
			
	}

	public void returnCallResponse(String msg) {
		if(msg!=null){
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString(getString(R.string.checkStatus), msg);
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}
