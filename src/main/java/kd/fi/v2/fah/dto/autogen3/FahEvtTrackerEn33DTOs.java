/*
 * Gives typed access to eleven t_fah_evt_tracker_en columns, read and written through the
 * inherited _getParamBufferColumnValue and _setParamBufferColumnValue. Each getter reads one slot
 * and casts it. Each setter writes the same slot, and an IDX_ constant names that slot. The static
 * dtoMeta gives every slot an alias and a DataValueTypeEnum, and getDtoMeta hands it to the base
 * class. Slot numbers, aliases and types are linked only by their position, so the three must stay
 * in the same order.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

public class FahEvtTrackerEn33DTOs extends AbstractBaseDTOCollection {


    public FahEvtTrackerEn33DTOs() {
        super();
    }

    /**
     * Passes count unchanged to the base constructor; nothing here checks it for zero or negative
     * values.
     */
    public FahEvtTrackerEn33DTOs(int count) {
        super(count);
    }

    /**
     * Used twice: as the first argument to buildSimpleBaseDTOMeta and as the return value of
     * getTableName.
     */
    public static final String DTO_TableName="t_fah_evt_tracker_en";
    public static final String DTO_EntityName="fah_evt_tracker_en";


    //DTO属性的下标：
    public static final int	IDX_Id = 0;
    /**
     * Each index is a position shared by the alias array and the type array in dtoMeta, so
     * IDX_Src_BillType = 1 selects both "src_BillType" and String. Adding a column means
     * renumbering the later constants and both arrays in step.
     */
    public static final int	IDX_Src_BillType = 1;
    public static final int	IDX_Src_BillId = 2;
    public static final int	IDX_SourceEntry = 3;
    public static final int	IDX_Src_BillEntryId = 4;
    public static final int	IDX_XLA_Header_Id = 5;
    public static final int	IDX_XLA_Line_Id = 6;
    public static final int	IDX_GL_Header_Id = 7;
    public static final int	IDX_GL_Line_Id = 8;
    public static final int	IDX_ReverseFlag = 9;
    public static final int	IDX_RequestId = 10;


    /**
     * Built once when the class loads and shared by every instance. Aliases are lower-camel forms
     * such as xla_Header_Id for XLA_Header_Id, and every BaseProp entry lines up with a Long
     * accessor below.
     */
    public static final SimpleBaseDTOMeta	dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(
            DTO_TableName,
            //属性别名，一个字符串
            new String[]{
                "id",
                "src_BillType",
                "src_BillId",
                "sourceEntry",
                "src_BillEntryId",
                "xla_Header_Id",
                "xla_Line_Id",
                "gl_Header_Id",
                "gl_Line_Id",
                "reverseFlag",
                "requestId"
            },
            //属性的数据类型，DataValueTypeEnum数组
            new DataValueTypeEnum[]{
                    DataValueTypeEnum.BaseProp,		//Id
                    DataValueTypeEnum.String,		//Src_BillType
                    DataValueTypeEnum.BaseProp,		//Src_BillId
                    DataValueTypeEnum.String,		//SourceEntry
                    DataValueTypeEnum.BaseProp,		//Src_BillEntryId
                    DataValueTypeEnum.BaseProp,		//XLA_Header_Id
                    DataValueTypeEnum.BaseProp,		//XLA_Line_Id
                    DataValueTypeEnum.BaseProp,		//GL_Header_Id
                    DataValueTypeEnum.BaseProp,		//GL_Line_Id
                    DataValueTypeEnum.String,		//ReverseFlag
                    DataValueTypeEnum.BaseProp,		//RequestId
            }
    );

    /**
     * Returns the shared static meta rather than building one per call, so every instance
     * describes its slots the same way.
     */
    @Override
    protected SimpleBaseDTOMeta getDtoMeta(){
        return dtoMeta ;
    }

    /**
     * The two annotations keep this constant out of fastjson and Jackson output, so serialized
     * data has no entityName field.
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


    //BaseProp	DTO属性schemaId
    //BaseProp类型
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getId(){
        // Reads index 0 and casts to Long. A stored null comes back as null, while a stored object
        // of another type throws ClassCastException.
        return (Long) _getParamBufferColumnValue(IDX_Id);
    }

    public void setId(Long Id){
        _setParamBufferColumnValue(IDX_Id, Id);
    }

    //String	DTO属性schemaId
    //String类型
    @JSONField(serialize = false)
    @JsonIgnore
    public String getSrc_BillType(){
        return (String) _getParamBufferColumnValue(IDX_Src_BillType);
    }

    public void setSrc_BillType(String Src_BillType){
        _setParamBufferColumnValue(IDX_Src_BillType, Src_BillType);
    }

    //BaseProp	DTO属性schemaId
    //BaseProp类型
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getSrc_BillId(){
        return (Long) _getParamBufferColumnValue(IDX_Src_BillId);
    }

    public void setSrc_BillId(Long Src_BillId){
        _setParamBufferColumnValue(IDX_Src_BillId, Src_BillId);
    }

    //String	DTO属性schemaId
    //String类型
    @JSONField(serialize = false)
    @JsonIgnore
    public String getSourceEntry(){
        return (String) _getParamBufferColumnValue(IDX_SourceEntry);
    }

    public void setSourceEntry(String SourceEntry){
        _setParamBufferColumnValue(IDX_SourceEntry, SourceEntry);
    }

    //BaseProp	DTO属性schemaId
    //BaseProp类型
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getSrc_BillEntryId(){
        return (Long) _getParamBufferColumnValue(IDX_Src_BillEntryId);
    }

    public void setSrc_BillEntryId(Long Src_BillEntryId){
        _setParamBufferColumnValue(IDX_Src_BillEntryId, Src_BillEntryId);
    }

    //BaseProp	DTO属性schemaId
    //BaseProp类型
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getXLA_Header_Id(){
        // XLA_Header_Id and XLA_Line_Id sit at 5 and 6. Because both are Long, swapping their
        // constants would exchange the two values with no cast error.
        return (Long) _getParamBufferColumnValue(IDX_XLA_Header_Id);
    }

    public void setXLA_Header_Id(Long XLA_Header_Id){
        _setParamBufferColumnValue(IDX_XLA_Header_Id, XLA_Header_Id);
    }

    //BaseProp	DTO属性schemaId
    //BaseProp类型
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getXLA_Line_Id(){
        return (Long) _getParamBufferColumnValue(IDX_XLA_Line_Id);
    }

    public void setXLA_Line_Id(Long XLA_Line_Id){
        _setParamBufferColumnValue(IDX_XLA_Line_Id, XLA_Line_Id);
    }

    //BaseProp	DTO属性schemaId
    //BaseProp类型
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getGL_Header_Id(){
        return (Long) _getParamBufferColumnValue(IDX_GL_Header_Id);
    }

    public void setGL_Header_Id(Long GL_Header_Id){
        _setParamBufferColumnValue(IDX_GL_Header_Id, GL_Header_Id);
    }

    //BaseProp	DTO属性schemaId
    //BaseProp类型
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getGL_Line_Id(){
        return (Long) _getParamBufferColumnValue(IDX_GL_Line_Id);
    }

    public void setGL_Line_Id(Long GL_Line_Id){
        _setParamBufferColumnValue(IDX_GL_Line_Id, GL_Line_Id);
    }

    //String	DTO属性schemaId
    //String类型
    @JSONField(serialize = false)
    @JsonIgnore
    public Character getReverseFlag(){
        // Reads index 9 with a Character cast, so only a Character or null stored there can be
        // returned; setReverseFlag writes that same type.
        return (Character) _getParamBufferColumnValue(IDX_ReverseFlag);
    }

    public void setReverseFlag(Character ReverseFlag){
        _setParamBufferColumnValue(IDX_ReverseFlag, ReverseFlag);
    }

    //BaseProp	DTO属性schemaId
    //BaseProp类型
    @JSONField(serialize = false)
    @JsonIgnore
    public Long getRequestId(){
        // RequestId takes the last index, 10, so both dtoMeta arrays hold eleven entries.
        return (Long) _getParamBufferColumnValue(IDX_RequestId);
    }

    public void setRequestId(Long RequestId){
        _setParamBufferColumnValue(IDX_RequestId, RequestId);
    }


}
