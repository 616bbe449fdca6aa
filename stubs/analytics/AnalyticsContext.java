// Stands in for the analytics context handed to a dispatcher (kind 20), which only stores it.
package analytics;

public final class AnalyticsContext {
}
