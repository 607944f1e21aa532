// Stand-in for Unity's native player activity: the engine is not rebuilt here, so this is a plain
// Activity that the plug-in's ActivityGame extends.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity
{
}
