// Stand-in for the Facebook SDK's ShareDialog: show starts the share screen on the dialog's
// activity for result; the screen's answer reaches the callback registered with the dialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog
{
	private final Activity mActivity;

	public ShareDialog(Activity activity)
	{
		FacebookSdk.getApplicationContext();
		mActivity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback)
	{
		callbackManager.registerCallback(CallbackManager.SHARE_REQUEST_CODE, new CallbackManager.ResultHandler()
		{
			@Override
			public void onActivityResult(int resultCode, Intent data)
			{
				if (resultCode == Activity.RESULT_OK)
					callback.onSuccess(new Sharer.Result());
				else if (resultCode == Activity.RESULT_CANCELED)
					callback.onCancel();
				else
					callback.onError(new FacebookException("Share failed with result " + resultCode));
			}
		});
	}

	public void show(ShareLinkContent content)
	{
		Intent share = new Intent(mActivity, FacebookActivity.class)
			.setAction(FacebookActivity.ACTION_SHARE)
			.putExtra("title", content.getContentTitle())
			.putExtra("url", String.valueOf(content.getContentUrl()));
		// This stub always opens its own share screen, while the SDK picks a native, web or feed
		// dialog by what the device supports.
		mActivity.startActivityForResult(share, CallbackManager.SHARE_REQUEST_CODE);
	}
}
