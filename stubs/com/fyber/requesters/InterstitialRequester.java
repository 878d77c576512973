/*
 * Stand-in for the ad service's interstitial requester, which this project does not hold: every
 * request is answered at once with an available ad, an intent that carries its format.
 */
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.ads.AdFormat;

public class InterstitialRequester
{
	public static void request(Context context, RequestCallback callback)
	{
		callback.onAdAvailable(new Intent().putExtra(AdFormat.EXTRA_AD_FORMAT, AdFormat.INTERSTITIAL));
	}
}
