// Stands in for AndroidX's WindowInsetsCompat.BuilderImpl (only constructed).
package viewsupport;

public class InsetsBuilderBase {
}
