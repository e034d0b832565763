/*
 * Stores enabled and required flags for each dimension as two BitSets indexed by the dimension's
 * position in its group, plus the organizations the configuration applies to. Unset positions read
 * as false, so a new configuration has every dimension disabled and optional.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Set;

/**
 * 业务维度组合的一套自定义配置：各维度(按在组合中的位置)是否启用、是否必录，以及适用的组织；
 * id为0的是默认配置
 */
public class BizDimTypeCustomCfgDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private final BitSet dimEnabled = new BitSet();
    private final BitSet dimRequired = new BitSet();
    private Set<Long> matchOrgIds;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDimEnabledValue(int seq, boolean enabled) {
        // Passing false clears the bit. A negative seq makes BitSet throw
        // IndexOutOfBoundsException, and the same holds for the other flag methods.
        dimEnabled.set(seq, enabled);
    }

    public boolean isDimEnabled(int seq) {
        return dimEnabled.get(seq);
    }

    public void setDimRequiredValue(int seq, boolean required) {
        dimRequired.set(seq, required);
    }

    public boolean isDimRequired(int seq) {
        return dimRequired.get(seq);
    }

    public Set<Long> getMatchOrgIds() {
        return matchOrgIds;
    }

    /**
     * Stored as given; BizDimGrpTypeCfgDTO reads this set only when it rebuilds its organization
     * index.
     */
    public void setMatchOrgIds(Set<Long> matchOrgIds) {
        this.matchOrgIds = matchOrgIds;
    }
}
