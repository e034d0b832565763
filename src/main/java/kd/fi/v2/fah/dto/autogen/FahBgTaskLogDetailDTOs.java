/*
 * Holds a batch of background task log detail rows, seven columns each, in the inherited column
 * buffer, with one typed getter and setter per column. Every accessor addresses its column by an
 * IDX constant that must match the position of that column in the dtoMeta name and type arrays.
 * The public getters are hidden from fastjson and Jackson serialization.
 */
package kd.fi.v2.fah.dto.autogen;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

/**
 * 任务日志详细信息的dto实体列集合
 */
public class FahBgTaskLogDetailDTOs extends AbstractBaseDTOCollection {

	/**
	 * Empty collection; the superclass no-argument constructor runs implicitly.
	 */
	public FahBgTaskLogDetailDTOs() {

	}
	
	/**
	 * Hands initialCapacity straight to the superclass constructor.
	 */
	public FahBgTaskLogDetailDTOs(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Table name returned by getTableName and used to build dtoMeta; the entity name below is the
	 * same string without the t_ prefix.
	 */
	public static final String DTO_TableName = "t_fah_bgtask_log_detail";
	public static final String DTO_EntityName = "fah_bgtask_log_detail";
	/**
	 * Positions 0 to 6 follow the dtoMeta arrays. For example, IDX_Msg_tag = 6 picks "msg_tag"
	 * with type String.
	 */
	public static final int IDX_id = 0;
	public static final int IDX_EntryId = 1;
	public static final int IDX_Seq = 2;
	public static final int IDX_LogLevel = 3;
	public static final int IDX_TaskStepStatus = 4;
	public static final int IDX_Msg = 5;
	public static final int IDX_Msg_tag = 6;

	/**
	 * Shared by all instances. The two arrays are parallel, and both id and entryId are typed
	 * BaseProp.
	 */
	public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(DTO_TableName, new String[] {
    		"id",
			"entryId",
			"seq",
			"logLevel",
			"taskStepStatus",
			"msg",
			"msg_tag"
		}, new DataValueTypeEnum[] {
			DataValueTypeEnum.BaseProp,
			DataValueTypeEnum.BaseProp,
			DataValueTypeEnum.Int,
			DataValueTypeEnum.String,
			DataValueTypeEnum.String,
			DataValueTypeEnum.String,
			DataValueTypeEnum.String
		} );

    @Override
    protected SimpleBaseDTOMeta getDtoMeta() {
        return dtoMeta;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getEntityName() {
        return DTO_EntityName;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getTableName() {
        return DTO_TableName;
    }

	
    @JSONField(serialize = false)
    @JsonIgnore
    public long getid() {
        // The long return unboxes the stored value, so column 0 must hold a value before it is
        // read.
        return this._getParamBufferColumnValue(IDX_id);
    }

    /**
     * 数据存储id
     */
    public void setid(long id) {
        this._setParamBufferColumnValue(IDX_id, id);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public long getEntryId() {
        // Also returned as primitive long, so the same non-null rule applies to entryId.
        return this._getParamBufferColumnValue(IDX_EntryId);
    }

    /**
     * 日志主键id
     */
    public void setEntryId(long entryId) {
        this._setParamBufferColumnValue(IDX_EntryId, entryId);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public int getSeq() {
        // Seq is an Int column read as primitive int, so it must be set before it is read.
        return this._getParamBufferColumnValue(IDX_Seq);
    }

    /**
     * 执行顺序
     */
    public void setSeq(int seq) {
        this._setParamBufferColumnValue(IDX_Seq, seq);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public char getLogLevel() {
        return this._getParamBufferColumnValue(IDX_LogLevel);
    }

    /**
     * 日志类型
     */
    public void setLogLevel(char logLevel) {
        this._setParamBufferColumnValue(IDX_LogLevel, logLevel);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public char getTaskStepStatus() {
        return this._getParamBufferColumnValue(IDX_TaskStepStatus);
    }

    /**
     * 任务步骤状态
     */
    public void setTaskStepStatus(char taskStepStatus) {
        this._setParamBufferColumnValue(IDX_TaskStepStatus, taskStepStatus);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getMsg() {
        return this._getParamBufferColumnValue(IDX_Msg);
    }

    /**
     * 日志信息
     */
    public void setMsg(String msg) {
        this._setParamBufferColumnValue(IDX_Msg, msg);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getMsg_tag() {
        // The getter name keeps the underscore from the column name "msg_tag".
        return this._getParamBufferColumnValue(IDX_Msg_tag);
    }

    /**
     * 日志flag标签
     */
    public void setMsg_tag(String msg_tag) {
        this._setParamBufferColumnValue(IDX_Msg_tag, msg_tag);
    }

}
