// Stands in for the host platform's class: the code rule service.
package kd.bos.coderule.api;

import kd.bos.dataentity.entity.DynamicObject;

public interface ICodeRuleService {

    CodeRuleInfo getCodeRule(String entityNumber, DynamicObject dataEntity, String orgId);

    String[] getBatchNumber(String entityNumber, DynamicObject dataEntity, String orgId, int count);
}
