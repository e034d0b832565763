/*
 * Buffers rows of the fah_dynextfld_valset entity through AbstractBaseDTOCollection, using a
 * one-column meta whose only column is id; the base class reads that layout via getDtoMeta, and
 * getId and setId reach it at position IDX_Id.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

// 快速处理DTO对象和“fah_dynextfld_valset”单据之间的转换，也可以用于执行批量SQL操作等
// Gen By AutoGen3

public class FahDynextfldValset7DTOs extends AbstractBaseDTOCollection {
    public static final String DTO_TableName = "t_fah_dynextfld_valset";
    public static final String DTO_EntityName = "fah_dynextfld_valset";

    public FahDynextfldValset7DTOs() {
        super();
    }

    public FahDynextfldValset7DTOs(int capacity) {
        super(capacity);
    }

    /**
     * Must equal the position of "id" in the column array below; changing either one alone makes
     * getId and setId use the wrong slot.
     */
    public static final int IDX_Id = 0;

    // 索引要和这里保持一致
    public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(

            DTO_TableName,
            new String[] {"id"},
            new DataValueTypeEnum[] {DataValueTypeEnum.BaseProp}
    );

    @Override
    protected SimpleBaseDTOMeta getDtoMeta() {
        return dtoMeta;
    }

    @JSONField(serialize = false)
    @JsonIgnore  //过滤属性，不序列化
    public String getEntityName() {
        return DTO_EntityName;
    }
    @JSONField(serialize = false)
    @JsonIgnore //过滤属性，不序列化
    public String getTableName() {
        return DTO_TableName;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Long getId() {
        // The cast fails with ClassCastException when the stored value is not a Long; a null value
        // comes back as null.
        return (Long)_getParamBufferColumnValue(IDX_Id);
    }

    public void setId(Long value) {
        _setParamBufferColumnValue(IDX_Id, value);
    }
}
