// Stand-in for Google+'s Person: the signed-in person's id and display name.
package com.google.android.gms.plus.model.people;

public final class Person
{
	private final String mId;
	private final String mDisplayName;

	public Person(String id, String displayName)
	{
		mId = id;
		mDisplayName = displayName;
	}

	public String getId()
	{
		return mId;
	}

	public String getDisplayName()
	{
		return mDisplayName;
	}
}
