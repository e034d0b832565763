/*
 * Keeps items in insertion order in a list, while a hash map from each item's key to its list
 * position gives lookup by key. add is the only way in, so the list and the map stay in step:
 * re-adding a key overwrites the old item in its slot. add also narrows a shared runtime class so
 * getValues can build a typed array. Iteration is read-only and does not allow removal.
 */
package kd.fi.v2.fah.storage.impl;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 按插入顺序保存数据项的可变存储，同时可按数据项的键(getItemKey)查找。
 * 键相同的数据项只保留一个：后加入的替换先加入的，位置不变。
 *
 * @param <K> 键类型
 * @param <V> 数据项类型
 */
public class BaseMutableArrayMapStorage<K, V extends IDataItemKey<K>> implements Iterable<V>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 按插入顺序排列的数据项
     */
    protected final List<V> values = new ArrayList<>();

    /**
     * 键 -> 数据项在values中的位置
     */
    protected final Map<K, Integer> keyIndexes = new HashMap<>();

    /**
     * 所有已加入数据项的最近公共类型，用于getValues()创建数组
     */
    protected Class<?> valueClassType;

    /**
     * The key is read once. A known key replaces the item at its stored position. A new key is
     * mapped to the current size before appending. Example: add a, b, then a' gives values [a', b]
     * with a→0 and b→1.
     */
    public void add(V value) {
        K key = value.getItemKey();
        Integer pos = keyIndexes.get(key);
        if (pos != null) {
            values.set(pos, value);
        } else {
            keyIndexes.put(key, values.size());
            values.add(value);
        }
        // The first item fixes the class. Later items walk up superclasses until one accepts the
        // item; Object always does, so the loop ends. If that class lacks IDataItemKey, as when
        // two unrelated implementations meet at Object, the interface is used so the array can
        // still hold every item.
        if (valueClassType == null) {
            valueClassType = value.getClass();
        } else {
            while (!valueClassType.isInstance(value)) {
                valueClassType = valueClassType.getSuperclass();
            }
            if (!IDataItemKey.class.isAssignableFrom(valueClassType)) {
                valueClassType = IDataItemKey.class;
            }
        }
    }

    public V get(K key) {
        Integer pos = keyIndexes.get(key);
        return pos == null ? null : values.get(pos);
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * 按插入顺序返回数据项数组，数组的元素类型为已加入数据项的实际类型；从未加入数据项时返回null
     */
    @SuppressWarnings("unchecked")
    public V[] getValues() {
        // The array is created at the exact size, so toArray fills it and returns it without
        // making another.
        return valueClassType == null ? null : values.toArray((V[]) Array.newInstance(valueClassType, values.size()));
    }

    @Override
    public Iterator<V> iterator() {
        // 只读迭代，避免绕过键索引删除数据项
        return Collections.unmodifiableList(values).iterator();
    }
}
