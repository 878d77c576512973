/*
 * Game activity that records its running instance and passes onCreate and onActivityResult to a
 * FyberActivity listener, each after the engine's own handling has run.
 */
package com.jalrorel.sdk.android;

import android.content.Intent;
import android.os.Bundle;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.jalrorel.sdk.s4efyber.FyberActivity;

/**
 * The game activity: records the running instance and forwards its events to the ad extension's
 * listener.
 */
public class HCApplication extends LoaderActivity
{
	private static HCApplication instance = null;

	private final AbstractActivityEventListener listener = new FyberActivity();

	/**
	 * Returns null until the first onCreate, and after that the most recently created instance.
	 */
	public static HCApplication getInstance()
	{
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before the listener runs, so the listener can already reach this activity through
		// getInstance.
		instance = this;
		listener.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		listener.onActivityResult(requestCode, resultCode, intent);
	}
}
