// Stands in for the dependency-injection Factory: makes the value it stands for.
package factory;

public interface ObjectFactory {
    Object get();
}
