/*
 * Rewarded video form of FyberRequestCallback. request asks RewardedVideoRequester for an ad, with
 * this object as the callback. isReady reports whether an ad intent is held. show launches that
 * intent under the rewarded video request code, so its result comes back through the activity's
 * onActivityResult.
 */
package com.jalrorel.sdk.s4efyber;

import android.app.Activity;

import com.fyber.requesters.RewardedVideoRequester;

/**
 * Requests and shows the rewarded video ad; its result comes back to FyberActivity.onActivityResult.
 */
public class FyberRewardedVideoActivity extends FyberRequestCallback
{
	public FyberRewardedVideoActivity(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	protected String getLogTag()
	{
		return FyberRewardedVideoActivity.class.getSimpleName();
	}

	@Override
	protected int getRequestCode()
	{
		return FyberActivity.REWARDED_VIDEO_REQUEST_CODE;
	}

	@Override
	protected void show()
	{
		activity.startActivityForResult(intent, getRequestCode());
	}

	@Override
	protected void request()
	{
		RewardedVideoRequester.request(activity, this);
	}

	@Override
	protected boolean isReady()
	{
		return intent != null;
	}
}
