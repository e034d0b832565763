/*
 * Maps the columns id, seq, createTime and modifyTime onto fixed slots 0 to 3 of a value buffer
 * owned by AbstractBaseDTOCollection. Getters cast what _getParamBufferColumnValue returns to the
 * field's Java type, and setters pass their argument to _setParamBufferColumnValue at the same
 * index. getDtoMeta returns the static dtoMeta, which lists the column names and types in that
 * same slot order. Serialization annotations on the getters and name methods keep fastjson and
 * Jackson from writing them out.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

/**
 * fah_event_seq 相关DTO集合类 \
 */
public class FahEventSeq24DTOs extends AbstractBaseDTOCollection {

    //数据持久化表名
    public static final String DTO_TableName = "t_fah_event_seq";
    //对应实体全名
    public static final String DTO_EntityName = "fah_event_seq";

    //索引定义 id
    public static final int IDX_Id = 0;
    //索引定义 seq
    public static final int IDX_Seq = 1;
    //索引定义 创建时间
    public static final int IDX_CreateTime = 2;
    //索引定义 修改时间
    public static final int IDX_ModifyTime = 3;

	/**
	 * Each column name pairs with the type at the same position: id 0, seq 1, createTime 2,
	 * modifyTime 3. Keep both arrays in step with the IDX_ constants, since the accessors use them.
	 */
	public final static SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(FahEventSeq24DTOs.DTO_TableName,
        new String[] { "id",
            "seq",
            "createTime",
            "modifyTime"
},
        new DataValueTypeEnum[] {
        DataValueTypeEnum.BaseProp,
        DataValueTypeEnum.Int,
        DataValueTypeEnum.Date,
        DataValueTypeEnum.Date}
);

    /**
     * 构造函数
     */
    public FahEventSeq24DTOs() {
        super();
    }

    /**
     * 构造函数
     */
    public FahEventSeq24DTOs(int initLength) {
        // Passes initLength on to the base constructor; this class does not validate it.
        super(initLength);
    }

    @Override
    protected SimpleBaseDTOMeta getDtoMeta() {
        // All instances share this single static metadata object.
        return dtoMeta;
    }

    /**
     * 重写方法，获得DTO实体名称
     * @return
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public String getEntityName() {
        // Returns the constant "fah_event_seq"; the table name differs from it only by the "t_"
        // prefix.
        return FahEventSeq24DTOs.DTO_EntityName;
    }

    /**
     * 重写方法，获得DTO持久化表名
     * @return
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public String getTableName() {
        // Constant table name; the annotations stop fastjson and Jackson from writing it into
        // JSON.
        return FahEventSeq24DTOs.DTO_TableName;
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 id
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getId() {
        // A non-Long value in slot 0 causes ClassCastException on this cast; null comes back as
        // null.
        return (Long)_getParamBufferColumnValue(IDX_Id);
    }

    public void setId(Long id) {
        _setParamBufferColumnValue(IDX_Id,id);
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 seq
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Integer getSeq() {
        return (Integer)_getParamBufferColumnValue(IDX_Seq);
    }

    public void setSeq(Integer seq) {
        // Stores seq in slot 1 as given; no check for a negative value or a duplicate is made
        // here.
        _setParamBufferColumnValue(IDX_Seq,seq);
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 创建时间
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Date getCreateTime() {
        // Cast to Date. A null slot yields null, and a stored value of another type throws
        // ClassCastException.
        return (Date)_getParamBufferColumnValue(IDX_CreateTime);
    }

    public void setCreateTime(Date createTime) {
        _setParamBufferColumnValue(IDX_CreateTime,createTime);
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 修改时间
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Date getModifyTime() {
        // Reads slot 3; a value that was never set comes back as null.
        return (Date)_getParamBufferColumnValue(IDX_ModifyTime);
    }

    public void setModifyTime(Date modifyTime) {
        // Writes slot 3 as given, with no comparison against the value in slot 2.
        _setParamBufferColumnValue(IDX_ModifyTime,modifyTime);
    }

}
