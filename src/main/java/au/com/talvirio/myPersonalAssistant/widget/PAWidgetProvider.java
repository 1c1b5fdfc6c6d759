/*
 * Rebuilds every home-screen widget instance on update so its one button toggles the service and
 * shows a pressed or normal image matching whether the service is running.
 */
package au.com.talvirio.myPersonalAssistant.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import au.com.talvirio.myPersonalAssistant.R;
import au.com.talvirio.myPersonalAssistant.util.PAUtil;

public class PAWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetMgr, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetMgr, appWidgetIds);
        for (int widgetId : appWidgetIds) {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(),R.layout.pawidget);
            // The click intent is set on each rebuild because updateAppWidget replaces the
            // widget's whole view state.
            remoteView.setOnClickPendingIntent(R.id.runServiceID, PAUtil.getToggleServicePendingIntent(context));
            // The image shows the service state only as of this update.
            if(PAUtil.isServiceRunning(context)){
                remoteView.setImageViewResource(R.id.runServiceID, R.drawable.bt_pa_pressed);
            }else{
                remoteView.setImageViewResource(R.id.runServiceID, R.drawable.bt_pa_normal);
            }
            appWidgetMgr.updateAppWidget(widgetId, remoteView);
        }
    }

}
