/*
 * Gives typed get and set access to four positional columns, id, seq, createTime and modifyTime,
 * stored in the buffer that AbstractBaseDTOCollection manages. The IDX_ constants fix each
 * column's slot, and every accessor passes its constant to the base buffer methods. dtoMeta
 * describes the same slots by name and value type, and getDtoMeta returns it to the base class.
 * Getters and name methods are annotated so that fastjson and Jackson skip them during
 * serialization.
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
public class FahEventSeq25DTOs extends AbstractBaseDTOCollection {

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
	 * A single shared instance, built when the class loads. Position ties each name to its type,
	 * for example "id" at 0 with BaseProp, which matches IDX_Id = 0.
	 */
	public final static SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(FahEventSeq25DTOs.DTO_TableName,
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
    public FahEventSeq25DTOs() {
        // Calls the base no-argument constructor; no size is set here.
        super();
    }

    /**
     * 构造函数
     */
    public FahEventSeq25DTOs(int initLength) {
        super(initLength);
    }

    @Override
    protected SimpleBaseDTOMeta getDtoMeta() {
        // Returns the shared static layout, the same object for every instance.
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
        // Constant "fah_event_seq"; getTableName returns this name with a "t_" prefix.
        return FahEventSeq25DTOs.DTO_EntityName;
    }

    /**
     * 重写方法，获得DTO持久化表名
     * @return
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public String getTableName() {
        return FahEventSeq25DTOs.DTO_TableName;
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 id
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getId() {
        // Casting a stored value that is not a Long throws ClassCastException, while a null slot
        // returns null.
        return (Long)_getParamBufferColumnValue(IDX_Id);
    }

    public void setId(Long id) {
        // Stores into slot 0 as given; there is no conversion or null check in this class.
        _setParamBufferColumnValue(IDX_Id,id);
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 seq
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Integer getSeq() {
        // The cast yields null for an empty slot, so auto-unboxing into an int would throw
        // NullPointerException.
        return (Integer)_getParamBufferColumnValue(IDX_Seq);
    }

    public void setSeq(Integer seq) {
        _setParamBufferColumnValue(IDX_Seq,seq);
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 创建时间
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Date getCreateTime() {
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
        return (Date)_getParamBufferColumnValue(IDX_ModifyTime);
    }

    public void setModifyTime(Date modifyTime) {
        // Writes slot 3 directly; ordering against createTime is not enforced.
        _setParamBufferColumnValue(IDX_ModifyTime,modifyTime);
    }

}
