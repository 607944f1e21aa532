package com.calvotor.sonicboomandroid.plugin;

import java.io.Serializable;

/**
 * An immutable key and value. Serializable so that a list of them can travel in a Bundle.
 */
public class StringPair implements Serializable
{
	/**
	 * Pinned so that recompiling the class keeps old serialized pairs in a Bundle readable.
	 */
	private static final long serialVersionUID = 1L;

	private final String m_key;
	private final String m_value;

	public StringPair(String key, String value)
	{
		m_key = key;
		m_value = value;
	}

	public String getKey()
	{
		return m_key;
	}

	public String getValue()
	{
		return m_value;
	}
}
