/*
 * Holds a batch of request-task bill entry rows, three columns each, in the inherited column
 * buffer, with a typed getter and setter per column. Each accessor addresses its column through an
 * IDX constant matching its position in dtoMeta, and the public getters are hidden from fastjson
 * and Jackson.
 */
package kd.fi.v2.fah.dto.autogen;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

/**
 * 请求-任务-单据分录的dto实体列集合
 */
public class FahRequestTaskBillEntryDTOs extends AbstractBaseDTOCollection {

	/**
	 * Empty collection; the superclass no-argument constructor runs implicitly.
	 */
	public FahRequestTaskBillEntryDTOs() {

	}
	
	/**
	 * Passes initialCapacity straight to the superclass constructor.
	 */
	public FahRequestTaskBillEntryDTOs(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Table name used for dtoMeta and returned by getTableName; the entity name drops the t_
	 * prefix.
	 */
	public static final String DTO_TableName = "t_fah_request_task_bill";
	public static final String DTO_EntityName = "fah_request_task_bill";
	/**
	 * Index 0 is the pkid column and index 1 is a separate column named "id". getpkid reads index
	 * 0 and getId reads index 1, so the two getters differ only by the case of their names.
	 */
	public static final int IDX_pkid = 0;
	public static final int IDX_Id = 1;
	public static final int IDX_BasedataId = 2;

	/**
	 * Both pkid and id are BaseProp columns, while basedataId is typed String.
	 */
	public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(DTO_TableName, new String[] {
    		"pkid",
			"id",
			"basedataId"
		}, new DataValueTypeEnum[] {
			DataValueTypeEnum.BaseProp,
			DataValueTypeEnum.BaseProp,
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
    public long getpkid() {
        // Returned as primitive long, so the stored value is unboxed and must not be null; getId
        // follows the same rule.
        return this._getParamBufferColumnValue(IDX_pkid);
    }

    /**
     * 数据存储id
     */
    public void setpkid(long pkid) {
        this._setParamBufferColumnValue(IDX_pkid, pkid);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public long getId() {
        return this._getParamBufferColumnValue(IDX_Id);
    }

    /**
     * entry主键id
     */
    public void setId(long id) {
        this._setParamBufferColumnValue(IDX_Id, id);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getBasedataId() {
        // Returned as a String, matching its String type in dtoMeta.
        return this._getParamBufferColumnValue(IDX_BasedataId);
    }

    /**
     * 单据id
     */
    public void setBasedataId(String basedataId) {
        this._setParamBufferColumnValue(IDX_BasedataId, basedataId);
    }

}
