/*
 * Two-level map in which table maps an outer key to a row, and each row maps an inner key to a
 * value. put creates a row on first use, and remove drops a row once it is empty. Every map is a
 * ConcurrentHashMap, and the methods that do several steps combine separate lookups and writes
 * without a lock.
 */
package app.util;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 两个Key的缓存容器, table[Key1][Key2] = Value
 */
public class TwoKeyCache<K1, K2, V> {

    /**
     * Public and mutable, so callers can change rows directly and bypass put's null checks and
     * remove's empty-row cleanup.
     */
    public final ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> table = new ConcurrentHashMap<>();

    /**
     * Rows are cleared before the outer map, so any row handed out earlier by getRow or rowValues
     * also ends up empty.
     */
    public void clear() {
        if (table.size() > 0) {
            for (ConcurrentHashMap<K2, V> element : table.values()) {
                element.clear();
            }
            table.clear();
        }
    }

    public boolean containsOuterKey(K1 outerKey) {
        return table.containsKey(outerKey);
    }

    public boolean containsEntry(K1 outerKey, K2 innerKey) {
        if (table.containsKey(outerKey)) {
            ConcurrentHashMap<K2, V> row = table.get(outerKey);
            return row.containsKey(innerKey);
        }
        return false;
    }

    /**
     * A missing row and a missing inner key both give null. put never stores null, so null always
     * means absent.
     */
    public V getValue(K1 outerKey, K2 innerKey) {
        ConcurrentHashMap<K2, V> row = table.get(outerKey);
        return row == null ? null : row.get(innerKey);
    }

    public ConcurrentHashMap<K2, V> getRow(K1 outerKey) {
        return table.get(outerKey);
    }

    /**
     * Collects every row's values into a new ArrayList, a snapshot that later changes do not
     * alter. Rows a={1:x} and b={2:y,3:z} give three values.
     */
    public Collection<V> values2() {
        Set<K1> outerKeySet = ((AbstractMap<K1, ConcurrentHashMap<K2, V>>) table).keySet();
        if (outerKeySet != null) {
            Collection<V> values = new ArrayList<>();
            ConcurrentHashMap<K2, V> row;
            Collection<V> rowValues;
            for (K1 key : outerKeySet) {
                row = table.get(key);
                if ((rowValues = row.values()) != null) {
                    values.addAll(rowValues);
                }
            }
            return values;
        }
        return null;
    }

    /**
     * Returns the row's live values view, not a copy, or null when the row is absent.
     */
    public Collection<V> rowValues(K1 outerKey) {
        ConcurrentHashMap<K2, V> values = table.get(outerKey);
        return values == null ? null : values.values();
    }

    public Set<K1> outerKeySet() {
        // 按 AbstractMap.keySet() 的签名调用
        return ((AbstractMap<K1, ConcurrentHashMap<K2, V>>) table).keySet();
    }

    /**
     * Null keys or values are ignored rather than thrown, because ConcurrentHashMap rejects nulls.
     * A missing row is created with the entry, and an existing row gets the entry added or
     * replaced.
     */
    public void put(K1 outerKey, K2 innerKey, V value) {
        if (outerKey == null || innerKey == null || value == null) {
            return;
        }
        if (table.containsKey(outerKey)) {
            ConcurrentHashMap<K2, V> row = table.get(outerKey);
            if (row != null) {
                row.put(innerKey, value);
            } else {
                row = new ConcurrentHashMap<>();
                row.put(innerKey, value);
                table.put(outerKey, row);
            }
        } else {
            ConcurrentHashMap<K2, V> row = new ConcurrentHashMap<>();
            row.put(innerKey, value);
            table.put(outerKey, row);
        }
    }

    public void removeRow(K1 outerKey) {
        table.remove(outerKey);
    }

    /**
     * After the inner key is removed, a row left empty is dropped from table, so empty rows do not
     * linger.
     */
    public void remove(K1 outerKey, K2 innerKey) {
        ConcurrentHashMap<K2, V> row = table.get(outerKey);
        if (row != null) {
            row.remove(innerKey);
        }
        if (row == null || row.isEmpty()) {
            table.remove(outerKey);
        }
    }

    /**
     * Counts inner entries across all rows, not the rows themselves: rows a={1,2} and b={3} give
     * 3.
     */
    public int size() {
        if (table.size() == 0) {
            return 0;
        }
        int size = 0;
        for (ConcurrentHashMap<K2, V> element : table.values()) {
            size += element.size();
        }
        return size;
    }
}
