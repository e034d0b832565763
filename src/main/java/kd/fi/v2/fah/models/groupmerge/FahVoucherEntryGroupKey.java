/*
 * Builds a value key for one voucher entry so that entries can be grouped and merged in hash-based
 * collections. Either constructor copies the grouping fields from an XLA entry or a GL entry and
 * keeps a reference to the rule model. hashCode and equals read that model on every call to decide
 * which optional fields count. The eight ids always count, bits 4 to 6 of the model's bit set drop
 * rate, price and direction, and the model's ignore flags drop description, expire date and
 * business number. An entry whose merge flag is false gives a key that equals returns false for
 * every time, even against itself; a HashMap still finds that same instance because it checks
 * reference identity before calling equals.
 */
package kd.fi.v2.fah.models.groupmerge;

import java.math.BigDecimal;
import java.util.BitSet;
import java.util.Date;
import java.util.Objects;

import kd.fi.v2.fah.models.voucher.FahGLVoucherEntry;
import kd.fi.v2.fah.models.voucher.XLAVoucherEntry;

/**
 * 凭证分录合并key
 */
public class FahVoucherEntryGroupKey {
	
	/**
	 * The eight Long ids from lineTypeId through oriCurrencyId always take part in hashCode and
	 * equals, with null matching only null.
	 */
	private Long lineTypeId;
	
	private Long accountId;
	
	private Long assgrpId;
	
	private Long unitId;
	
	private Long maincfItemId;
	
	private Long mainAssgrpId;
	
	private Long supItemId;
	
	private Long oriCurrencyId;
	
	/**
	 * Description, business number and expire date are optional key parts; each is dropped when
	 * the model's matching ignore flag is true.
	 */
	private String edescription;
	
	private String businessnum;
	
	private Date expiredate;
	
	/**
	 * Price, rate and dc are optional key parts, dropped when bit 5, 4 or 6 of the model's bit set
	 * is set.
	 */
	private BigDecimal price;
	
	private BigDecimal rate;
	
	private Integer dc;
	
	/**
	 * Taken from isNeedMerge on an XLA entry or isMerge on a GL entry; false turns off value
	 * equality for this key.
	 */
	private boolean ismerge;
	
	/**
	 * Sole source of the bit set and ignore flags that hashCode and equals consult.
	 */
	private GroupAndMergeRuleModel model;
	
	/**
	 * Values are read once here, but the model is held by reference. Changing its bit set or
	 * ignore flags after keys are in a map changes their hash and equality.
	 */
	public FahVoucherEntryGroupKey(GroupAndMergeRuleModel model, XLAVoucherEntry entry) {
		this.model = model;
		this.lineTypeId = entry.getLineTypeId();
		this.accountId = entry.getAccountId();
		this.assgrpId = entry.getAssgrpId();
		this.unitId = entry.getUnitId();
		this.maincfItemId = entry.getMaincfitemID();
		this.mainAssgrpId = entry.getMaincfassgrp();
		this.supItemId = entry.getSupcfitemID();
		this.oriCurrencyId = entry.getOriCurrencyId();
		this.edescription = entry.getDescription();
		this.businessnum = entry.getBusinessnum();
		this.expiredate = entry.getExpireDate();
		this.rate = entry.getLocalExchangeRate();
		this.price = entry.getPrice();
		this.dc = entry.getDcDirectory();
		this.ismerge = entry.isNeedMerge();
	}
	
	/**
	 * Reads the same fields from a GL entry; only some getter names differ. Since equals checks
	 * only for this class, a key built from a GL entry can equal one built from an XLA entry with
	 * the same values.
	 */
	public FahVoucherEntryGroupKey(GroupAndMergeRuleModel model, FahGLVoucherEntry entry) {
		this.model = model;
		this.lineTypeId = entry.getLineTypeId();
		this.accountId = entry.getAccountId();
		this.assgrpId = entry.getAssgrpId();
		this.unitId = entry.getUnitId();
		this.maincfItemId = entry.getMaincfitemID();
		this.mainAssgrpId = entry.getMaincfassgrp();
		this.supItemId = entry.getSupcfitemID();
		this.oriCurrencyId = entry.getOriCurrencyId();
		this.edescription = entry.getDescription();
		this.businessnum = entry.getBusinessNum();
		this.expiredate = entry.getExpireDate();
		this.rate = entry.getLocalExchangeRate();
		this.price = entry.getPrice();
		this.dc = entry.getDcDirectory();
		this.ismerge = entry.isMerge();
	}

	@Override
	public int hashCode() {
		// Entries not marked for merge get identity hash and are never equal to another key, so
		// each one stays in its own group.
		if (!this.ismerge) {
			// Object's identity hash, so each non-merge key lands in its own bucket position
			// independent of its field values.
			return super.hashCode();
		}
		// Objects.hashCode gives 0 for null, so a null id still adds a multiply-by-31 step, and
		// the field order stays the same as in equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + Objects.hashCode(lineTypeId);
		result = prime * result + Objects.hashCode(accountId);
		result = prime * result + Objects.hashCode(assgrpId);
		result = prime * result + Objects.hashCode(unitId);
		result = prime * result + Objects.hashCode(maincfItemId);
		result = prime * result + Objects.hashCode(mainAssgrpId);
		result = prime * result + Objects.hashCode(supItemId);
		result = prime * result + Objects.hashCode(oriCurrencyId);
		// Bits 4, 5 and 6 (rate, price, direction) leave the key when set. Entries that differ
		// only in those fields then fall into one group.
		BitSet reCalField = this.model.getGroupDimensionAndReCalField();
		if (!reCalField.get(4)) {
			result = prime * result + Objects.hashCode(rate);
		}
		if (!reCalField.get(5)) {
			result = prime * result + Objects.hashCode(price);
		}
		if (!reCalField.get(6)) {
			result = prime * result + Objects.hashCode(dc);
		}
		// entryMergeField decides whether description, expire date and business number count
		// toward the key.
		if (!this.model.isIgnoreDesc()) {
			result = prime * result + Objects.hashCode(edescription);
		}
		// A null expire date adds nothing to the hash. equals still treats null and non-null as
		// different, which only costs a hash collision.
		if (!this.model.isIgnoreExpireDate() && expiredate != null) {
			result = prime * result + expiredate.hashCode();
		}
		if (!this.model.isIgnoreBusinessNum()) {
			result = prime * result + Objects.hashCode(businessnum);
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		
		// Mirrors hashCode: a non-merge key is unequal even to an identical key.
		if (!this.ismerge) {
			return false;
		}
		
		// Null and foreign types are rejected only after the merge check, so a non-merge key
		// returns false even before looking at obj.
		if (obj == null)
			return false;
		if (!(obj instanceof FahVoucherEntryGroupKey)) {
			return false;
		}
		FahVoucherEntryGroupKey other = (FahVoucherEntryGroupKey) obj;
		
		// Each field below uses the same null-safe pattern: both null match, one null fails,
		// otherwise equals on the value read through the other key's getter.
		if (this.lineTypeId == null) {
	        if (other.getLineTypeId() != null) {
	            return false;
	        }
	    } else if (!this.lineTypeId.equals(other.getLineTypeId())) {
	        return false;
	    }
		
		if (this.accountId == null) {
	        if (other.getAccountId() != null) {
	            return false;
	        }
	    } else if (!this.accountId.equals(other.getAccountId())) {
	        return false;
	    }
		
		if (this.assgrpId == null) {
	        if (other.getAssgrpId() != null) {
	            return false;
	        }
	    } else if (!this.assgrpId.equals(other.getAssgrpId())) {
	        return false;
	    }
		
		if (this.unitId == null) {
	        if (other.getUnitId() != null) {
	            return false;
	        }
	    } else if (!this.unitId.equals(other.getUnitId())) {
	        return false;
	    }
		
		if (this.maincfItemId == null) {
	        if (other.getMaincfItemId() != null) {
	            return false;
	        }
	    } else if (!this.maincfItemId.equals(other.getMaincfItemId())) {
	        return false;
	    }
		
		if (this.mainAssgrpId == null) {
	        if (other.getMainAssgrpId() != null) {
	            return false;
	        }
	    } else if (!this.mainAssgrpId.equals(other.getMainAssgrpId())) {
	        return false;
	    }
		
		if (this.supItemId == null) {
	        if (other.getSupItemId() != null) {
	            return false;
	        }
	    } else if (!this.supItemId.equals(other.getSupItemId())) {
	        return false;
	    }
		
		if (this.oriCurrencyId == null) {
	        if (other.getOriCurrencyId() != null) {
	            return false;
	        }
	    } else if (!this.oriCurrencyId.equals(other.getOriCurrencyId())) {
	        return false;
	    }
		
		// Only this key's model is read, so both keys are expected to come from the same rule
		// model.
		BitSet reCalField = this.model.getGroupDimensionAndReCalField();
		// BigDecimal.equals also compares scale, so when bit 4 is clear a rate of 1.0 and one of
		// 1.00 make different keys and do not merge.
		if (!reCalField.get(4)) {
			if (this.rate == null) {
		        if (other.getRate() != null) {
		            return false;
		        }
		    } else if (!this.rate.equals(other.getRate())) {
		        return false;
		    }
		}
		
		if (!reCalField.get(5)) {
			if (this.price == null) {
		        if (other.getPrice() != null) {
		            return false;
		        }
		    } else if (!this.price.equals(other.getPrice())) {
		        return false;
		    }
		}
		
		if (!reCalField.get(6)) {
			if (this.dc == null) {
		        if (other.getDc() != null) {
		            return false;
		        }
		    } else if (!this.dc.equals(other.getDc())) {
		        return false;
		    }
		}
		
		if (!this.model.isIgnoreDesc()) {
			if (this.edescription == null) {
		        if (other.getEdescription() != null) {
		            return false;
		        }
		    } else if (!this.edescription.equals(other.getEdescription())) {
		        return false;
		    }
		}
		
		// Date.equals compares exact milliseconds, so two expire dates on the same day but at
		// different times keep entries apart unless the flag says to ignore them.
		if (!this.model.isIgnoreExpireDate()) {
			if (this.expiredate == null) {
		        if (other.getExpiredate() != null) {
		            return false;
		        }
		    } else if (!this.expiredate.equals(other.getExpiredate())) {
		        return false;
		    }
		}
		
		if (!this.model.isIgnoreBusinessNum()) {
			if (this.businessnum == null) {
		        if (other.getBusinessnum() != null) {
		            return false;
		        }
		    } else if (!this.businessnum.equals(other.getBusinessnum())) {
		        return false;
		    }
		}
		
		// Reached only when every field the model counts matched, the same set of fields that went
		// into hashCode.
		return true;
	}

	public Long getLineTypeId() {
		return lineTypeId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public Long getAssgrpId() {
		return assgrpId;
	}

	public Long getUnitId() {
		return unitId;
	}

	public Long getMaincfItemId() {
		return maincfItemId;
	}

	public Long getMainAssgrpId() {
		return mainAssgrpId;
	}

	public Long getSupItemId() {
		return supItemId;
	}

	public Long getOriCurrencyId() {
		return oriCurrencyId;
	}

	public String getEdescription() {
		return edescription;
	}

	public String getBusinessnum() {
		return businessnum;
	}

	public Date getExpiredate() {
		return expiredate;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public BigDecimal getRate() {
		return rate;
	}

	public Integer getDc() {
		return dc;
	}

	public boolean isIsmerge() {
		return ismerge;
	}

	/**
	 * Returns the shared model itself, so changes made through it affect the hash and equality of
	 * every key that holds it.
	 */
	public GroupAndMergeRuleModel getModel() {
		return model;
	}

}
