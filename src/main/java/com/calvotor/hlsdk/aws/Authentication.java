/*
 * Holds one process-wide Cognito credentials provider that Kinesis reads through
 * defaultAuthentication. prepareDefaultAuthentication has to run first: until it does, or when the
 * AWS SDK is absent, defaultAuthentication returns null.
 */
package com.calvotor.hlsdk.aws;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.Regions;

public class Authentication {
    private static CognitoCredentialsProvider mCurrentCognitoProvider = null;

    public static AWSCredentialsProvider defaultAuthentication() {
        return mCurrentCognitoProvider;
    }

    public static void prepareDefaultAuthentication(boolean firstAccount, Context context) {
        // Only the first call that finds AWS available builds a provider. Once one is set, later
        // calls keep it whatever firstAccount is.
        if(State.awsAvailable() && mCurrentCognitoProvider == null) {
            mCurrentCognitoProvider = new CognitoCredentialsProvider("", "", "", "", Regions.US_EAST_1);
            mCurrentCognitoProvider.clear();
            if(firstAccount) {
                mCurrentCognitoProvider = new CognitoCredentialsProvider("<AWS_ACCOUNT_ID_1>", "<COGNITO_IDENTITY_POOL_ID_1>", "<COGNITO_ROLE_ARN_1>", "<COGNITO_ROLE_ARN_1>", Regions.US_EAST_1);
                return;
            }

            mCurrentCognitoProvider = new CognitoCredentialsProvider("<AWS_ACCOUNT_ID_2>", "<COGNITO_IDENTITY_POOL_ID_2>", "<COGNITO_ROLE_ARN_2>", "<COGNITO_ROLE_ARN_2>", Regions.US_EAST_1);
        }
    }
}
