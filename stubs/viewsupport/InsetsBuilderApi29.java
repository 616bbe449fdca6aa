// Stands in for AndroidX's WindowInsetsCompat.BuilderImpl29 (only constructed).
package viewsupport;

public class InsetsBuilderApi29 extends InsetsBuilderBase {
}
