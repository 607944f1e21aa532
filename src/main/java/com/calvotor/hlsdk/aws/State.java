package com.calvotor.hlsdk.aws;

/**
 * Caches whether the AWS SDK is on the classpath.
 */
public class State {
    private enum AwsState {
        UNKNOWN,
        SUPPORTED,
        UNSUPPORTED
    }

    private static AwsState sAwsSupport;

    static {
        State.sAwsSupport = AwsState.UNKNOWN;
    }

    public static boolean awsAvailable() {
        // After the first probe, the cached answer is reused until disableAwsSupport resets it.
        if(State.sAwsSupport != AwsState.UNKNOWN) {
            return State.sAwsSupport == AwsState.SUPPORTED ? true : false;
        }

        // Probe the classpath for the AWS SDK once and remember the outcome
        boolean z = false;
        try {
            Class.forName("com.amazonaws.auth.AWSCredentialsProvider");
            z = true;
        }
        catch(ClassNotFoundException ignored) {
        }

        State.sAwsSupport = z ? AwsState.SUPPORTED : AwsState.UNSUPPORTED;
        return z;
    }

    public static void disableAwsSupport(boolean z) {
        // true forces AWS off; false returns to UNKNOWN so the next check probes again.
        State.sAwsSupport = z ? AwsState.UNSUPPORTED : AwsState.UNKNOWN;
    }
}
