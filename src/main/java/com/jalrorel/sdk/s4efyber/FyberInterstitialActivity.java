/*
 * Interstitial form of FyberRequestCallback. request asks InterstitialRequester for an ad, with
 * this object as the callback. isReady reports whether an ad intent is held. show launches that
 * intent under the interstitial request code, so its result comes back through the activity's
 * onActivityResult.
 */
package com.jalrorel.sdk.s4efyber;

import android.app.Activity;

import com.fyber.requesters.InterstitialRequester;

/**
 * Requests and shows the interstitial ad; its result comes back to FyberActivity.onActivityResult.
 */
public class FyberInterstitialActivity extends FyberRequestCallback
{
	public FyberInterstitialActivity(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	protected String getLogTag()
	{
		return FyberInterstitialActivity.class.getSimpleName();
	}

	@Override
	protected int getRequestCode()
	{
		return FyberActivity.INTERSTITIAL_REQUEST_CODE;
	}

	@Override
	protected void show()
	{
		activity.startActivityForResult(intent, getRequestCode());
	}

	@Override
	protected void request()
	{
		InterstitialRequester.request(activity, this);
	}

	@Override
	protected boolean isReady()
	{
		return intent != null;
	}
}
