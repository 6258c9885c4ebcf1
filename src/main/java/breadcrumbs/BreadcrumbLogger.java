package breadcrumbs;

/**
 * Receives breadcrumb lines.
 */
public interface BreadcrumbLogger {
    void log(String breadcrumb);
}
