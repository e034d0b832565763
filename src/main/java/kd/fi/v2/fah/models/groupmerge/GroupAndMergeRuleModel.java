/*
 * Holds one voucher group-and-merge rule as a serializable configuration bean, with a
 * fastjson-annotated BitSet for the grouping flags. getBillMergeField turns each custom merge
 * entry's brace-delimited field string into a map from source bill type to field names, building a
 * new map on every call. The isIgnore methods read entryMergeField by testing whether it contains
 * the digits 1, 2 or 3.
 */
package kd.fi.v2.fah.models.groupmerge;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.fi.v2.fah.constant.enums.event.VchSummaryTypeEnum;
import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;
import kd.fi.v2.fah.serializer.BitSetJsonDeserializer;

/**
 * 凭证入账规则
 */
public class GroupAndMergeRuleModel extends BasePropModelCfg {

	private static final long serialVersionUID = -6690025203447112720L;
	/**
	 * 会计目的
	 */
	private long acctPurposeId;

	/**
	 * 是否清理零金额分录？
	 */
	private boolean isClearZeroAmount;

	/**
	 * 凭证汇总方式
	 */
	private VchSummaryTypeEnum mergeType;


	/**
	 * 业务单据合并字段
	 */
	private List<CustomMergeFieldConfig> customMergeFields = new ArrayList<>(8);

	/**
	 * 0:过账日期 1:业务日期 2:创建人 3:业务单据号
	 */
	@JSONField(serializeUsing = BitSetJsonDeserializer.class, deserializeUsing = BitSetJsonDeserializer.class)
	private BitSet groupDimensionAndReCalField = new BitSet(9);

	/**
	 * 业务子单据
	 */
	private List<String> extBillMergeField_XLA = new ArrayList<>();

	/**
	 * 分录合并时忽略的字段，1:摘要、2:到期日、3:业务号
	 */
	private String entryMergeField;

	/**
	 * Holds four slots that stay null until set through setParam.
	 */
	private ReBuildFieldConfig[] param = new ReBuildFieldConfig[4];

	public Long getAcctPurposeId() {
		return acctPurposeId;
	}

	/**
	 * Unboxes its argument, so a null Long throws NullPointerException; the primitive overload
	 * below avoids boxing.
	 */
	public void setAcctPurposeId(Long acctPurposeId) {
		this.acctPurposeId = acctPurposeId;
	}

	public Boolean getIsClearZeroAmount() {
		return isClearZeroAmount;
	}

	/**
	 * Unboxes too, so null throws NullPointerException.
	 */
	public void setIsClearZeroAmount(Boolean isClearZeroAmount) {
		this.isClearZeroAmount = isClearZeroAmount;
	}

	public VchSummaryTypeEnum getMergeType() {
		return mergeType;
	}

	public void setMergeType(VchSummaryTypeEnum mergeType) {
		this.mergeType = mergeType;
	}

	/**
	 * Entries with a blank custom field are skipped, so their bill type gets no key; an empty list
	 * gives an empty map.
	 */
	public Map<String, List<String>> getBillMergeField() {

		Map<String, List<String>> billMergeField = new HashMap<>(8);

		if (!this.customMergeFields.isEmpty()) {

			for (CustomMergeFieldConfig mergeField : this.customMergeFields) {
				String billType = mergeField.getSrcBillType();
				String fieldCol = mergeField.getCustomField();
				if (StringUtils.isBlank(fieldCol)) {
					continue;
				}
				List<String> fieldSet = new ArrayList<>();
				// For "{a}{b}", split gives "{a" and "{b", and dropping each first character
				// yields a and b.
				for (String field : fieldCol.split("}")) {
					// A one-character piece such as a lone "{" would be empty after the cut, so it
					// is skipped.
					if (field.length() > 1) {
						fieldSet.add(field.substring(1, field.length()));
					}
				}
				// If two entries share a bill type, the later one replaces the earlier list.
				billMergeField.put(billType, fieldSet);
			}
		}
		return billMergeField;
	}

	public List<String> getExtBillMergeField_XLA() {
		return extBillMergeField_XLA;
	}

	public void setExtBillMergeField_XLA(List<String> extBillMergeField_XLA) {
		this.extBillMergeField_XLA = extBillMergeField_XLA;
	}

	public ReBuildFieldConfig[] getParam() {
		return param;
	}

	public void setParam(ReBuildFieldConfig[] param) {
		this.param = param;
	}

	/**
	 * 0:过账日期 1:业务日期 2:创建人 3:业务单据号 4:汇率 5:单价 6:借贷方向
	 */
	public BitSet getGroupDimensionAndReCalField() {
		// Returns the field itself, so changing the BitSet changes this rule.
		return groupDimensionAndReCalField;
	}

	public void setAcctPurposeId(long acctPurposeId) {
		this.acctPurposeId = acctPurposeId;
	}

	/**
	 * Writes the same field as setIsClearZeroAmount but takes a primitive.
	 */
	public void setClearZeroAmount(boolean clearZeroAmount) {
		isClearZeroAmount = clearZeroAmount;
	}

	public void setCustomMergeFields(List<CustomMergeFieldConfig> customMergeFields) {
		this.customMergeFields = customMergeFields;
	}

	public void setGroupDimensionAndReCalField(BitSet groupDimensionAndReCalField) {
		this.groupDimensionAndReCalField = groupDimensionAndReCalField;
	}

	public String getEntryMergeField() {
		return entryMergeField;
	}

	/**
	 * Matches any occurrence of the digit, so "1,3" makes this and isIgnoreBusinessNum true while
	 * isIgnoreExpireDate stays false.
	 */
	public boolean isIgnoreDesc() {
		if (StringUtils.isNotBlank(this.entryMergeField)) {

			return this.entryMergeField.contains("1");
		}
		return false;
	}

	public boolean isIgnoreExpireDate() {
		if (StringUtils.isNotBlank(this.entryMergeField)) {
			return this.entryMergeField.contains("2");
		}
		return false;
	}

	public boolean isIgnoreBusinessNum() {
		if (StringUtils.isNotBlank(this.entryMergeField)) {

			return this.entryMergeField.contains("3");
		}
		return false;
	}

	public void setEntryMergeField(String entryMergeField) {
		this.entryMergeField = entryMergeField;
	}

	public List<CustomMergeFieldConfig> getCustomMergeFields() {
		return customMergeFields;
	}

}
