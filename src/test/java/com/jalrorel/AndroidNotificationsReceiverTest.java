/*
 * Robolectric tests for AndroidNotificationsReceiver. Each test builds an alarm intent whose
 * extras are keyed by the package name plus a suffix, checks that the manifest routes the intent
 * to this receiver, calls onReceive directly and reads back the notification posted under id 7.
 * The tests cover title, text, public visibility, channel and tap intent for alarm 400. They check
 * that alarm 401 gets the reminder category without auto-cancel, and that an empty or unknown
 * activity name posts nothing.
 */
package com.jalrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidNotificationsReceiverTest
{
	private final Application context = RuntimeEnvironment.getApplication();
	private final String pkg = context.getPackageName();
	private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Delivers an alarm to the receiver that the manifest declares, as the system does. */
	private Notification receive(String activityName, int alarmid)
	{
		// The icon extra is the resource id of the drawable named icon in this package, and id 7
		// is the notification id that the result is read back by.
		Intent alarm = new Intent(context, AndroidNotificationsReceiver.class)
				.putExtra(pkg + ".activity", activityName)
				.putExtra(pkg + ".id", 7)
				.putExtra(pkg + ".alarmid", alarmid)
				.putExtra(pkg + ".title", "Daily bonus")
				.putExtra(pkg + ".text", "Your bonus is waiting")
				.putExtra(pkg + ".icon", context.getResources().getIdentifier("icon", "drawable", pkg));
		// Resolving through the package manager proves that the manifest declares this receiver
		// for the intent; get(0) throws if no receiver matches.
		String receiver = context.getPackageManager().queryBroadcastReceivers(alarm, 0).get(0).activityInfo.name;
		new AndroidNotificationsReceiver().onReceive(context, alarm);
		assertEquals(AndroidNotificationsReceiver.class.getName(), receiver);
		return shadowOf(manager).getNotification(7);
	}

	@Test
	public void alarmPostsAPublicNotificationThatOpensTheActivity()
	{
		Notification notification = receive("source.android.Andr6Activity", 400);

		assertEquals("Daily bonus", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your bonus is waiting", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Your bonus is waiting", notification.extras.getString(Notification.EXTRA_BIG_TEXT));
		assertEquals(Notification.VISIBILITY_PUBLIC, notification.visibility);
		// Masking keeps only the auto-cancel bit, so other flags set on the notification do not
		// affect the check.
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals("channel_reminder", notification.getChannelId());
		assertNotNull(manager.getNotificationChannel("channel_reminder"));
		// The saved intent is what a tap would launch; it must name the activity from the extras
		// and carry the alarm id back.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("source.android.Andr6Activity", tap.getComponent().getClassName());
		assertEquals(400, tap.getIntExtra(pkg + ".alarmid", 0));
	}

	@Test
	public void alarmAbove400PostsAReminderThatStays()
	{
		Notification notification = receive("source.android.Andr6Activity", 401);

		assertEquals("reminder", notification.category);
		// Alarm ids above 400 leave the auto-cancel bit clear, so this reminder stays after it is
		// tapped; 400 itself, in the test above, does auto-cancel.
		assertEquals(0, notification.flags & Notification.FLAG_AUTO_CANCEL);
	}

	@Test
	public void emptyOrUnknownActivityPostsNothing()
	{
		receive("", 1);
		receive("source.android.NoSuchActivity", 1);

		// size counts every notification the manager holds, so neither of the two alarms posted
		// one.
		assertEquals(0, shadowOf(manager).size());
	}
}
