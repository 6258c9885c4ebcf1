package app.breadcrumbs;

import breadcrumbs.BreadcrumbLogger;

/**
 * Implementations are handed a BreadcrumbLogger through register.
 */
public interface BreadcrumbHandler {
	public void register(BreadcrumbLogger breadcrumbLogger);
}
