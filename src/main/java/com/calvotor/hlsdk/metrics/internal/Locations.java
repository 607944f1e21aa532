/*
 * Chooses the downstream endpoint string the metrics system posts to, from two switches: whether
 * AWS support is available and whether development mode is on. prepareLocation first sets up
 * default authentication for the same mode and then returns the string from location. Metrics.init
 * calls prepareLocation only when the invalid-stream flag is not set.
 */
package com.calvotor.hlsdk.metrics.internal;

import android.content.Context;

import com.calvotor.hlsdk.aws.Authentication;
import com.calvotor.hlsdk.aws.State;
import com.calvotor.hlsdk.utilities.HiddenString;

public class Locations
{
    //**********************************************************************************************
    /**
     * Method to return the correct downstream location.
     * @return Downstream location to use.
     */
    public static String location(boolean development)
    {
        // Some string local objects
        HiddenString path = null;

        // Make sure the downstream path is correct for the platform
        if (State.awsAvailable())
        {
            // Metrics.init calls State.disableAwsSupport before prepareLocation, so the
            // legacy-servers flag is already applied when availability is checked above. In both
            // branches, development and production each get their own string.
            if (development)
                path = new HiddenString().d().e().v().dash()
                        .m().e().t().r().i().c().s().dash()
                        .k().i().n().e().s().i().s();
            else
                path = new HiddenString().p().r().o().d().dash()
                        .m().e().t().r().i().c().s().dash()
                        .k().i().n().e().s().i().s();
        }
        else
        {
            // Without AWS support the legacy form is built, and the same development switch picks
            // between its two strings.
            if (development)
                path = new HiddenString().h().t().t().p().colon()
                        .forward_slash().forward_slash()
                        .d().e().v().dot()
                        .m().e().t().r().i().c().s().dash()
                        .k().dot().h().l().a().dot()
                        .s().e().g().a().dot()
                        .c().o().dot().u().k().forward_slash()
                        .m().e().t().r().i().c().s().dash()
                        .k().dot().p().h().p();
            else
                path = new HiddenString().h().t().t().p().colon()
                        .forward_slash().forward_slash()
                        .p().r().o().d().dot()
                        .m().e().t().r().i().c().s().dash()
                        .k().dot().h().l().a().dot()
                        .s().e().g().a().dot()
                        .c().o().dot().u().k().forward_slash()
                        .m().e().t().r().i().c().s().dash()
                        .k().dot().p().h().p();
        }

        // Every branch assigns path, so fin() is never called on null; it turns the characters
        // built up by the chained calls into the returned string.
        return path.fin();
    }

    //**********************************************************************************************
    /**
     * Method to prepare authentication and return the correct downstream location.
     * @return Downstream location to use.
     */
    public static String prepareLocation(boolean development, Context context)
    {
        // Prepare authentication
        Authentication.prepareDefaultAuthentication(development, context);

        // Return the location to use
        return location(development);
    }
}
