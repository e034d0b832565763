// Stands in for the host platform's class: code rules and the numbers they give.
package kd.bos.servicehelper.coderule;

import kd.bos.coderule.CodeRuleService;
import kd.bos.coderule.api.CodeRuleInfo;
import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.service.ServiceFactory;

public class CodeRuleServiceHelper {

    public static CodeRuleInfo getCodeRule(String entityNumber, DynamicObject dataEntity, String orgId) {
        return ServiceFactory.getService(ICodeRuleService.class).getCodeRule(entityNumber, dataEntity, orgId);
    }

    /**
     * The next number of the rule; null without a rule.
     */
    public static String getNumber(CodeRuleInfo rule, DynamicObject dataEntity) {
        return rule == null ? null : CodeRuleService.getNumber(rule, dataEntity);
    }
}
