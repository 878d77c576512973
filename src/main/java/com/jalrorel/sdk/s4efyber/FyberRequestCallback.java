package com.jalrorel.sdk.s4efyber;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;

/**
 * This is a {@code FyberRequestCallback} class that implements all the callback methods for the ad units available.
 * all implementations will print a proper log indicating which ad unit called which call back
 * and the state of the callback.
 */
public abstract class FyberRequestCallback implements RequestCallback
{
	protected Activity activity;
	/**
	 * Holds the intent of the last ad that became available. It is reset to null when an ad is not
	 * available or a request fails, so a later failure clears an earlier success.
	 */
	protected Intent intent;

	/**
	 * The TAG for the log entries
	 */
	abstract protected String getLogTag();

	/**
	 * The request code of the ad unit
	 */
	abstract protected int getRequestCode();

	/**
	 * Show the ad unit that has been requested
	 */
	abstract protected void show();

	/**
	 * request the ad unit
	 */
	abstract protected void request();

	/**
	 * check if the ad is available
	 */
	abstract protected boolean isReady();

	@Override
	public void onAdAvailable(final Intent intent)
	{
		this.intent = intent;
		final AdFormat adFormat = AdFormat.fromIntent(intent);
		Log.v(getLogTag(), "!!! onAdAvailable: intent = " + intent  + ", adFormat = " + adFormat);
	}

	@Override
	public void onAdNotAvailable(final AdFormat adFormat)
	{
		Log.v(getLogTag(), "!!! onAdNotAvailable: adFormat = " + adFormat);
		this.intent = null;
	}

	@Override
	public void onRequestError(RequestError requestError)
	{
		// requestError is used without a null check, so a null argument throws here.
		Log.e(getLogTag(), "!!! onRequestError: something went wrong with the request: " + requestError.getDescription());
		this.intent = null;
	}
}
