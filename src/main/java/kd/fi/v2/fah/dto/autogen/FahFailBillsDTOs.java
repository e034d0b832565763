/*
 * Holds a batch of failed-bill rows, eight columns each, in the inherited column buffer, with one
 * typed getter and setter per column. Each row pairs a request id and a source bill with optional
 * dispatch data and a failure message and code. Accessors address columns by IDX constants that
 * must match the dtoMeta arrays, and the public getters are hidden from fastjson and Jackson.
 */
package kd.fi.v2.fah.dto.autogen;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

/**
 * 任务失败单据的dto实体列集合
 */
public class FahFailBillsDTOs extends AbstractBaseDTOCollection {

	/**
	 * Empty collection; the superclass no-argument constructor runs implicitly.
	 */
	public FahFailBillsDTOs() {

	}
	
	/**
	 * Passes initialCapacity straight to the superclass constructor.
	 */
	public FahFailBillsDTOs(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Table name used for dtoMeta and returned by getTableName; the entity name drops the t_
	 * prefix.
	 */
	public static final String DTO_TableName = "t_fah_task_fail_bills";
	public static final String DTO_EntityName = "fah_task_fail_bills";
	/**
	 * Positions 0 to 7 follow the dtoMeta arrays. For example, IDX_DispatchVersion = 5 picks
	 * "dispatchVersion" with type Int.
	 */
	public static final int IDX_id = 0;
	public static final int IDX_RequestId = 1;
	public static final int IDX_BillType = 2;
	public static final int IDX_SrcBillId = 3;
	public static final int IDX_DispatchId = 4;
	public static final int IDX_DispatchVersion = 5;
	public static final int IDX_Msg = 6;
	/**
	 * The constant is spelled Msg_Code, and it points at index 7, which holds the column name
	 * "msg_Code".
	 */
	public static final int IDX_Msg_Code = 7;

	/**
	 * Built once and shared. Four columns are BaseProp: id, requestId, srcBillId and dispatchId.
	 */
	public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(DTO_TableName, new String[] {
    		"id",
			"requestId",
			"billType",
			"srcBillId",
			"dispatchId",
			"dispatchVersion",
			"msg",
			"msg_Code"
		}, new DataValueTypeEnum[] {
			DataValueTypeEnum.BaseProp,
			DataValueTypeEnum.BaseProp,
			DataValueTypeEnum.String,
			DataValueTypeEnum.BaseProp,
			DataValueTypeEnum.BaseProp,
			DataValueTypeEnum.Int,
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
        // Returned as primitive long, so the stored value is unboxed and must not be null;
        // requestId and srcBillId follow the same rule.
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
    public long getRequestId() {
        return this._getParamBufferColumnValue(IDX_RequestId);
    }

    /**
     * 请求id
     */
    public void setRequestId(long requestId) {
        this._setParamBufferColumnValue(IDX_RequestId, requestId);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getBillType() {
        return this._getParamBufferColumnValue(IDX_BillType);
    }

    /**
     * 原始单据类型
     */
    public void setBillType(String billType) {
        this._setParamBufferColumnValue(IDX_BillType, billType);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public long getSrcBillId() {
        return this._getParamBufferColumnValue(IDX_SrcBillId);
    }

    /**
     * 原始单据id
     */
    public void setSrcBillId(long srcBillId) {
        this._setParamBufferColumnValue(IDX_SrcBillId, srcBillId);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Long getDispatchId() {
        // The dispatch id and dispatch version are boxed (Long, Integer) in getter and setter, so
        // a row without dispatch data can carry null here without unboxing.
        return this._getParamBufferColumnValue(IDX_DispatchId);
    }

    /**
     * 分发单据id
     */
    public void setDispatchId(Long dispatchId) {
        this._setParamBufferColumnValue(IDX_DispatchId, dispatchId);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Integer getDispatchVersion() {
        return this._getParamBufferColumnValue(IDX_DispatchVersion);
    }

    /**
     * 分发单据版本
     */
    public void setDispatchVersion(Integer dispatchVersion) {
        this._setParamBufferColumnValue(IDX_DispatchVersion, dispatchVersion);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getMsg() {
        return this._getParamBufferColumnValue(IDX_Msg);
    }

    /**
     * 失败信息
     */
    public void setMsg(String msg) {
        this._setParamBufferColumnValue(IDX_Msg, msg);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getMsg_Code() {
        return this._getParamBufferColumnValue(IDX_Msg_Code);
    }

    /**
     * 失败信息编码
     */
    public void setMsg_Code(String msg_Code) {
        this._setParamBufferColumnValue(IDX_Msg_Code, msg_Code);
    }

}
