// Stand-in for the Crashlytics kit: a plain object handed to Fabric.with.
package com.crashlytics.android;

/**
 * Empty here; the real kit has static methods such as logException.
 */
public class Crashlytics
{
}
