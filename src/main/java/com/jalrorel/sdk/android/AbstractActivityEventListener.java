package com.jalrorel.sdk.android;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the game activity's events, forwarded by HCApplication.
 */
public abstract class AbstractActivityEventListener
{
	public void onCreate(Bundle savedInstanceState)
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
	}
}
