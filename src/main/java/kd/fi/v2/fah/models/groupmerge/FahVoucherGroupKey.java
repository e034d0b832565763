/*
 * Builds a value key for a whole voucher so vouchers can be grouped and merged in hash-based
 * collections. The constructors copy period, book, voucher type, booked and business dates,
 * creator, source bill number and the bill merge field from an XLA or GL voucher, and keep the
 * rule model by reference. hashCode and equals read the model's merge type and bit set on every
 * call: ONE_FOR_ONE makes each key unequal to every other, bits 0 to 3 add the optional
 * dimensions, and extField and billMergeField always count. The two setters change equality, so
 * they must be used before a key is put into a map.
 */
package kd.fi.v2.fah.models.groupmerge;

import java.util.BitSet;
import java.util.Date;
import java.util.Objects;

import kd.bos.dataentity.utils.StringUtils;
import kd.fi.v2.fah.constant.enums.event.VchSummaryTypeEnum;
import kd.fi.v2.fah.models.voucher.FahGLVoucher;
import kd.fi.v2.fah.models.voucher.XLAVoucher;

/**
 * 凭证合并key
 */
public class FahVoucherGroupKey {

	private Long periodId;

	private Long bookId;

	private Long vchTypeId;

	private Date bookedDate;

	private Date bizDate;

	private Long creatorId;

	private String billno;

	/**
	 * Extra grouping text supplied by callers through setExtField; compared exactly in equals.
	 */
	private String extField;

	/**
	 * Taken from getBillMergeField on an XLA voucher or getMergeKey on a GL voucher.
	 */
	private String billMergeField;

	private GroupAndMergeRuleModel model;

	/**
	 * extField always starts as "" and changes only through setExtField.
	 */
	public FahVoucherGroupKey(GroupAndMergeRuleModel model, XLAVoucher voucher) {
		this.model = model;
		this.periodId = voucher.getPeriodId();
		this.bookId = voucher.getBookId();
		this.vchTypeId = voucher.getVchTypeId();
		this.bookedDate = voucher.getBookedDate();
		this.bizDate = voucher.getBizDate();
		this.creatorId = voucher.getCreatorId();
		this.billno = voucher.getSourceBillNo();
		this.extField = "";
		this.billMergeField = voucher.getBillMergeField();
	}

	/**
	 * Same fields from a GL voucher; keys from either voucher kind can equal each other because
	 * equals checks only for this class.
	 */
	public FahVoucherGroupKey(GroupAndMergeRuleModel model, FahGLVoucher voucher) {
		this.model = model;
		this.periodId = voucher.getPeriodId();
		this.bookId = voucher.getBookId();
		this.vchTypeId = voucher.getVchTypeId();
		this.bookedDate = voucher.getBookedDate();
		this.bizDate = voucher.getBizDate();
		this.creatorId = voucher.getCreatorId();
		this.billno = voucher.getSourcebillno();
		this.extField = "";
		this.billMergeField = voucher.getMergeKey();
	}

	@Override
	public int hashCode() {

		VchSummaryTypeEnum mergeType = this.model.getMergeType();
		// One-for-one vouchers use identity hash and never compare equal, so no two vouchers
		// merge.
		if (VchSummaryTypeEnum.ONE_FOR_ONE == mergeType) {
			// 一对一，默认不合并
			return super.hashCode();
		}

		BitSet dimension = this.model.getGroupDimensionAndReCalField();

		final int prime = 31;
		int result = 1;
		// Period, book and voucher type are always part of the key. Bits 0 to 3 add the optional
		// dimensions.
		result = prime * result + periodId.hashCode();
		result = prime * result + bookId.hashCode();
		result = prime * result + vchTypeId.hashCode();
		// Bit 0 booked date, 1 business date, 2 creator, 3 source bill number. A clear bit lets
		// vouchers differing in that field merge.
		if (dimension.get(0)) {
			result = prime * result + Objects.hashCode(bookedDate);
		}
		if (dimension.get(1)) {
			result = prime * result + Objects.hashCode(bizDate);
		}
		if (dimension.get(2)) {
			// Unlike the other optional dimensions this is not null-safe, so creatorId must be
			// non-null whenever bit 2 is set.
			result = prime * result + creatorId.hashCode();
		}
		if (dimension.get(3)) {
			result = prime * result + Objects.hashCode(billno);
		}
		// Blank extField or billMergeField adds nothing to the hash. equals below still compares
		// them exactly, so "" and null do not match.
		if (!StringUtils.isBlank(extField)) {
			result = prime * result + extField.hashCode();
		}
		if (!StringUtils.isBlank(billMergeField)) {
			result = prime * result + billMergeField.hashCode();
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// The merge type comes from this key's model only, matching hashCode, so a ONE_FOR_ONE key
		// is unequal even to itself.
		VchSummaryTypeEnum mergeType = this.model.getMergeType();
		if (VchSummaryTypeEnum.ONE_FOR_ONE == mergeType) {
			// 一对一，默认不合并
			return false;
		}

		if (obj == null)
			return false;
		if (!(obj instanceof FahVoucherGroupKey)) {
			return false;
		}
		FahVoucherGroupKey other = (FahVoucherGroupKey) obj;

		// Only this key's model is consulted, so both keys must share one rule model.
		BitSet dimension = this.model.getGroupDimensionAndReCalField();

		// Each comparison below uses the same pattern: both null match, one null fails, otherwise
		// equals on the other key's getter value.
		if (periodId == null) {
			if (other.getPeriodId() != null) {
				return false;
			}
		} else if (!periodId.equals(other.getPeriodId())) {
			return false;
		}

		if (bookId == null) {
			if (other.getBookId() != null) {
				return false;
			}
		} else if (!bookId.equals(other.getBookId())) {
			return false;
		}

		if (vchTypeId == null) {
			if (other.getVchTypeId() != null) {
				return false;
			}
		} else if (!vchTypeId.equals(other.getVchTypeId())) {
			return false;
		}

		if (dimension.get(0)) {
			if (bookedDate == null) {
				if (other.getBookedDate() != null) {
					return false;
				}
			} else if (!bookedDate.equals(other.getBookedDate())) {
				return false;
			}
		}

		if (dimension.get(1)) {
			if (bizDate == null) {
				if (other.getBizDate() != null) {
					return false;
				}
			} else if (!bizDate.equals(other.getBizDate())) {
				return false;
			}
		}

		if (dimension.get(2)) {
			if (creatorId == null) {
				if (other.getCreatorId() != null) {
					return false;
				}
			} else if (!creatorId.equals(other.getCreatorId())) {
				return false;
			}
		}

		if (dimension.get(3)) {
			if (billno == null) {
				if (other.getBillno() != null) {
					return false;
				}
			} else if (!billno.equals(other.getBillno())) {
				return false;
			}
		}

		// Always compared, whatever the bit set, so two vouchers given different ext fields stay
		// in separate groups.
		if (extField == null) {
			if (other.getExtField() != null) {
				return false;
			}
		} else if (!extField.equals(other.getExtField())) {
			return false;
		}

		if (billMergeField == null) {
			if (other.getBillMergeField() != null) {
				return false;
			}
		} else if (!billMergeField.equals(other.getBillMergeField())) {
			return false;
		}

		return true;
	}

	public String getExtField() {
		return extField;
	}

	/**
	 * Example: two vouchers with identical fields, one given "A" and one given "B", hash and
	 * compare as different keys; calling this on a key already in a map leaves it in the wrong
	 * bucket.
	 */
	public void setExtField(String extField) {
		this.extField = extField;
	}

	public String getBillMergeField() {
		return billMergeField;
	}

	/**
	 * Replaces the value copied in the constructor and, like setExtField, changes the hash and
	 * equality of this key.
	 */
	public void setBillMergeField(String billMergeField) {
		this.billMergeField = billMergeField;
	}

	public Long getPeriodId() {
		return periodId;
	}

	public Long getBookId() {
		return bookId;
	}

	public Long getVchTypeId() {
		return vchTypeId;
	}

	public Date getBookedDate() {
		return bookedDate;
	}

	public Date getBizDate() {
		return bizDate;
	}

	public Long getCreatorId() {
		return creatorId;
	}

	public String getBillno() {
		return billno;
	}

	public GroupAndMergeRuleModel getModel() {
		return model;
	}

}
