/*
 * Holds the rule settings for one accounting purpose: the account-book value service, header field
 * handles, attachment and voucher-type handles, and the list of entry-line configs.
 * XLARuleSourceDataGroup keeps a list of these, and each XLARuleLineConfig can point back to one.
 * setGroupmergeruleId ties the group to a cached group-and-merge rule and pulls that rule's merge
 * fields for one bill type. copy makes a shallow duplicate that shares the same handle collection
 * and line list.
 */
package kd.fi.v2.fah.models.xla;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import kd.fi.v2.fah.cache.cacheservice.XLARuleThreadCache;
import kd.fi.v2.fah.getvaluehandle.IAccountBookGetValueService;
import kd.fi.v2.fah.models.groupmerge.GroupAndMergeRuleModel;

public class XLARuleAcctPurpGroup implements Serializable{
	private static final long serialVersionUID = -8688558912219841811L;
	private Long acctPurposeId;
    private Long id_acctpublic;
    private IAccountBookGetValueService acctBookHandle;
    /**
     * Starts as a HashSet from the constructor, so handles equal by equals are dropped and order
     * is not kept; setFieldHandle can replace it with any collection.
     */
    private Collection<AutoSetValueHandle> fieldHandle;
    private AutoSetValueHandle attachment;
    private AutoSetValueHandle voucherType;
    private Long groupmergeruleId;//规则id ,当前数据源存在合并规则
    /**
     * Starts empty and is replaced only when setGroupmergeruleId finds fields for the given bill
     * type.
     */
    private List<String> billMergeField = new ArrayList<>(8);//分组字段
    private List<XLARuleLineConfig> xlaRuleLineCol;
    
    public XLARuleAcctPurpGroup(){
        fieldHandle = new HashSet<>();
        xlaRuleLineCol = new ArrayList<XLARuleLineConfig>();
    }
    
	public Long getAcctPurposeId() {
		return acctPurposeId;
	}
	public void setAcctPurposeId(Long acctPurposeId) {
		this.acctPurposeId = acctPurposeId;
	}
	public Long getId_acctpublic() {
		return id_acctpublic;
	}
	public void setId_acctpublic(Long id_acctpublic) {
		this.id_acctpublic = id_acctpublic;
	}
	public IAccountBookGetValueService getAcctBookHandle() {
		return acctBookHandle;
	}
	public void setAcctBookHandle(IAccountBookGetValueService acctBookHandle) {
		this.acctBookHandle = acctBookHandle;
	}
	public Collection<AutoSetValueHandle> getFieldHandle() {
		return fieldHandle;
	}
	public void setFieldHandle(Collection<AutoSetValueHandle> fieldHandle) {
		this.fieldHandle = fieldHandle;
	}
	
	public AutoSetValueHandle getAttachment() {
		return attachment;
	}
	public void setAttachment(AutoSetValueHandle attachment) {
		this.attachment = attachment;
	}
	
	public AutoSetValueHandle getVoucherType() {
		return voucherType;
	}
	public void setVoucherType(AutoSetValueHandle voucherType) {
		this.voucherType = voucherType;
	}
	public List<XLARuleLineConfig> getXlaRuleLineCol() {
		return xlaRuleLineCol;
	}
	public void setXlaRuleLineCol(List<XLARuleLineConfig> xlaRuleLineCol) {
		this.xlaRuleLineCol = xlaRuleLineCol;
	}
	
	public void addFieldHandle(AutoSetValueHandle fieldHandle) {
		this.fieldHandle.add(fieldHandle);
	}
	
	public Long getGroupmergeruleId() {
		return groupmergeruleId;
	}
	/**
	 * Stores the id even when no model is found. billMergeField changes only if the thread cache
	 * returns a model whose map holds a non-null entry for billtype; otherwise the earlier list
	 * stays. The list is kept as the reference returned by the model.
	 */
	public void setGroupmergeruleId(Long groupmergeruleId,String billtype) {
	    this.groupmergeruleId = groupmergeruleId;
	    GroupAndMergeRuleModel groupMergeRuleModel = XLARuleThreadCache.getGroupAndMergeRuleModelCached(groupmergeruleId);
	    if(groupMergeRuleModel != null && groupMergeRuleModel.getBillMergeField().get(billtype) != null) {
	        this.billMergeField = groupMergeRuleModel.getBillMergeField().get(billtype);
	    }

	}
	
	public List<String> getBillMergeField() {
		return billMergeField;
	}


    /**
     * Shallow: the copy shares the same fieldHandle collection and line list, so adding through
     * either object shows in both. groupmergeruleId and billMergeField are not carried over, which
     * leaves the copy with null and an empty list.
     */
    public XLARuleAcctPurpGroup copy() {
        XLARuleAcctPurpGroup xlaRuleAcctPurp = new XLARuleAcctPurpGroup();
        
        xlaRuleAcctPurp.setAcctBookHandle(acctBookHandle);
        xlaRuleAcctPurp.setAcctPurposeId(acctPurposeId);
        xlaRuleAcctPurp.setAttachment(attachment);
        xlaRuleAcctPurp.setFieldHandle(fieldHandle);
        xlaRuleAcctPurp.setId_acctpublic(id_acctpublic);
        xlaRuleAcctPurp.setXlaRuleLineCol(xlaRuleLineCol);
        xlaRuleAcctPurp.setVoucherType(voucherType);
        
        return xlaRuleAcctPurp;
        
    }
   
}
