/*
 * Maps eleven columns of t_fah_evt_tracker_en to typed getters and setters that keep each value in
 * the AbstractBaseDTOCollection buffer at a set index. The order of the IDX_ constants must match
 * the order of names and types in dtoMeta, because accessors find their value only by index. Each
 * getter casts the stored Object to its declared type, so a value of the wrong type set earlier
 * fails only when read.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

public class FahEvtTrackerEn8DTOs extends AbstractBaseDTOCollection {

    /**
     * Passed to buildSimpleBaseDTOMeta and returned by getTableName, so the meta and the accessor
     * name the same table.
     */
    public final static String DTO_TableName  = "t_fah_evt_tracker_en";
    public final static String DTO_EntityName = "fah_evt_tracker_en";

    /**
     * Contiguous positions 0 to 10; each must equal its name's position in dtoMeta, e.g.
     * IDX_XLA_Line_Id = 6 pairs with the seventh name, "xla_Line_Id".
     */
    public final static int IDX_Id               = 0;
    public final static int IDX_Src_BillType     = 1;
    public final static int IDX_Src_BillId       = 2;
    public final static int IDX_SourceEntry      = 3;
    public final static int IDX_Src_BillEntryId  = 4;
    public final static int IDX_XLA_Header_Id    = 5;
    public final static int IDX_XLA_Line_Id      = 6;
    public final static int IDX_GL_Header_Id     = 7;
    public final static int IDX_GL_Line_Id       = 8;
    public final static int IDX_ReverseFlag      = 9;
    public final static int IDX_RequestId        = 10;

    /**
     * Created a single time at class initialization and shared across instances; names and types
     * pair by index, so index 9 "reverseFlag" is String and index 10 "requestId" is BaseProp.
     */
    public final static SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(DTO_TableName,
            new String[]{
                    "id", "src_BillType", "src_BillId", "sourceEntry", "src_BillEntryId",
                    "xla_Header_Id", "xla_Line_Id", "gl_Header_Id", "gl_Line_Id", "reverseFlag",
                    "requestId",
            },
            new DataValueTypeEnum[]{
                    DataValueTypeEnum.BaseProp, DataValueTypeEnum.String, DataValueTypeEnum.BaseProp, DataValueTypeEnum.String, DataValueTypeEnum.BaseProp,
                    DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.BaseProp, DataValueTypeEnum.String,
                    DataValueTypeEnum.BaseProp,
            });

    public FahEvtTrackerEn8DTOs(){
    }

    /**
     * Forwards initialSize as is to the superclass constructor.
     */
    public FahEvtTrackerEn8DTOs(int initialSize) {
        super(initialSize);
    }

    /**
     * Gives the superclass the shared static meta, so all instances read one column layout.
     */
    @Override
    protected SimpleBaseDTOMeta getDtoMeta() {
        return dtoMeta;
    }

    /**
     * Excluded from fastjson and Jackson serialization so the entity name does not appear as a
     * JSON property; getTableName is treated the same.
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public String getEntityName() {
        return DTO_EntityName;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public String getTableName() {
        return DTO_TableName;
    }

    /**
     * Fetches slot IDX_Id and casts it to Long; null stays null through the cast, while a value of
     * another type throws ClassCastException here.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getId() {
        return (Long)_getParamBufferColumnValue(IDX_Id);
    }

    /**
     * Puts the value at IDX_Id with no type check and without the serialization annotations the
     * getter carries.
     */
    public void setId(Long id) {
        _setParamBufferColumnValue(IDX_Id, id);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getSrc_BillType() {
        return (String)_getParamBufferColumnValue(IDX_Src_BillType);
    }

    public void setSrc_BillType(String src_BillType) {
        _setParamBufferColumnValue(IDX_Src_BillType, src_BillType);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Long getSrc_BillId() {
        return (Long)_getParamBufferColumnValue(IDX_Src_BillId);
    }

    public void setSrc_BillId(Long src_BillId) {
        _setParamBufferColumnValue(IDX_Src_BillId, src_BillId);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getSourceEntry() {
        return (String)_getParamBufferColumnValue(IDX_SourceEntry);
    }

    public void setSourceEntry(String sourceEntry) {
        _setParamBufferColumnValue(IDX_SourceEntry, sourceEntry);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Long getSrc_BillEntryId() {
        return (Long)_getParamBufferColumnValue(IDX_Src_BillEntryId);
    }

    public void setSrc_BillEntryId(Long src_BillEntryId) {
        _setParamBufferColumnValue(IDX_Src_BillEntryId, src_BillEntryId);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Long getXLA_Header_Id() {
        return (Long)_getParamBufferColumnValue(IDX_XLA_Header_Id);
    }

    public void setXLA_Header_Id(Long xla_Header_Id) {
        _setParamBufferColumnValue(IDX_XLA_Header_Id, xla_Header_Id);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Long getXLA_Line_Id() {
        return (Long)_getParamBufferColumnValue(IDX_XLA_Line_Id);
    }

    public void setXLA_Line_Id(Long xla_Line_Id) {
        _setParamBufferColumnValue(IDX_XLA_Line_Id, xla_Line_Id);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Long getGL_Header_Id() {
        return (Long)_getParamBufferColumnValue(IDX_GL_Header_Id);
    }

    public void setGL_Header_Id(Long gl_Header_Id) {
        _setParamBufferColumnValue(IDX_GL_Header_Id, gl_Header_Id);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Long getGL_Line_Id() {
        return (Long)_getParamBufferColumnValue(IDX_GL_Line_Id);
    }

    public void setGL_Line_Id(Long gl_Line_Id) {
        _setParamBufferColumnValue(IDX_GL_Line_Id, gl_Line_Id);
    }

    /**
     * Because this getter casts to Character, only a Character or null may be written at
     * IDX_ReverseFlag.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public Character getReverseFlag() {
        return (Character)_getParamBufferColumnValue(IDX_ReverseFlag);
    }

    public void setReverseFlag(Character reverseFlag) {
        _setParamBufferColumnValue(IDX_ReverseFlag, reverseFlag);
    }

    /**
     * Uses index 10, the last slot; any column added later needs a new IDX_ constant plus matching
     * name and type entries in dtoMeta.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getRequestId() {
        return (Long)_getParamBufferColumnValue(IDX_RequestId);
    }

    public void setRequestId(Long requestId) {
        _setParamBufferColumnValue(IDX_RequestId, requestId);
    }

}
