// Stands in for the collection ArrayMap: a compact array-backed Map for few entries.
package maps;

import android.util.ArrayMap;

import java.util.AbstractMap;
import java.util.Set;

public final class SmallMap<K, V> extends AbstractMap<K, V> {
    private final ArrayMap<K, V> entries;

    public SmallMap(int capacity) {
        entries = new ArrayMap<>(capacity);
    }

    @Override
    public V put(K key, V value) {
        return entries.put(key, value);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return entries.entrySet();
    }
}
