// Stands in for the host platform's code rule service: rules are the enabled bos_coderule rows of an entity; a
// number joins the parts of the rule, its serial counted per rule and prefix in t_bos_coderule_serial.
package kd.bos.coderule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.coderule.api.CodeRuleEntryInfo;
import kd.bos.coderule.api.CodeRuleInfo;
import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * The orgId argument is never read here: the first enabled rule for the entity in id order is
 * used, whereas the platform picks the rule that applies to the given organization.
 */
public class CodeRuleService implements ICodeRuleService {

    private static final DBRoute ROUTE = DBRoute.of("sys");

    @Override
    public CodeRuleInfo getCodeRule(String entityNumber, DynamicObject dataEntity, String orgId) {
        DynamicObject[] rules = ORM.load("bos_coderule", ORM.queryPrimaryKeys("bos_coderule",
                new QFilter("bizobjectid", "=", entityNumber).and("enable", "=", "1").toArray(), "id", 1));
        if (rules.length == 0) {
            return null;
        }
        List<CodeRuleEntryInfo> entries = new ArrayList<>();
        for (DynamicObject entry : rules[0].getDynamicObjectCollection("entryentity")) {
            entries.add(new CodeRuleEntryInfo(entry.getString("attributetype"), entry.getString("valueattribute"),
                    entry.getString("format"), entry.getInt("length")));
        }
        return new CodeRuleInfo((Long) rules[0].getPkValue(), entries);
    }

    @Override
    public String[] getBatchNumber(String entityNumber, DynamicObject dataEntity, String orgId, int count) {
        CodeRuleInfo rule = getCodeRule(entityNumber, dataEntity, orgId);
        String[] numbers = new String[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = rule == null ? null : getNumber(rule, dataEntity);
        }
        return numbers;
    }

    public static String getNumber(CodeRuleInfo rule, DynamicObject dataEntity) {
        StringBuilder prefix = new StringBuilder();
        int serialLength = 0;
        for (CodeRuleEntryInfo entry : rule.getRuleEntry()) {
            switch (entry.getAttributeType()) {
                case "1":
                    prefix.append(entry.getValueAtribute());
                    break;
                case "2":
                    Date date = dataEntity.containsProperty(entry.getValueAtribute()) ? dataEntity.getDate(entry.getValueAtribute()) : null;
                    prefix.append(new SimpleDateFormat(entry.getFormat()).format(date == null ? new Date() : date));
                    break;
                case "8":
                    prefix.append(dataEntity.getString(entry.getValueAtribute()));
                    break;
                default:
                    serialLength = entry.getLength();
                    break;
            }
        }
        if (serialLength == 0) {
            return prefix.toString();
        }
        return prefix + String.format("%0" + serialLength + "d", nextSerial(rule.getId(), prefix.toString()));
    }

    private static synchronized long nextSerial(Long ruleId, String key) {
        try (TXHandle tx = TX.requiresNew()) {
            Long current = DB.query(ROUTE, "select fmaxserial from t_bos_coderule_serial where fruleid = ? and fkey = ?",
                    new Object[] {ruleId, key}, rs -> rs.next() ? rs.getLong(1) : null);
            if (current == null) {
                DB.execute(ROUTE, "insert into t_bos_coderule_serial (fruleid, fkey, fmaxserial) values (?, ?, 1)", new Object[] {ruleId, key});
                return 1;
            }
            DB.execute(ROUTE, "update t_bos_coderule_serial set fmaxserial = ? where fruleid = ? and fkey = ?",
                    new Object[] {current + 1, ruleId, key});
            return current + 1;
        }
    }
}
