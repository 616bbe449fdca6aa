// Stands in for the fonts compat scorer of a family's file entries.
package scoring;

import fonts.MatchScorer;
import res.FontFileEntry;

public final class FamilyEntryScorer implements MatchScorer {
    public FamilyEntryScorer(int kind, Object owner) {
    }

    @Override
    public int getWeight(Object font) {
        return ((FontFileEntry) font).weight;
    }

    @Override
    public boolean isItalic(Object font) {
        return ((FontFileEntry) font).italic;
    }
}
