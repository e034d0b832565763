/*
 * Mutable holder for the account data used to check entries: profit-and-loss, enabled and leaf
 * flags, the account's auxiliary flex numbers, and the subset that is required. The two sets are
 * final and start empty, and they only grow through the add methods.
 */
package kd.fi.v2.fah.models.xla;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 校验分录用的科目信息：是否损益类、启用、明细科目，及其辅助核算项目(弹性域字段)和其中的必录项
 */
public class XLAAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean profitAndLoss;
    private boolean enable;
    private boolean isleaf;
    /**
     * LinkedHashSet keeps insertion order and drops duplicates. Adding the same flex number twice
     * keeps one copy at its first position.
     */
    private final Set<String> assgrpFlexNumbers = new LinkedHashSet<>();
    private final Set<String> mustNumbers = new LinkedHashSet<>();

    public void setId(Long id) {
        this.id = id;
    }

    public void setProfitAndLoss(boolean profitAndLoss) {
        this.profitAndLoss = profitAndLoss;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIsleaf(boolean isleaf) {
        this.isleaf = isleaf;
    }

    public void addAssgrpFlexNumber(String flexNumber) {
        assgrpFlexNumbers.add(flexNumber);
    }

    public void addMustNumber(String flexNumber) {
        mustNumbers.add(flexNumber);
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isIsleaf() {
        return isleaf;
    }

    /**
     * 必录的核算维度(弹性域字段)
     */
    public Set<String> getMustNumbers() {
        // Returns the live set, not a copy, so anything a caller adds or removes changes this
        // account.
        return mustNumbers;
    }
}
