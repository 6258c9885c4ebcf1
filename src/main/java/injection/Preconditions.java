package injection;

/**
 * Holds static argument checks only.
 */
public abstract class Preconditions {

    /**
     * Throws IllegalStateException naming the class by its canonical name when the instance is
     * null.
     */
    public static void requireSet(Object instance, Class clazz) {
        if (null == instance) {
            throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
        }
    }

	/**
	 * Ensures that an object reference passed as a parameter to the calling method is not null.
	 *
	 * @param reference
	 *            an object reference
	 * @param errorMessage
	 *            the exception message to use if the check fails
	 * @return the non-null reference that was validated
	 * @throws NullPointerException
	 *             if {@code reference} is null
	 */
	public static Object checkNotNull(Object reference, String errorMessage) {
		if (reference == null) {
			throw new NullPointerException(errorMessage);
		}
		return reference;
	}

	/**
	 * Ensures that an object reference passed as a parameter to the calling method is not null.
	 *
	 * @param reference
	 *            an object reference
	 * @param errorMessageTemplate
	 *            the exception message template with exactly one {@code %s} specifier
	 * @param errorMessageArg
	 *            the value substituted for {@code %s}; a class is replaced by its canonical name
	 * @return the non-null reference that was validated
	 * @throws NullPointerException
	 *             if {@code reference} is null
	 * @throws IllegalArgumentException
	 *             if {@code reference} is null and the template does not hold exactly one specifier
	 */
	public static Object checkNotNullFormatted(Object reference, String errorMessageTemplate, Object errorMessageArg) {
		if (reference == null) {
			// The template is checked only when the reference is null, so a malformed template is
			// not detected while references are non-null.
			if (!errorMessageTemplate.contains("%s")) {
				throw new IllegalArgumentException("errorMessageTemplate has no format specifiers");
			}
			// Two occurrences give different first and last positions. For example, "%s is %s" has
			// them at 0 and 6.
			if (errorMessageTemplate.indexOf("%s") != errorMessageTemplate.lastIndexOf("%s")) {
				throw new IllegalArgumentException("errorMessageTemplate has more than one format specifier");
			}
			// A Class argument appears in the message by its canonical name instead of its
			// toString form.
			if (errorMessageArg instanceof Class) {
				errorMessageArg = ((Class) errorMessageArg).getCanonicalName();
			}
			throw new NullPointerException(errorMessageTemplate.replace("%s", String.valueOf(errorMessageArg)));
		}
		return reference;
	}
	
    /**
     * Returns the same reference that was passed in, so the call can be used inline.
     */
    public static Object requireInstance(Object instance) {
        // throws NullPointerException when instance is null
        instance.getClass();
        return instance;
    }

}
