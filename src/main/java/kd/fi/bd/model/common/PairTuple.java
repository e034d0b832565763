/*
 * A serializable key-value pair. The key can be reset through setKey; the value can be changed
 * only by subclasses through the protected field. Serializing it needs both key and value to be
 * serializable.
 */
package kd.fi.bd.model.common;

import java.io.Serializable;

/**
 * 二元组：键与值
 *
 * @param <K> 键类型
 * @param <V> 值类型
 */
public class PairTuple<K, V> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected K key;

    protected V value;

    public PairTuple(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public V getValue() {
        return value;
    }
}
