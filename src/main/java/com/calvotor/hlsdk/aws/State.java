/*
 * Caches whether the AWS SDK classes are on the classpath, probing at most once while the state is
 * UNKNOWN.
 */
package com.calvotor.hlsdk.aws;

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
        if(State.sAwsSupport != AwsState.UNKNOWN) {
            return State.sAwsSupport == AwsState.SUPPORTED;
        }

        // Probe the classpath for the AWS SDK once and remember the outcome
        boolean found = false;
        try {
            Class.forName("com.amazonaws.auth.AWSCredentialsProvider");
            found = true;
        }
        catch(ClassNotFoundException ignored) {
        }

        State.sAwsSupport = found ? AwsState.SUPPORTED : AwsState.UNSUPPORTED;
        return found;
    }

    /**
     * Passing true makes later awsAvailable calls return false. Passing false resets the state to
     * UNKNOWN, so the next call probes again.
     */
    public static void disableAwsSupport(boolean disable) {
        State.sAwsSupport = disable ? AwsState.UNSUPPORTED : AwsState.UNKNOWN;
    }
}
