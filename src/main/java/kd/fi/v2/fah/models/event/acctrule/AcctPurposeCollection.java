/*
 * Groups the entry information of one accounting purpose within an accounting rule, keeping
 * AcctInfo items in the order they are added. AcctRuleCfg keys these groups by acctPurposeId, so
 * that id must be set before the group is added there.
 */
package kd.fi.v2.fah.models.event.acctrule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会计规则的一个核算用途分组：分组id、顺序、核算用途，及其分录信息(seq为0的公共信息和各分录行)
 */
public class AcctPurposeCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private int seq;

    private long acctPurposeId;

    private String name;

    /**
     * The list is final and returned by getValues, so adding through the returned list has the
     * same effect as calling add.
     */
    private final List<AcctInfo> values = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public long getAcctPurposeId() {
        return acctPurposeId;
    }

    public void setAcctPurposeId(long acctPurposeId) {
        this.acctPurposeId = acctPurposeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 按加入顺序的分录信息
     */
    public List<AcctInfo> getValues() {
        return values;
    }

    public void add(AcctInfo acctInfo) {
        values.add(acctInfo);
    }
}
