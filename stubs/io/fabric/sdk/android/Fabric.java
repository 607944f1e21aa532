// Stand-in for Fabric's crash reporting kit loader: the service is not to be had here, so with()
// does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric
{
	public static void with(Context context, Object... kits)
	{
	}
}
