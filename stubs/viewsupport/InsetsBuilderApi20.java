// Stands in for AndroidX's WindowInsetsCompat.BuilderImpl20 (only constructed).
package viewsupport;

public class InsetsBuilderApi20 extends InsetsBuilderBase {
}
