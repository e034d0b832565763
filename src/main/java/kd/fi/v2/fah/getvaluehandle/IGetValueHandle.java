package kd.fi.v2.fah.getvaluehandle;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.Row;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

public interface IGetValueHandle {

    /**
     * 通过数据表的行取值
     */
    default Object getValue(Row row, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        // 将行转换成数组 不需要在每个FieldHander处理
        Object[] value = new Object[fieldAliasInfos.size()];
        // Write positions must lie within 0..size-1. Handlers read this array by read position, so
        // values line up only when each field's read and write positions agree. The query names
        // each column by its alias.
        fieldAliasInfos.forEach(f -> value[f.getWritePos()] = row.get(f.getAlias()));
        return getValue(value, fieldAliasInfos);
    }

    /**
     * 通过数据表的value取值
     * 直接取值
     */
    Object getValue(Object[] value, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos);

    Map<String, Object> batchGetValue(Collection<Object[]> dynamicObjectCollection,
        BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos);

    boolean isBatchGetValue();

    /**
     * 准备补充数据<br>
     * 如:映射补充时需要提前获取存储数据做成缓存
     */
    void preSupData(SupplementaryField sf);

    /**
     * 参与运算的字段名称信息
     */
    Set<String> compileFieldInfo();

}
