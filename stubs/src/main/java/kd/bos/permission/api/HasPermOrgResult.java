// Stands in for the host platform's class: the orgs a user holds a permission item on, or all orgs.
package kd.bos.permission.api;

import java.io.Serializable;
import java.util.List;

public class HasPermOrgResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean allOrgPerm;
    private final List<Long> hasPermOrgs;

    public HasPermOrgResult(boolean allOrgPerm, List<Long> hasPermOrgs) {
        this.allOrgPerm = allOrgPerm;
        this.hasPermOrgs = hasPermOrgs;
    }

    public boolean hasAllOrgPerm() {
        return allOrgPerm;
    }

    /**
     * The orgs granted one by one (empty when none).
     */
    public List<Long> getHasPermOrgs() {
        return hasPermOrgs;
    }
}
