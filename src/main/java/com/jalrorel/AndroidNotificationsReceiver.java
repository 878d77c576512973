/*
 * Turns a received broadcast into a posted notification. onReceive reads its settings from intent
 * extras keyed by the app's package name plus a suffix, registers a notification channel on
 * Android O and later, and builds the notification in one of two styles chosen by the alarm id.
 * Tapping the notification opens the activity named in the extras and passes the alarm id back to
 * it. If that activity class cannot be loaded, nothing is posted.
 */
package com.jalrorel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class AndroidNotificationsReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String pkg = context.getPackageName();
    Bundle b = intent.getExtras();
    String activityName = "";
    int id = 0;
    int alarmid = 0;
    String ticker = "";
    String title = "";
    String text = "";
    int icon = 0;
    int priority = 0;

    // Without extras every value keeps its default, so activityName stays empty and the class
    // lookup below fails before anything is posted.
    if (b != null) {
      // Each key is the package name plus a suffix; in package com.jalrorel the title is read from
      // com.jalrorel.title.
      activityName = b.getString(pkg + ".activity", "");
      id = b.getInt(pkg + ".id", 0);
      alarmid = b.getInt(pkg + ".alarmid", 0);
      ticker = b.getString(pkg + ".ticker", "");
      title = b.getString(pkg + ".title", "");
      text = b.getString(pkg + ".text", "");
      icon = b.getInt(pkg + ".icon", 0);
      priority = b.getInt(pkg + ".priority", 0);
    }    
    
    // This is null below Android O, but the builder only takes a channel id on the O branch.
    final String CHANNEL_ID = createNotificationChannel(context);
    
    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
        .bigText(text)
        .setBigContentTitle(title);
    // Finds a drawable named icon in this package; getIdentifier returns 0 when there is none.
    int largeIconId = context.getResources().getIdentifier("icon", "drawable", pkg);

    // Configure notifications builder    
    android.support.v4.app.NotificationCompat.Builder builder;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      builder = new android.support.v4.app.NotificationCompat.Builder(context, CHANNEL_ID);
    } else {
      builder = new android.support.v4.app.NotificationCompat.Builder(context);
    }
    
    // Ids up to 400 get a public notification that is removed when tapped. Higher ids, such as
    // 401, become reminders with default sound, lights and vibration, and they stay after a tap.
    if (alarmid <= 400) {
      builder
          .setSmallIcon(icon)
          .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconId))
          .setContentTitle(title)
          .setContentText(text)
          .setPriority(NotificationCompat.PRIORITY_MAX)
          .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
          .setStyle(bigTextStyle)
          .setCategory("social")
          .setAutoCancel(true);
    } else { // reminders
      builder
          .setSmallIcon(icon)
          .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconId))
          .setContentTitle(title)
          .setContentText(text)
          .setDefaults(NotificationCompat.DEFAULT_ALL)
          .setPriority(NotificationCompat.PRIORITY_MAX)
          .setStyle(bigTextStyle)
          .setCategory("reminder");          
    }
    
    // Set after the branch so that both styles share the default sound and a 500 ms pause followed
    // by 500 ms of vibration.
    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    builder.setVibrate(new long[] { 500, 500 });

    Intent activityIntent = null;
    
    try {
      activityIntent = new Intent(context, Class.forName(activityName));
      // A receiver has no task of its own, so starting an activity from it needs NEW_TASK.
      activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activityIntent.putExtra(pkg + ".alarmid", alarmid);
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    
    try {
      // With request code 0 and FLAG_UPDATE_CURRENT, later notifications for the same activity
      // reuse this PendingIntent and replace its alarm id extra.
      PendingIntent contentIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

      builder.setContentIntent(contentIntent);

      ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    } catch (Exception exception) {
      exception.printStackTrace();
    };
  }
  
  /**
   * Registers the reminder channel at default importance, with vibration off and public
   * lock-screen visibility, and returns its id. Below O it returns null.
   */
  public static String createNotificationChannel(Context context)
  {
      String CHANNEL_ID = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String name = "Sample Reminder";
      String description = "Sample Reminder Notifications";
      CHANNEL_ID = "channel_reminder";
      int importance = NotificationManager.IMPORTANCE_DEFAULT;
      NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
      channel.setDescription(description);
      channel.enableVibration(false);
      channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.createNotificationChannel(channel);
      }
      return CHANNEL_ID;
  }
  
  
  
}
