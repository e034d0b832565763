/*
 * Fixed-size slot array whose element type and capacity are fixed at construction; values are read
 * and written by index.
 */
package kd.fi.v2.fah.storage.impl;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * 定长数组存储：按下标读写值，下标范围 0..容量-1
 *
 * @param <T> 值类型
 */
public class MutableArrayStorage<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final T[] values;

    @SuppressWarnings("unchecked")
    public MutableArrayStorage(int capacity, Class<T> valueClassType) {
        // Array.newInstance gives the array the requested runtime element type. A negative
        // capacity throws NegativeArraySizeException.
        this.values = (T[]) Array.newInstance(valueClassType, capacity);
    }

    public T get(int idx) {
        // An index outside 0..capacity-1 throws ArrayIndexOutOfBoundsException, as does set.
        return values[idx];
    }

    public void set(int idx, T value) {
        values[idx] = value;
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
