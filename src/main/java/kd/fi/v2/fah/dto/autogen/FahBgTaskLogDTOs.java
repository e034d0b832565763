/*
 * Holds a batch of background task log rows in the column buffer inherited from
 * AbstractBaseDTOCollection, with one typed getter and setter for each of the twelve columns. Each
 * accessor passes its IDX constant to the inherited buffer methods. The index constants, the name
 * array and the type array in dtoMeta therefore have to stay in the same order. Every public
 * getter is hidden from fastjson and Jackson, so bean-style JSON output skips these per-column
 * accessors.
 */
package kd.fi.v2.fah.dto.autogen;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

/**
 * 任务日志的dto实体列集合
 */
public class FahBgTaskLogDTOs extends AbstractBaseDTOCollection {

	/**
	 * Creates an empty collection; the superclass no-argument constructor runs implicitly.
	 */
	public FahBgTaskLogDTOs() {

	}
	
	/**
	 * Passes initialCapacity unchanged to the superclass constructor, which decides how it is
	 * used.
	 */
	public FahBgTaskLogDTOs(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Physical table name: getTableName returns it, and it is the first argument to
	 * buildSimpleBaseDTOMeta when dtoMeta is built.
	 */
	public static final String DTO_TableName = "t_fah_bgtask_log";
	/**
	 * Entity name returned by getEntityName; it is the table name without the leading t_.
	 */
	public static final String DTO_EntityName = "fah_bgtask_log";
	/**
	 * Column positions run from 0 to 11 with no gaps, and each one is the index of the same column
	 * in both dtoMeta arrays. For example, IDX_TotalWorkPoint = 5 selects "totalWorkPoint" and
	 * DataValueTypeEnum.Int.
	 */
	public static final int IDX_id = 0;
	public static final int IDX_TaskType = 1;
	public static final int IDX_TaskName = 2;
	public static final int IDX_CompTime = 3;
	public static final int IDX_InstanceId = 4;
	public static final int IDX_TotalWorkPoint = 5;
	public static final int IDX_CmpWorkPoint = 6;
	public static final int IDX_CreatorId = 7;
	public static final int IDX_CreateTime = 8;
	public static final int IDX_ModifierId = 9;
	public static final int IDX_ModifyTime = 10;
	public static final int IDX_TaskStatus = 11;

	/**
	 * Built once when the class loads and shared by every instance. The name array and the type
	 * array are parallel, so a new column needs a name, a type and an IDX constant, all at the
	 * same position.
	 */
	public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(DTO_TableName, new String[] {
    		"id",
			"taskType",
			"taskName",
			"compTime",
			"instanceId",
			"totalWorkPoint",
			"cmpWorkPoint",
			"creatorId",
			"createTime",
			"modifierId",
			"modifyTime",
			"taskStatus"
		}, new DataValueTypeEnum[] {
			DataValueTypeEnum.BaseProp,
			DataValueTypeEnum.String,
			DataValueTypeEnum.String,
			DataValueTypeEnum.Date,
			DataValueTypeEnum.String,
			DataValueTypeEnum.Int,
			DataValueTypeEnum.Int,
			DataValueTypeEnum.BaseProp,
			DataValueTypeEnum.Date,
			DataValueTypeEnum.BaseProp,
			DataValueTypeEnum.Date,
			DataValueTypeEnum.String
		} );

    /**
     * Gives the superclass the static column layout; every instance returns the same metadata
     * object.
     */
    @Override
    protected SimpleBaseDTOMeta getDtoMeta() {
        return dtoMeta;
    }

    /**
     * These two annotations keep the value out of fastjson and Jackson serialization, and the same
     * pair sits on every public getter in this class.
     */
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

	
    /**
     * Reads column 0 through the inherited accessor. The long return type unboxes the stored
     * value, so it must not be null when this is called.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public long getid() {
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
    public String getTaskType() {
        return this._getParamBufferColumnValue(IDX_TaskType);
    }

    /**
     * 任务类型
     */
    public void setTaskType(String taskType) {
        this._setParamBufferColumnValue(IDX_TaskType, taskType);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getTaskName() {
        return this._getParamBufferColumnValue(IDX_TaskName);
    }

    /**
     * 任务名称
     */
    public void setTaskName(String taskName) {
        this._setParamBufferColumnValue(IDX_TaskName, taskName);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Date getCompTime() {
        return this._getParamBufferColumnValue(IDX_CompTime);
    }

    /**
     * 完成时间
     */
    public void setCompTime(Date compTime) {
        this._setParamBufferColumnValue(IDX_CompTime, compTime);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getInstanceId() {
        return this._getParamBufferColumnValue(IDX_InstanceId);
    }

    /**
     * 任务实例id
     */
    public void setInstanceId(String instanceId) {
        this._setParamBufferColumnValue(IDX_InstanceId, instanceId);
    }

    /**
     * The work point columns are Int in dtoMeta and use primitive int here, so the same non-null
     * rule as getid applies.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public int getTotalWorkPoint() {
        return this._getParamBufferColumnValue(IDX_TotalWorkPoint);
    }

    /**
     * 总工作点
     */
    public void setTotalWorkPoint(int totalWorkPoint) {
        this._setParamBufferColumnValue(IDX_TotalWorkPoint, totalWorkPoint);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public int getCmpWorkPoint() {
        return this._getParamBufferColumnValue(IDX_CmpWorkPoint);
    }

    /**
     * 完成工作点
     */
    public void setCmpWorkPoint(int cmpWorkPoint) {
        this._setParamBufferColumnValue(IDX_CmpWorkPoint, cmpWorkPoint);
    }

    /**
     * Typed as primitive long, unlike the modifier id, so a null stored value would fail on
     * unboxing here.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public long getCreatorId() {
        return this._getParamBufferColumnValue(IDX_CreatorId);
    }

    /**
     * 创建人
     */
    public void setCreatorId(long creatorId) {
        this._setParamBufferColumnValue(IDX_CreatorId, creatorId);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Date getCreateTime() {
        return this._getParamBufferColumnValue(IDX_CreateTime);
    }

    /**
     * 创建时间
     */
    public void setCreateTime(Date createTime) {
        this._setParamBufferColumnValue(IDX_CreateTime, createTime);
    }

    /**
     * The modifier id uses boxed Long in both getter and setter, so no unboxing happens and null
     * passes through unchanged.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getModifierId() {
        return this._getParamBufferColumnValue(IDX_ModifierId);
    }

    /**
     * 最后修改人
     */
    public void setModifierId(Long modifierId) {
        this._setParamBufferColumnValue(IDX_ModifierId, modifierId);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Date getModifyTime() {
        return this._getParamBufferColumnValue(IDX_ModifyTime);
    }

    /**
     * 最后修改时间
     */
    public void setModifyTime(Date modifyTime) {
        this._setParamBufferColumnValue(IDX_ModifyTime, modifyTime);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public char getTaskStatus() {
        return this._getParamBufferColumnValue(IDX_TaskStatus);
    }

    /**
     * 任务状态
     */
    public void setTaskStatus(char taskStatus) {
        this._setParamBufferColumnValue(IDX_TaskStatus, taskStatus);
    }

}
