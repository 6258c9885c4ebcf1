/*
 * String key/value settings handed to a channel's connect call, which reads keys such as IP and
 * PORT.
 */
package app.permissions;

import java.util.HashMap;

public class ChanParams 
{
	private HashMap values = new HashMap(0);
	private HashMap flags  = new HashMap(0);
	private HashMap cache = new HashMap(0);

	
	/**
	 * A missing key yields a non-null empty string, never null.
	 */
	public String get(String key)
	{
		if (values.containsKey(key) == true)
			return((String) values.get(key));
		else
			return ("");
	}
	
	public void put(String key, String value)
	{
		this.values.put(key, value);
	}
	

}
