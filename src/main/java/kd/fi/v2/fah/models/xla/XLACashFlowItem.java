/*
 * Mutable holder for the cash-flow item data used to check entries: direction text, two flags, the
 * item's auxiliary flex numbers, and the required subset. Both sets are final, start empty and
 * keep insertion order without duplicates.
 */
package kd.fi.v2.fah.models.xla;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 校验分录用的现金流量项目信息：方向、是否经营活动、是否附表项目，及其辅助核算项目(弹性域字段)和其中的必录项
 */
public class XLACashFlowItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive long, so it reads as 0 until setId is called, unlike the boxed id in XLAAccount.
     */
    private long id;
    private String direction;
    private boolean isdealactivity;
    private boolean supItem;
    private final Set<String> assgrpFlexNumbers = new LinkedHashSet<>();
    private final Set<String> mustNumbers = new LinkedHashSet<>();

    public void setId(long id) {
        this.id = id;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setIsdealactivity(boolean isdealactivity) {
        this.isdealactivity = isdealactivity;
    }

    public void setSupItem(boolean supItem) {
        this.supItem = supItem;
    }

    public void addAssgrpFlexNumber(String flexNumber) {
        assgrpFlexNumbers.add(flexNumber);
    }

    /**
     * 必录的辅助核算项目，可直接加入
     */
    public Set<String> getMustNumber() {
        // Hands out the final field itself, so items added through it persist in this object in
        // first-insertion order.
        return mustNumbers;
    }
}
