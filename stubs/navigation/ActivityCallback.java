// Stands in for NavigationView.OnNavigationItemSelectedListener: the activity a NavigationView reports chosen items to.
package navigation;

public interface ActivityCallback {
}
