/*
 * Fills each home-screen widget instance with three buttons that open the Flashlight, Screen and
 * CameraView activities. The Flashlight intent carries isFlashOn set to true, which Flashlight
 * reads to switch the torch on after it starts. Each intent also carries the widget-update action
 * and the full id array. The three PendingIntents share request code 0 and flags 0 but target
 * different activities, so they stay distinct.
 */
package com.quavatec.flashlight;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class FlashlightWidget extends AppWidgetProvider {
    public Intent intent_power_flashlight;
    public Intent intent_power_screen;
    public Intent intent_power_camera_view;

    public RemoteViews views;

    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // The views and intents are rebuilt for each id even though they do not depend on it, so
        // every instance gets identical buttons.
        for(int i = 0; i<appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];

            views = new RemoteViews(context.getPackageName(),
                    R.layout.flashlight_widget);
            //for flashlight activation
            intent_power_flashlight=new Intent(context,Flashlight.class);
            intent_power_flashlight.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent_power_flashlight.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intent_power_flashlight.putExtra("isFlashOn", true);


            //for screen and camera view activation
            intent_power_screen=new Intent(context,Screen.class);
            intent_power_screen.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent_power_screen.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intent_power_camera_view=new Intent(context,CameraView.class);
            intent_power_camera_view.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent_power_camera_view.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

            PendingIntent pending_power_flashlight=PendingIntent.getActivity(context
                    , 0, intent_power_flashlight, 0);
            PendingIntent pending_power_screen=PendingIntent.getActivity(context
                    , 0, intent_power_screen, 0);
            PendingIntent pending_power_camera_view=PendingIntent.getActivity(context
                    , 0, intent_power_camera_view, 0);

            views.setOnClickPendingIntent(R.id.flashlight_power, pending_power_flashlight);
            views.setOnClickPendingIntent(R.id.screen_power, pending_power_screen);
            views.setOnClickPendingIntent(R.id.camera_view_power, pending_power_camera_view);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
