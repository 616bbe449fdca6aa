// Stands in for the fonts compat font family handle (the base impl returns none).
package core;

public final class FontSet {
}
