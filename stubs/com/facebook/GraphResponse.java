// Stand-in for the Facebook SDK's GraphResponse: how a Graph request ended (its error, if any).
package com.facebook;

public final class GraphResponse
{
	private final String mError;

	GraphResponse(String error)
	{
		mError = error;
	}

	@Override
	public String toString()
	{
		return "{GraphResponse error:" + mError + "}";
	}
}
