/*
 * Stand-in for the ad service's SDK entry point, which this project does not hold: starting it
 * does nothing.
 */
package com.fyber;

import android.app.Activity;

public class Fyber
{
	public static Fyber with(String appId, Activity activity)
	{
		return new Fyber();
	}

	public Fyber withSecurityToken(String securityToken)
	{
		return this;
	}

	public void start()
	{
	}
}
