/*
 * Stand-in for the ad service's ad formats, which this project does not hold: the format of an ad
 * travels in its intent.
 */
package com.fyber.ads;

import android.content.Intent;

public enum AdFormat
{
	INTERSTITIAL,
	REWARDED_VIDEO;

	public static final String EXTRA_AD_FORMAT = "AD_FORMAT";

	public static AdFormat fromIntent(Intent intent)
	{
		return (AdFormat) intent.getSerializableExtra(EXTRA_AD_FORMAT);
	}
}
