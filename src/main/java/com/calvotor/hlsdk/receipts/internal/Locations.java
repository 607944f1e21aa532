/*
 * Picks the address of the verification server from the behaviour flags passed to Receipts.init,
 * which hands the result to Verification. Four cases are tested in a fixed order: local server,
 * invalid server, development, and otherwise the default. The first match wins. Each address is
 * built one character at a time with a chained HiddenString builder, ended by fin().
 */
package com.calvotor.hlsdk.receipts.internal;

import com.calvotor.hlsdk.receipts.Receipts;
import com.calvotor.hlsdk.utilities.HiddenString;

public class Locations
{
    /**
     * Selects the verification server address from the behaviour flags
     * @param flags Behaviour flags given at initialisation
     */
    public static String location(int flags)
    {
        // Each of the four branches below overwrites this empty start value, so it is never
        // returned as it stands.
        String location           = "";
        boolean localReceiptServer    = ( flags & com.calvotor.hlsdk.receipts.internal.Flags.Internal.USE_LOCAL_SERVER ) != 0;
        boolean invalidReceiptServer  = ( flags & com.calvotor.hlsdk.receipts.internal.Flags.Internal.USE_INVALID_SERVER ) !=
                                        0;
        boolean developmentProperties = ( flags & Receipts.Behaviour.DEVELOPMENT ) != 0;

        // The order of the tests sets the priority. For example, flags = USE_LOCAL_SERVER |
        // DEVELOPMENT (1<<14 | 1<<1 = 16386) takes this branch, and the DEVELOPMENT bit is
        // ignored.
        if ( localReceiptServer )
        {
            location = new HiddenString().h().t().t().p().colon().forward_slash().forward_slash()
                    ._1()
                    ._0().dot()._0().dot()._2().dot()._2().colon()._8()._0()._8()._0()
                    .forward_slash()
                    .V().e().r().i().f().i().c()
                    .a().t().i().o()
                    .n()
                    .forward_slash().v().e().r().i().f()
                    .y()
                    .dot().h().l().s().d().k().fin();
            // The system property, when set, gives the whole address of a local server to use instead
            location = System.getProperty( "hlsdk.receipts.localServer", location );
        }
        else if ( invalidReceiptServer )
        {
            // This branch is reached only when USE_INVALID_SERVER (1<<13) is set and
            // USE_LOCAL_SERVER is clear.
            location = new HiddenString().n().o().dot()
                    .s().u().c().h()
                    .dot()
                    .s().e().r().v().e().r().fin();
        }
        else if ( developmentProperties )
        {
            // This branch is chosen by the public Receipts.Behaviour.DEVELOPMENT flag, once
            // neither internal server flag is set.
            location = new HiddenString().h().t().t().p().colon()
                    .forward_slash().forward_slash().d().e()
                    .v().dot().r().e().c().e()
                    .i().p().t()
                    ._2()
                    .dot().h().l().a().dot().s().e()
                    .g().a().dot()
                    .c().o().dot().u().k().colon()
                    ._8()._0()._8()._0().forward_slash().V().e().r()
                    .i().f().i().c()
                    .a()
                    .t().i().o()
                    .n()
                    .forward_slash()
                    .v().e().r().i().f().y()
                    .dot().h().l().s().d().k().fin();
        }
        else
        {
            // This is the fallback when none of the three flags is set, for example the flags of 0
            // that the no-argument Receipts.init() passes.
            location = new HiddenString().h().t().t().p().colon().forward_slash()
                    .forward_slash().p().r().o()
                    .d().dot().r().e().c().e()
                    .i().p().t()
                    ._2()
                    .dot().h().l().a().dot().s().e()
                    .g().a().dot()
                    .c().o().dot().u().k().colon()
                    ._8()._0()._8()._0()
                    .forward_slash()
                    .V().e().r().i().f()
                    .i().c().a().t().i()
                    .o().n()
                    .forward_slash()
                    .v().e().r().i().f()
                    .y()
                    .dot().h().l().s().d().k().fin();
        }

        return location;
    }
}
