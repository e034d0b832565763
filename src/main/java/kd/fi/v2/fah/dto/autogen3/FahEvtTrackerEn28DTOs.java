/*
 * Stores t_fah_evt_tracker_en column values in the slot buffer of AbstractBaseDTOCollection. The
 * IDX constants fix the position of each of the eleven columns. dtoMeta carries the column names
 * and value types in matching order and is supplied to the base class through the getDtoMeta
 * override. Every getter casts the result of _getParamBufferColumnValue at its IDX slot, and every
 * setter forwards to _setParamBufferColumnValue at that slot. The getters are marked so that
 * fastjson and Jackson skip them.
 */
package kd.fi.v2.fah.dto.autogen3;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

/**
 * * Trace source business for event distiller
 * 
 */
@SuppressWarnings({"serial", "unchecked"})
public class FahEvtTrackerEn28DTOs extends AbstractBaseDTOCollection {

	// Table name fed into dtoMeta and returned by getTableName.
	public static final String DTO_TableName = "t_fah_evt_tracker_en";
	
	// Equals DTO_TableName with the "t_" prefix removed; this is what getEntityName returns.
	public static final String DTO_EntityName = "fah_evt_tracker_en";

	// Every IDX value is the index of its column in both dtoMeta arrays. For example,
	// IDX_SourceEntry = 3 points at "sourceEntry" with DataValueTypeEnum.String. The three must
	// move together when a column is added or removed.
	public static final int IDX_Id = 0;
	
	public static final int IDX_Src_BillType = 1;
	
	public static final int IDX_Src_BillId = 2;
	
	public static final int IDX_SourceEntry = 3;
	
	public static final int IDX_Src_BillEntryId = 4;
	
	public static final int IDX_XLA_Header_Id = 5;
	
	public static final int IDX_XLA_Line_Id = 6;
	
	public static final int IDX_GL_Header_Id = 7;
	
	public static final int IDX_GL_Line_Id = 8;
	
	public static final int IDX_ReverseFlag = 9;
	
	// With 10 as the top slot there are eleven columns, and the next free slot is 11.
	public static final int IDX_RequestId = 10;
    
    // One static instance, built at class load and used by every object of this class. The name
    // and type arrays are each eleven long and ordered by IDX.
    public static final SimpleBaseDTOMeta dtoMeta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta(DTO_TableName, new String[]{
            "id","src_BillType","src_BillId","sourceEntry","src_BillEntryId","xla_Header_Id","xla_Line_Id","gl_Header_Id","gl_Line_Id","reverseFlag","requestId"},
            new DataValueTypeEnum[] {
            DataValueTypeEnum.BaseProp,DataValueTypeEnum.String,DataValueTypeEnum.BaseProp,DataValueTypeEnum.String,DataValueTypeEnum.BaseProp,DataValueTypeEnum.BaseProp,DataValueTypeEnum.BaseProp,DataValueTypeEnum.BaseProp,DataValueTypeEnum.BaseProp,DataValueTypeEnum.String,DataValueTypeEnum.BaseProp});

    public FahEvtTrackerEn28DTOs(){
        super();
    }
   
    // initSize goes to the base constructor without change.
    public FahEvtTrackerEn28DTOs(int initSize) {
        super(initSize);
    }

    @Override
    protected SimpleBaseDTOMeta getDtoMeta() {
        // Always returns the same static dtoMeta.
        return dtoMeta;
    }
    // serialize=false hides this from fastjson and @JsonIgnore hides it from Jackson. The column
    // getters that follow use the same two marks.
    @JSONField(serialize = false)
    @JsonIgnore
    public String getEntityName(){
        return DTO_EntityName;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public String getTableName(){
        return DTO_TableName;
    }

    /** @description: Id**/
    @JSONField(serialize = false)
    @JsonIgnore
    public java.lang.Long getId(){
       // Null in the slot is returned as null. Any stored value that is not a Long throws
       // ClassCastException at this cast.
       return (java.lang.Long)_getParamBufferColumnValue(IDX_Id);
    }
    /** @Description 
     * Id
     * mapping table: t_fah_evt_tracker_en
     */
	public void setId(java.lang.Long id){
       // Puts the argument into slot 0 exactly as given. Null is allowed, and this method checks
       // nothing else.
       _setParamBufferColumnValue(IDX_Id,id);
    }

    /** @description: Original Bill Type**/
    @JSONField(serialize = false)
    @JsonIgnore
    public java.lang.String getSrc_BillType(){
       return (java.lang.String)_getParamBufferColumnValue(IDX_Src_BillType);
    }
    /** @Description 
     * Original Bill Type
     * mapping table: t_fah_evt_tracker_en
     */
	public void setSrc_BillType(java.lang.String src_BillType){
       _setParamBufferColumnValue(IDX_Src_BillType,src_BillType);
    }

    /** @description: Business Bill ID**/
    @JSONField(serialize = false)
    @JsonIgnore
    public java.lang.Long getSrc_BillId(){
       return (java.lang.Long)_getParamBufferColumnValue(IDX_Src_BillId);
    }
    /** @Description 
     * Business Bill ID
     * mapping table: t_fah_evt_tracker_en
     */
	public void setSrc_BillId(java.lang.Long src_BillId){
       _setParamBufferColumnValue(IDX_Src_BillId,src_BillId);
    }

    /** @description: FSourceEntry**/
    @JSONField(serialize = false)
    @JsonIgnore
    public java.lang.String getSourceEntry(){
       return (java.lang.String)_getParamBufferColumnValue(IDX_SourceEntry);
    }
    /** @Description 
     * FSourceEntry
     * mapping table: t_fah_evt_tracker_en
     */
	public void setSourceEntry(java.lang.String sourceEntry){
       _setParamBufferColumnValue(IDX_SourceEntry,sourceEntry);
    }

    /** @description: FSRCBILLENTRYID**/
    @JSONField(serialize = false)
    @JsonIgnore
    public java.lang.Long getSrc_BillEntryId(){
       return (java.lang.Long)_getParamBufferColumnValue(IDX_Src_BillEntryId);
    }
    /** @Description 
     * FSRCBILLENTRYID
     * mapping table: t_fah_evt_tracker_en
     */
	public void setSrc_BillEntryId(java.lang.Long src_BillEntryId){
       _setParamBufferColumnValue(IDX_Src_BillEntryId,src_BillEntryId);
    }

    /** @description: XLA Header ID**/
    @JSONField(serialize = false)
    @JsonIgnore
    public java.lang.Long getXLA_Header_Id(){
       return (java.lang.Long)_getParamBufferColumnValue(IDX_XLA_Header_Id);
    }
    /** @Description 
     * XLA Header ID
     * mapping table: t_fah_evt_tracker_en
     */
	public void setXLA_Header_Id(java.lang.Long xla_Header_Id){
       _setParamBufferColumnValue(IDX_XLA_Header_Id,xla_Header_Id);
    }

    /** @description: XLA Line ID**/
    @JSONField(serialize = false)
    @JsonIgnore
    public java.lang.Long getXLA_Line_Id(){
       return (java.lang.Long)_getParamBufferColumnValue(IDX_XLA_Line_Id);
    }
    /** @Description 
     * XLA Line ID
     * mapping table: t_fah_evt_tracker_en
     */
	public void setXLA_Line_Id(java.lang.Long xla_Line_Id){
       _setParamBufferColumnValue(IDX_XLA_Line_Id,xla_Line_Id);
    }

    /** @description: GL Header ID**/
    @JSONField(serialize = false)
    @JsonIgnore
    public java.lang.Long getGL_Header_Id(){
       return (java.lang.Long)_getParamBufferColumnValue(IDX_GL_Header_Id);
    }
    /** @Description 
     * GL Header ID
     * mapping table: t_fah_evt_tracker_en
     */
	public void setGL_Header_Id(java.lang.Long gl_Header_Id){
       _setParamBufferColumnValue(IDX_GL_Header_Id,gl_Header_Id);
    }

    /** @description: GL Line ID**/
    @JSONField(serialize = false)
    @JsonIgnore
    public java.lang.Long getGL_Line_Id(){
       return (java.lang.Long)_getParamBufferColumnValue(IDX_GL_Line_Id);
    }
    /** @Description 
     * GL Line ID
     * mapping table: t_fah_evt_tracker_en
     */
	public void setGL_Line_Id(java.lang.Long gl_Line_Id){
       _setParamBufferColumnValue(IDX_GL_Line_Id,gl_Line_Id);
    }

    /** @description: Reverse Flag**/
    @JSONField(serialize = false)
    @JsonIgnore
    public java.lang.Character getReverseFlag(){
       // Reads slot 9 and casts it to Character. A differently typed value stored there throws
       // ClassCastException.
       return (java.lang.Character)_getParamBufferColumnValue(IDX_ReverseFlag);
    }
    /** @Description 
     * Reverse Flag
     * mapping table: t_fah_evt_tracker_en
     */
	public void setReverseFlag(java.lang.Character reverseFlag){
       _setParamBufferColumnValue(IDX_ReverseFlag,reverseFlag);
    }

    /** @description: requestID**/
    @JSONField(serialize = false)
    @JsonIgnore
    public java.lang.Long getRequestId(){
       return (java.lang.Long)_getParamBufferColumnValue(IDX_RequestId);
    }
    /** @Description 
     * requestID
     * mapping table: t_fah_evt_tracker_en
     */
	public void setRequestId(java.lang.Long requestId){
       // Slot 10 is the last position, paired with "requestId" at the end of dtoMeta's names.
       _setParamBufferColumnValue(IDX_RequestId,requestId);
    }

    
    
}
