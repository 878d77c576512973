/*
 * Java-side control surface for the ad SDK. Start initializes the SDK and builds one interstitial
 * wrapper and one rewarded-video wrapper around the activity that FyberActivity captured. The
 * request, ready and show methods delegate to those wrappers. Until Start gets past its early
 * return the wrappers stay null, so request and show do nothing and the ready checks return false.
 * The static native methods are implemented outside Java; FyberActivity calls them with 0 to
 * report how each ad ended.
 */
package com.jalrorel.sdk.s4efyber;

import android.util.Log;

import com.fyber.Fyber;
import com.fyber.user.User;
import com.fyber.utils.FyberLogger;

public class FyberMain
{
	// Set LogCat Tag
	private static final String TAG = FyberMain.class.getSimpleName();

	/**
	 * Created only by Start; each later Start call replaces both wrappers.
	 */
	private FyberInterstitialActivity interstitial = null;
	private FyberRewardedVideoActivity rewardedVideo = null;

	// FYBER METHODS
	// = = = = = ADs LOGIC = = = = =

	public void Start(String appID, final String securityToken)
	{
		// Nothing to start without the host activity
		if (FyberActivity.singleton == null || FyberActivity.singleton.activity == null)
		{
			// Returning here leaves both wrappers null, which the ad methods treat as not started.
			return;
		}

		// Consent is set to false on every Start, before the SDK is started.
		User.setGdprConsent(false, FyberActivity.singleton.activity);

		Log.v(TAG, "!!! Start with appID " + appID);
		try
		{
			Fyber.with(appID, FyberActivity.singleton.activity)
				.withSecurityToken(securityToken)
				.start();
		}
		catch (Exception e)
		{
			// A failed SDK start is only logged; execution continues and the wrappers below are
			// still created.
			Log.v(TAG, "!!! ERROR");
		}

		// Interstitial
		interstitial = new FyberInterstitialActivity(FyberActivity.singleton.activity);

		// Rewarded Video
		rewardedVideo = new FyberRewardedVideoActivity(FyberActivity.singleton.activity);
	}

	public void SetLoggingLevel(boolean needLogging)
	{
		Log.v(TAG, "!!! SetLoggingLevel to " + needLogging);
		// Toggles the SDK's own logger; the Log.v calls in this class are unaffected.
		FyberLogger.enableLogging(needLogging);
	}

	// INTERSTITIAL
	public void RequestInterstitial()
	{
		// Only available after Start()
		if (interstitial != null)
		{
			Log.v(TAG, "!!! RequestInterstitial");
			interstitial.request();
		}
	}

	public boolean IsInterstitialReady()
	{
		// Returns false before Start instead of failing, so callers may poll at any time.
		if (interstitial == null) return false;
		Log.v(TAG, "!!! IsInterstitialReady");
		return interstitial.isReady();
	}

	public void ShowInterstitial()
	{
		if (interstitial != null)
		{
			Log.v(TAG, "!!! ShowInterstitial");
			interstitial.show();
		}
	}

	// REWARDED VIDEO
	public void RequestRewardedVideo()
	{
		// Only available after Start()
		if (rewardedVideo != null)
		{
			Log.v(TAG, "!!! RequestRewardedVideo");
			rewardedVideo.request();
		}
	}

	public boolean IsRewardedVideoReady()
	{
		if (rewardedVideo == null) return false;
		Log.v(TAG, "!!! IsRewardedVideoReady");
		return rewardedVideo.isReady();
	}

	public void ShowRewardedVideo()
	{
		if (rewardedVideo != null)
		{
			Log.v(TAG, "!!! ShowRewardedVideo");
			rewardedVideo.show();
		}
	}

	// = = = = = OTHER = = = = =
	public void ShowTestSuitUI()
	{
		if (FyberActivity.singleton == null || FyberActivity.singleton.activity != null)
		{
			Log.v(TAG, "!!! ShowTestSuitUI");
		}
	}

	public void OutputTestSuitLog()
	{
		Log.v(TAG, "OutputTestSuitLog");
	}

	// Native callbacks
	public static native void InterstitialReceivedCallback(int type);
	public static native void InterstitialReceivedErrorCallback(int type);
	public static native void InterstitialStartedCallback(int type);
	/**
	 * FyberActivity calls this with 0 for every RESULT_OK interstitial result, ahead of the
	 * reason-specific callback.
	 */
	public static native void InterstitialEndedCallback(int type);
	public static native void InterstitialEndedSuccessCallback(int type);
	public static native void InterstitialEndedAbortCallback(int type);
	public static native void InterstitialEndedErrorCallback(int type);
	public static native void InterstitialErrorCallback(int type);

	public static native void RewardedVideoReceivedCallback(int type);
	public static native void RewardedVideoReceivedErrorCallback(int type);
	public static native void RewardedVideoStartedCallback(int type);
	/**
	 * FyberActivity calls this with 0 for every RESULT_OK rewarded-video result, ahead of the
	 * status-specific callback.
	 */
	public static native void RewardedVideoEndedCallback(int type);
	public static native void RewardedVideoEndedSuccessCallback(int type);
	public static native void RewardedVideoEndedAbortCallback(int type);
	public static native void RewardedVideoEndedErrorCallback(int type);
	public static native void RewardedVideoErrorCallback(int type);
}
