/*
 * Stand-in for the ad service's interstitial close reasons, which this project does not hold; an ad
 * activity returns one in its result's AD_STATUS extra.
 */
package com.fyber.ads.interstitials;

public enum InterstitialAdCloseReason
{
	ReasonUserClickedOnAd,
	ReasonUserClosedAd,
	ReasonError,
	ReasonUnknown
}
