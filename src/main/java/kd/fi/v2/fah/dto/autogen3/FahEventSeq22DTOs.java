/*
 * Wraps a buffer of positional column values from AbstractBaseDTOCollection in typed accessors for
 * id, seq, createTime and modifyTime. Reads and writes go through _getParamBufferColumnValue and
 * _setParamBufferColumnValue, keyed by the IDX_ constants 0 to 3. The class-wide dtoMeta lists the
 * same columns with their value types, and getDtoMeta returns it to the base class. The getters
 * and the two name methods are marked so that fastjson and Jackson do not serialize them.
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
public class FahEventSeq22DTOs extends AbstractBaseDTOCollection {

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
	 * Created once per class and shared. Each name is paired with the type at the same index, for
	 * example "createTime" at 2 with Date, matching IDX_CreateTime = 2.
	 */
	public final static SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(FahEventSeq22DTOs.DTO_TableName,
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
    public FahEventSeq22DTOs() {
        super();
    }

    /**
     * 构造函数
     */
    public FahEventSeq22DTOs(int initLength) {
        // initLength is forwarded as is; zero or negative values are not checked in this class.
        super(initLength);
    }

    @Override
    protected SimpleBaseDTOMeta getDtoMeta() {
        // Returns the static instance, so all objects of this class share one layout description.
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
        return FahEventSeq22DTOs.DTO_EntityName;
    }

    /**
     * 重写方法，获得DTO持久化表名
     * @return
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public String getTableName() {
        // Returns the fixed table name "t_fah_event_seq"; the annotations leave it out of
        // serialized output.
        return FahEventSeq22DTOs.DTO_TableName;
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 id
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getId() {
        // Storing anything other than a Long in slot 0 makes this cast fail with
        // ClassCastException; a null slot yields null.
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
        // Writes slot 1 as given; seq gets no range or uniqueness check here.
        _setParamBufferColumnValue(IDX_Seq,seq);
    }

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //字段 创建时间
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @JSONField(serialize = false)
    @JsonIgnore
    public Date getCreateTime() {
        // Cast to Date: any other type stored in slot 2 throws ClassCastException, and an empty
        // slot yields null.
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
        // Writes slot 3 directly; it is not compared with createTime.
        _setParamBufferColumnValue(IDX_ModifyTime,modifyTime);
    }

}
