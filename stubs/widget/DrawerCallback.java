// Stands in for DrawerLayout's listener role (a marker: no drawer events are used).
package widget;

public interface DrawerCallback {
}
