// Stands in for the host platform's class: the code rule of an entity, its parts in order.
package kd.bos.coderule.api;

import java.io.Serializable;
import java.util.List;

public class CodeRuleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long id;
    private final List<CodeRuleEntryInfo> ruleEntry;

    public CodeRuleInfo(Long id, List<CodeRuleEntryInfo> ruleEntry) {
        this.id = id;
        this.ruleEntry = ruleEntry;
    }

    public Long getId() {
        return id;
    }

    public List<CodeRuleEntryInfo> getRuleEntry() {
        return ruleEntry;
    }
}
