/*
 * Stand-in for the ad service's user settings, which this project does not hold: consent is
 * accepted and not sent anywhere.
 */
package com.fyber.user;

import android.content.Context;

public class User
{
	public static void setGdprConsent(boolean consent, Context context)
	{
	}
}
