// Stands in for the GMS Feature: a feature an API asks of the service.
package connection;

public final class FeatureInfo {
}
