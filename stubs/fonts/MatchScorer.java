// Stands in for the fonts compat style matcher's accessor: weight and italic of a font entry.
package fonts;

public interface MatchScorer {
    int getWeight(Object font);

    boolean isItalic(Object font);
}
