// Stands in for the GMS availability constants: the client library's version code.
package connection;

public final class PlayServicesInfo {
    public static final int versionCode = 12451000;
}
