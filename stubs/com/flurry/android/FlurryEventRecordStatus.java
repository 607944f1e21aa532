// Stand-in for Flurry Analytics' answer to logging an event.
package com.flurry.android;

/**
 * The SDK's enum has more values, such as kFlurryEventParamsCountExceeded.
 */
public enum FlurryEventRecordStatus
{
	kFlurryEventFailed,
	kFlurryEventRecorded
}
