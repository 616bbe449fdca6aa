// Stands in for the transport Clock.
package time;

public interface TimeSource {
    long getTime();
}
