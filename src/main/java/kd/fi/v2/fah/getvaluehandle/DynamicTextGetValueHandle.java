/*
 * Builds a text value from a template whose {name} placeholders are each filled by a formula
 * handle. The template arrives as JSON holding an expression. At construction every placeholder
 * name becomes a single-name formula handle, kept by name in vars. Each getValue call parses the
 * JSON again and splices the handles' values between the literal pieces. compileFieldInfo reports
 * the fields those handles need.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.fi.ai.VchTplExpression;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

/**
 * 动态文本取值
 */
public class DynamicTextGetValueHandle implements IGetValueHandle {
    /**表达式解析字符串*/
    protected String expressionValue;
    // 使用公式取值好了
    private Map<String, FormulaGetValueHandle> vars = new HashMap<>();

    /**
     * compilerFormula runs here, so vars is filled before any getValue or compileFieldInfo call. A
     * blank or unreadable expression leaves vars empty.
     */
    public DynamicTextGetValueHandle(String expressionValue) {
        this.expressionValue = expressionValue;
        compilerFormula();
    }

    @Override
    public Object getValue(Object[] value, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        StringBuilder result = new StringBuilder();
        // 公式或者text 直接取值
        if (StringUtils.isBlank(expressionValue)) {
            // Blank or unreadable expressions give an empty string, never null.
            return "";
        }
        VchTplExpression expression = SerializationUtils.fromJsonString(expressionValue, VchTplExpression.class);
        if (expression == null) {
            return "";
        }
        String formula = expression.getExpression();
        // The text is split on '{'. The first piece is literal text; each later piece holding '}' starts
        // with a variable name followed by literal text. Example: "No.{C1} of {C2}" with C1=5 and C2=A gives "No.5 of A".
        if (formula.contains("{")) {
            String[] split = formula.split("\\{");
            for (int i = 0; i < split.length; i++) {
                String newStr = split[i];
                // Piece 0 is the text before the first brace and is always copied as literal. A
                // later piece with no '}' is copied without its brace: "a{b" gives "ab".
                if (i > 0 && newStr.contains("}")) {
                    // Only the text between the first and second '}' of a piece is appended. For
                    // "{x}a}b" the pieces are x, a and b, and only "a" follows x's value.
                    String[] secondStr = newStr.split("\\}");
                    String var = secondStr[0];
                    if (StringUtils.isNotBlank(var)) {
                        FormulaGetValueHandle formulaGetValueHandle = vars.get(var);
                        // A name missing from vars adds nothing. A null value from the handle is
                        // appended as the text "null", as StringBuilder.append(Object) does.
                        if (formulaGetValueHandle != null) {
                            result.append(formulaGetValueHandle.getValue(value, fieldAliasInfos));
                        }
                    }
                    if (secondStr.length > 1) {
                        result.append(secondStr[1]);
                    }
                } else {
                    result.append(newStr);
                }
            }
        } else {
            result.append(formula);
        }
        return result.toString();
    }

    @Override
    public Map<String, Object> batchGetValue(Collection<Object[]> values, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        return null;
    }

    @Override
    public boolean isBatchGetValue() {
        return true;
    }

    @Override
    public void preSupData(SupplementaryField sf) {

    }

    /**
     * Empty when the template had no placeholders, since vars is then empty.
     */
    @Override
    public Set<String> compileFieldInfo() {
        Set<String> result = new HashSet<>(8);
        if (!vars.isEmpty()) {
            vars.values().forEach(f-> {
                    result.addAll(f.compileFieldInfo());
            });
        }
        return result;
    }

    /**
     * Splits the same way as getValue but starts at piece 1, so text before the first '{' is never
     * taken as a name. A name used twice maps to one handle.
     */
    private void compilerFormula() {

        if (StringUtils.isBlank(expressionValue)) {
            return;
        }
        VchTplExpression expression = SerializationUtils.fromJsonString(expressionValue, VchTplExpression.class);
        if (expression == null) {
            return;
        }
        String formula = expression.getExpression();
        if (formula.contains("{")) {
            String[] split = formula.split("\\{");
            for (int i = 1; i < split.length; i++) {
                String newStr = split[i];
                if (newStr.contains("}")) {
                    String[] secondStr = newStr.split("\\}");
                    String var = secondStr[0];
                    if (StringUtils.isNotBlank(var)) {
                        // Each handle gets only the placeholder name as its formula text.
                        vars.put(var, new FormulaGetValueHandle(var, Boolean.FALSE));
                    }
                }
            }
        }
    }
}
