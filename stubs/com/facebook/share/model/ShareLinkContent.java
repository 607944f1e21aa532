// Stand-in for the Facebook SDK's ShareLinkContent: a link to share, with its title.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent
{
	private final String mContentTitle;
	private final Uri mContentUrl;

	private ShareLinkContent(String contentTitle, Uri contentUrl)
	{
		mContentTitle = contentTitle;
		mContentUrl = contentUrl;
	}

	public String getContentTitle()
	{
		return mContentTitle;
	}

	public Uri getContentUrl()
	{
		return mContentUrl;
	}

	/**
	 * This builder takes only a title and a URL, while the SDK's builder also takes a quote and a
	 * hashtag.
	 */
	public static final class Builder
	{
		private String mContentTitle;
		private Uri mContentUrl;

		public Builder setContentTitle(String contentTitle)
		{
			mContentTitle = contentTitle;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl)
		{
			mContentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build()
		{
			return new ShareLinkContent(mContentTitle, mContentUrl);
		}
	}
}
