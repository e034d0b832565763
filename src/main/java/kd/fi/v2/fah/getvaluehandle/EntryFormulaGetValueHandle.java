/*
 * Evaluates one spreadsheet-style formula against a data row. The formula is stored as JSON
 * holding an expression. On each getValue call the handle parses the JSON, extracts the variable
 * names, parses the formula and runs a user-defined-function visitor over it. It then fills a
 * context with each variable's value, read from the row at that alias's read position, and runs
 * the formula engine. Parse failures and evaluation failures are both rethrown as business
 * exceptions that carry the formula text and a localized message.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.entity.function.UDFunctionVisitor;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.formula.FormulaEngine;
import kd.bos.formula.excel.Expr;
import kd.bos.formula.excel.UDFunction;
import kd.fi.ai.VchTplExpression;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetEntry;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

/**
 * 公式取值
 */
public class EntryFormulaGetValueHandle implements IGetValueHandle {

    /** 字段的公式编号*/
    protected String expressionValue;

    protected Map<String, Object> cacheMap = new HashMap<>(1000);

    public EntryFormulaGetValueHandle(DynamicExtractFieldValueSetEntry configEntry) {
        this.expressionValue = configEntry.getExpressionValue();
    }

    /**
     * JSON parsing, variable extraction and formula parsing all repeat on every call. Nothing
     * parsed is kept between rows.
     */
    @Override
    public Object getValue(Object[] value, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        Object result = null;
        if (StringUtils.isBlank(expressionValue)) {
            return null;
        }
        // The JSON must deserialize to a non-null object, because only blank input is screened
        // above.
        VchTplExpression expression = SerializationUtils.fromJsonString(expressionValue, VchTplExpression.class);
        String formula = expression.getExpression();
        String[] varStrings = new String[] {};
        // 公式变量名-对应所表示的数据在流水中的位置
        Expr parseFormula;
        try {
            varStrings = FormulaEngine.extractVariables(formula);
            parseFormula = FormulaEngine.parseFormula(formula);

            UDFunctionVisitor visitor = new UDFunctionVisitor();
            parseFormula.accept(visitor);
        } catch (Throwable exp) {
            StringBuilder sb = new StringBuilder();
            sb.append(formula);
            sb.append("  \r\n");
            sb.append(String.format(ResManager.loadKDString("表达式解析出错：“%s”。", "EntryFormulaGetValueHandle_0", "fi-ai-business", new Object[0]), exp.getMessage()));
            // Catching Throwable turns any parse failure, errors included, into one business
            // exception. Its text is the formula, a line break, then the localized message.
            throw new KDBizException(exp, BosErrorCode.expressionParseFailed, new Object[] {sb.toString()});
        }
        Map<String, Object> ctx = new HashMap<>(varStrings.length);
        for (String var : varStrings) {
            // 表达式中会配置 C1,C2...对应的是字段名，这里取数取当前字段名位置对应的数组取值
            Object valueData = value[fieldAliasInfos.get(var).getReadPos()];
            ctx.put(var, valueData);
        }
        try {
            // parseFormula 表达式
            // ctx 上下文的参数
            // funcInstances udf函数
            BOSUDFunction[] funcInstances = null;
            result = FormulaEngine.execExcelFormula(parseFormula, ctx, (UDFunction[]) (Object) funcInstances);
        } catch (Throwable exp) {
            StringBuilder sb = new StringBuilder();
            sb.append(formula);
            sb.append("  \r\n");
            sb.append(String.format(ResManager.loadKDString("表达式取值出错：“%s”。", "EntryFormulaGetValueHandle_1", "fi-ai-business", new Object[0]), exp.getMessage()));
            throw new KDBizException(exp, BosErrorCode.expressionParseFailed, new Object[] {sb.toString()});
        }
        return result;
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
     * These variable names are the field aliases each row must carry for getValue to succeed. A
     * blank expression needs none.
     */
    @Override
    public Set<String> compileFieldInfo() {
        Set<String> result = new HashSet<>(8);
        if (StringUtils.isBlank(expressionValue)) {
            return result;
        }
        VchTplExpression expression = SerializationUtils.fromJsonString(expressionValue, VchTplExpression.class);
        // 表达式变量名称，C1,C2...
        String[] varStrings = FormulaEngine.extractVariables(expression.getExpression());
        for (String var : varStrings) {
            result.add(var);
        }
        return result;
    }
}
