/*
 * Stand-in for the ad service's logger switch, which this project does not hold: the SDK stand-in
 * logs nothing either way.
 */
package com.fyber.utils;

public class FyberLogger
{
	public static void enableLogging(boolean enable)
	{
	}
}
