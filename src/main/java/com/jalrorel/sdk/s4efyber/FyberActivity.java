/*
 * Receives host activity lifecycle events as an AbstractActivityEventListener and turns ad results
 * into native callbacks. onCreate captures the application's Activity and publishes this instance
 * through a static field. FyberMain reads that field to start the SDK and build its ad wrappers,
 * so onCreate must run before FyberMain.Start. When an ad activity returns, onActivityResult picks
 * the ad unit by request code and the outcome by the extras in the result Intent, then calls the
 * matching FyberMain native methods.
 */
package com.jalrorel.sdk.s4efyber;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.jalrorel.sdk.android.AbstractActivityEventListener;
import com.jalrorel.sdk.android.HCApplication;

public class FyberActivity extends AbstractActivityEventListener
{
	private static final String TAG = FyberActivity.class.getSimpleName();

	/**
	 * onActivityResult compares requestCode against these to tell an interstitial result from a
	 * rewarded-video result; OFFERWALL_REQUEST_CODE is not matched there, so such results reach
	 * only the superclass.
	 */
	public static final int INTERSTITIAL_REQUEST_CODE   = 8792;
	public static final int OFFERWALL_REQUEST_CODE      = 8795;
	public static final int REWARDED_VIDEO_REQUEST_CODE = 8796;

	// THIS IS OUR SINGLETON (hack)
	static public FyberActivity singleton = null;

	/**
	 * Set in onCreate and read by FyberMain.Start; null until onCreate has run.
	 */
	public Activity activity = null;


	// AbstractActivityEventListener methods
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.v(TAG, "!!! onCreate called");
		super.onCreate(savedInstanceState);

		// The activity is assigned before the singleton is published, so once FyberMain sees a
		// non-null singleton its activity is already set.
		activity = HCApplication.getInstance();
		singleton = this;
	}


	/**
	 * Only RESULT_OK fires native callbacks; any other result code goes straight to the
	 * superclass. The dispatch sits in a try so that an UnsatisfiedLinkError from an unbound
	 * native method, or any other Error or Exception, is logged and swallowed, and the superclass
	 * call still runs.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		Log.v(TAG, "!!! onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
		try
		{
			Log.v(TAG, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);

			// Callbacks for call of ad:
			if (resultCode == Activity.RESULT_OK)
			{
				if (requestCode == INTERSTITIAL_REQUEST_CODE)
				{
					// ---- INTERSTITIAL ---- //
					InterstitialAdCloseReason interstitialAdCloseReason = (InterstitialAdCloseReason)intent.getSerializableExtra("AD_STATUS");
					Log.v(TAG, "!!! onActivityResult: Interstitial closed with status - " + interstitialAdCloseReason);
					// The generic ended callback fires first for every interstitial result, then
					// at most one reason-specific callback below. A reason outside these four
					// fires only this one; for example, ReasonUserClickedOnAd makes the native
					// side receive InterstitialEnded and then InterstitialEndedSuccess.
					FyberMain.InterstitialEndedCallback(0);

					if (interstitialAdCloseReason.equals(InterstitialAdCloseReason.ReasonError))
					{
						String failureMessage = intent.getStringExtra("ERROR_MESSAGE");
						Log.e(TAG, "!!! onActivityResult: Interstitial error - " + failureMessage);
						FyberMain.InterstitialEndedErrorCallback(0);
					}
					if (interstitialAdCloseReason.equals(InterstitialAdCloseReason.ReasonUnknown))
					{
						String failureMessage = intent.getStringExtra("ERROR_MESSAGE");
						Log.e(TAG, "!!! onActivityResult: Unknown error - " + failureMessage);
						FyberMain.InterstitialErrorCallback(0);
					}
					if (interstitialAdCloseReason.equals(InterstitialAdCloseReason.ReasonUserClosedAd))
					{
						Log.v(TAG, "!!! onActivityResult: User closed interstitial");
						FyberMain.InterstitialEndedAbortCallback(0);
					}
					if (interstitialAdCloseReason.equals(InterstitialAdCloseReason.ReasonUserClickedOnAd))
					{
						Log.v(TAG, "!!! onActivityResult: User clicked interstitial");
						FyberMain.InterstitialEndedSuccessCallback(0);
					}
				}
				if (requestCode == REWARDED_VIDEO_REQUEST_CODE)
				{
					// ---- REWARDED VIDEO ---- //

					// Notify the native side that the ad is finished
					FyberMain.RewardedVideoEndedCallback(0);

					String engagementStatus = intent.getStringExtra("ENGAGEMENT_STATUS");

					// Matches the ENGAGEMENT_STATUS extra, after the generic ended callback has
					// already fired. Any other string falls to default and fires
					// RewardedVideoErrorCallback. A missing extra makes the switch throw
					// NullPointerException, which the catch below absorbs.
					switch (engagementStatus)
					{
						case "CLOSE_FINISHED":
							Log.v(TAG, "!!! onActivityResult: The video has finished after completing. The user will be rewarded.");
							FyberMain.RewardedVideoEndedSuccessCallback(0);
							break;
						case "CLOSE_ABORTED":
							Log.v(TAG, "!!! onActivityResult: The video has finished before completing. The user might have aborted it, either explicitly (by tapping the close button) or implicitly (by switching to another app) or it was interrupted by an asynchronous event like an incoming phone call.");
							FyberMain.RewardedVideoEndedAbortCallback(0);
							break;
						case "ERROR":
							Log.e(TAG, "!!! onActivityResult: The video was interrupted or failed to play due to an error.");
							FyberMain.RewardedVideoEndedErrorCallback(0);
							break;
						default:
							Log.e(TAG, "!!! onActivityResult: Unknown error.");
							FyberMain.RewardedVideoErrorCallback(0);
							break;
					}
				}
			}
		}
		catch (UnsatisfiedLinkError e) {Log.v(TAG, "UnsatisfiedLinkError");}
		catch (Error | Exception e) {Log.v(TAG, "Error | Exception");}

		// Runs last and outside the try, so the superclass sees every result whatever the ad
		// handling did.
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
