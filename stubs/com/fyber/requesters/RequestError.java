/*
 * Stand-in for the ad service's request error, which this project does not hold.
 */
package com.fyber.requesters;

public class RequestError
{
	private final String description;

	public RequestError(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}
}
