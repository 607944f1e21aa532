// Stand-in for the Facebook SDK's Sharer: the result of a share that was posted.
package com.facebook.share;

public interface Sharer
{
	final class Result
	{
		public Result()
		{
		}
	}
}
