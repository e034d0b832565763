/*
 * Base for value sets that keep each attribute in a fixed slot of a MutableArrayStorage, addressed
 * by index constants the subclass defines. A subclass must assign _storageData before either
 * accessor is used, since both call it directly.
 */
package kd.fi.v2.fah.models.valueset.base;

import java.io.Serializable;

import kd.fi.v2.fah.storage.impl.MutableArrayStorage;

/**
 * 按下标存放各属性值的值集基类，子类以 IDX_ 常量定义各属性的下标
 *
 * @param <T> 值类型
 */
public abstract class SimpleBaseValueSet<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 属性值存储，由子类按属性数量创建
     */
    protected MutableArrayStorage<T> _storageData;

    protected T __getValueByIndex(int idx) {
        return _storageData.get(idx);
    }

    protected void __setValueByIndex(int idx, T value) {
        _storageData.set(idx, value);
    }
}
