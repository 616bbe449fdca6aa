// Stands in for the dependency-injection Factory marker.
package supply;

public interface ValueSupplier {
}
