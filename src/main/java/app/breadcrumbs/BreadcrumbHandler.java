package app.breadcrumbs;

/**
 * Implementations are handed a PlantDbHelper through register.
 */
public interface BreadcrumbHandler {
	public void register(PlantDbHelper plantDbHelper);
}
