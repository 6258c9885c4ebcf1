/*
 * Registers nothing: register ignores the given logger and only writes a debug message through the
 * Logger2 singleton.
 */
package app.breadcrumbs;

import breadcrumbs.BreadcrumbLogger;
import crashlytics.Logger2;

public class LoggingBreadcrumbHandler implements BreadcrumbHandler {
	@Override
	public void register(BreadcrumbLogger breadcrumbLogger) {
		Logger2.getInstance().debug("Could not register handler for breadcrumbs events.");
	}
}
