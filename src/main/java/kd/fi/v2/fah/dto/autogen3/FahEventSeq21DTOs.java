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
public class FahEventSeq21DTOs extends AbstractBaseDTOCollection {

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
	 * Column names and value types are matched by position, giving id at 0, seq at 1, createTime at
	 * 2 and modifyTime at 3. The IDX_ constants, which the getters use, depend on this exact order,
	 * so reordering either array breaks them.
	 */
	public final static SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(FahEventSeq21DTOs.DTO_TableName,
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
    public FahEventSeq21DTOs() {
        super();
    }

    /**
     * 构造函数
     */
    public FahEventSeq21DTOs(int initLength) {
        super(initLength);
    }

    /**
     * Hands the base class the shared static meta; all instances of this class see the same four
     * columns.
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
        return FahEventSeq21DTOs.DTO_EntityName;
    }

    /**
     * 重写方法，获得DTO持久化表名
     * @return
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public String getTableName() {
        // This getter is skipped by both fastjson and Jackson, so the table name stays out of
        // serialized output.
        return FahEventSeq21DTOs.DTO_TableName;
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 id
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getId() {
        // A stored value that is not a Long makes this cast throw ClassCastException, while null
        // is returned as null.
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
        _setParamBufferColumnValue(IDX_Seq,seq);
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 创建时间
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Date getCreateTime() {
        // Index 2 is typed Date in the meta, so the cast only succeeds for java.util.Date or null.
        return (Date)_getParamBufferColumnValue(IDX_CreateTime);
    }

    public void setCreateTime(Date createTime) {
        _setParamBufferColumnValue(IDX_CreateTime,createTime);
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 修改时间
	///////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Date getModifyTime() {
        return (Date)_getParamBufferColumnValue(IDX_ModifyTime);
    }

    public void setModifyTime(Date modifyTime) {
        _setParamBufferColumnValue(IDX_ModifyTime,modifyTime);
    }

}
