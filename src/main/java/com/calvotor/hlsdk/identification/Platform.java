package com.calvotor.hlsdk.identification;

/**
 * A class to handle the type of platform the game is running on
 */
public class Platform 
{
	/**
	 * Indexed by Type.Value, so each entry's position must match its constant: GOOGLE 0, AMAZON 1,
	 * SAMSUNG 2.
	 */
	private static final String[] ShortCode = { "ANME", "AZME", "SAME" };
	
	public enum Type
	{
		GOOGLE(0),
		AMAZON(1),
		SAMSUNG(2),
		/**
		 * DEFAULT and UNKNOWN share value 0, so they pass validation and give the same short code
		 * as GOOGLE.
		 */
		DEFAULT(0),
		UNKNOWN(0);
		
		public final int Value;
		
		private Type(int value)
		{
			this.Value = value;
		}
	};
	
	public static boolean validate(Platform.Type type)
	{
		// A null type throws here rather than returning false.
		if (type.Value < 0 || type.Value >= Platform.ShortCode.length)
		{
			return false;
		}
		
		return true;
	}
	
	public static String getShortCode(Platform.Type type)
	{
		return Platform.ShortCode[type.Value];
	}
}
