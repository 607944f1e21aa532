/*
 * Declares two distinct integer request codes, 7001 and 7002, as shared constants.
 */
package com.calvotor.sonicboomandroid.plugin;

public class ReturnCodes
{
	public static final int REQUEST_ACHIEVE_CLOSE = 7001;
	public static final int REQUEST_RESOLVE_GPG = 7002;
}
