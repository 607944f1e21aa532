// Stand-in for the multidex support library's application (served only as an .aar): one dex
// file is all the JVM needs, so this is a plain Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application
{
}
