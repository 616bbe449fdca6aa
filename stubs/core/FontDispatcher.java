// Stands in for the fonts compat impl holder: the typeface impl it holds.
package core;

public final class FontDispatcher {
    public final Object impl;

    public FontDispatcher(Object impl) {
        this.impl = impl;
    }
}
