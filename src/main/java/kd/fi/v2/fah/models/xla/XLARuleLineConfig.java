/*
 * Holds the settings of one entry line in an accounting rule: its sequence, ids, dc value, field
 * handles and merge flag, plus links to its rule model and its owning XLARuleAcctPurpGroup.
 * Instances are plain holders filled through setters.
 */
package kd.fi.v2.fah.models.xla;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;

public class XLARuleLineConfig implements Serializable {
	private static final long serialVersionUID = -508094328908649783L;
	protected int seq;
	protected Long id;
	protected Long eventLineId;
	private Long acctPurposeId;
	protected String dc; 

	/**
	 * Both back references are left unset by the constructor, so they stay null until callers set
	 * them.
	 */
	protected XLARuleModelConfig xlaRuleModel;
	
	protected XLARuleAcctPurpGroup xlaRuleAcctPurpGroup;
	
	/**
	 * A LinkedList, unlike the HashSet in XLARuleAcctPurpGroup, so handles keep their insertion
	 * order and duplicates are kept.
	 */
	private Collection<AutoSetValueHandle> fieldHandle;
	
	/**
	 * Defaults to 0 rather than null, so getAmountId returns 0 until it is set; setAmountId still
	 * accepts null.
	 */
	private Long amountId = 0l;

    /**
     * A boxed Boolean starting at false; after setIsNeedMerge(null) the getter returns null, and
     * unboxing that value throws NullPointerException.
     */
    private Boolean isNeedMerge = false;// 是否需要合并
    
	public XLARuleLineConfig(){
    	this.fieldHandle = new LinkedList<AutoSetValueHandle>();
	}
	public Collection<AutoSetValueHandle> getFieldHandle() {
		return fieldHandle;
	}
	public void setFieldHandle(Collection<AutoSetValueHandle> fieldHandle) {
		this.fieldHandle = fieldHandle;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public XLARuleModelConfig getXlaRuleModel() {
		return xlaRuleModel;
	}
	public void setXlaRuleModel(XLARuleModelConfig xlaRuleModel) {
		this.xlaRuleModel = xlaRuleModel;
	}
	public XLARuleAcctPurpGroup getXlaRuleAcctPurpGroup() {
		return xlaRuleAcctPurpGroup;
	}
	public void setXlaRuleAcctPurpGroup(XLARuleAcctPurpGroup xlaRuleAcctPurpGroup) {
		this.xlaRuleAcctPurpGroup = xlaRuleAcctPurpGroup;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getEventLineId() {
		return eventLineId;
	}
	public void setEventLineId(Long eventLineId) {
		this.eventLineId = eventLineId;
	}
	public String getDc() {
		return dc;
	}
	public void setDc(String dc) {
		this.dc = dc;
	}
	
	public void addFieldHandle(AutoSetValueHandle fieldHandle) {
		this.fieldHandle.add(fieldHandle);
	}
	
	public Long getAcctPurposeId() {
		return acctPurposeId;
	}
	
	public void setAcctPurposeId(Long acctPurposeId) {
		this.acctPurposeId = acctPurposeId;
	}
	public Long getAmountId() {
		return amountId;
	}
	public void setAmountId(Long amountId) {
		this.amountId = amountId;
	}
	public Boolean getIsNeedMerge() {
		return isNeedMerge;
	}
	public void setIsNeedMerge(Boolean isNeedMerge) {
		this.isNeedMerge = isNeedMerge;
	}


}
