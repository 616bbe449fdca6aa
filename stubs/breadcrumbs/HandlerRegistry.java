// Stands in for the breadcrumb source's registration interface.
package breadcrumbs;

import crashlog.LogHandler;

public interface HandlerRegistry {
    void registerHandler(LogHandler handler);
}
