/*
 * Reads and writes a row of four positional columns (id, seq, createTime, modifyTime) through the
 * value buffer inherited from AbstractBaseDTOCollection. Each accessor pairs one IDX_ constant
 * with _getParamBufferColumnValue or _setParamBufferColumnValue, and the getters cast the stored
 * Object to Long, Integer or Date. The static dtoMeta describes those slots to the base class via
 * getDtoMeta. Because of the fastjson serialize = false and Jackson @JsonIgnore markers, the
 * getters and the entity and table name methods are not serialized.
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
public class FahEventSeq26DTOs extends AbstractBaseDTOCollection {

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
	 * Names map to types by position: id 0, seq 1, createTime 2, modifyTime 3. The IDX_ constants,
	 * which the accessors use, follow this order, so any reorder must touch both arrays and the
	 * constants.
	 */
	public final static SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(FahEventSeq26DTOs.DTO_TableName,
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
    public FahEventSeq26DTOs() {
        // Delegates to the base no-argument constructor without picking an initial length.
        super();
    }

    /**
     * 构造函数
     */
    public FahEventSeq26DTOs(int initLength) {
        // initLength reaches the base constructor unchanged; negative or zero values are not
        // caught here.
        super(initLength);
    }

    /**
     * Returns the class-wide static layout, so no instance builds its own metadata.
     */
    @Override
    protected SimpleBaseDTOMeta getDtoMeta() {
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
        return FahEventSeq26DTOs.DTO_EntityName;
    }

    /**
     * 重写方法，获得DTO持久化表名
     * @return
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public String getTableName() {
        // Returns "t_fah_event_seq", which is the entity name prefixed with "t_"; it is excluded
        // from JSON output.
        return FahEventSeq26DTOs.DTO_TableName;
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 id
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getId() {
        // A value in slot 0 that is not a Long fails this cast with ClassCastException; null is
        // returned unchanged.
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
        // Slot 1 takes the value as passed; nothing here checks its range or uniqueness.
        _setParamBufferColumnValue(IDX_Seq,seq);
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 创建时间
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Date getCreateTime() {
        // A non-Date value in slot 2 throws ClassCastException on this cast, and an unset slot
        // returns null.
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
        // Writes slot 3 unchanged; this class does not update it automatically on other writes.
        _setParamBufferColumnValue(IDX_ModifyTime,modifyTime);
    }

}
