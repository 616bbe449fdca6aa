// Stands in for the dependency-injection Provider: hands out a value.
package provider;

public interface ValueProvider {
    Object get();
}
