package app.resources;

/** Android resource id shared as a compiled constant. */
public abstract class ResourceIds  {
	
	/**
	 * Public static and not final, so callers read the value at run time instead of a copy inlined
	 * at compile time.
	 */
	public static int resourceId = 2131296966;
}
