/*
 * Evaluates an Excel-style formula against one row's values. The formula is either taken as given
 * or, in primary mode, pulled out of a JSON-serialized VchTplExpression when the handle is built.
 * Each getValue call extracts the formula's variable names, parses it, and collects the
 * user-defined function names it uses. It then binds each variable to the array slot at that
 * field's read position, creates instances of the named functions found in the DAP function
 * library, and executes the formula. Parse failures and evaluation failures both surface as
 * KDBizException. compileFieldInfo reports the variable names so the caller can supply those
 * fields.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.runtime.CRExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.entity.function.FunctionManage;
import kd.bos.entity.function.UDFunctionVisitor;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.formula.FormulaEngine;
import kd.bos.formula.excel.Expr;
import kd.bos.formula.excel.UDFunction;
import kd.fi.ai.VchTplExpression;
import kd.fi.ai.function.DapFunctionTypes;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

public class FormulaGetValueHandle implements IGetValueHandle {

    /**
     * Set only in primary mode, where it holds the JSON text; formula is the string that actually
     * gets evaluated.
     */
    protected String expressionValue;

    // 表达式
    private String formula;

    protected Map<String, Object> cacheMap = new HashMap<>(1000);

    public FormulaGetValueHandle(DynamicExtractFieldValueSetData config) {
        // The config path always treats the first entry's expression value as primary JSON.
        this(((DynamicExtractFieldValueSet) config.getFieldValueSetList().get(0)).getExpressionValue(), true);
    }

    public FormulaGetValueHandle(String expressionValue, Boolean isPrimaryExpress) {
        // True means the argument is JSON to deserialize; false means it is already the formula
        // text.
        if (isPrimaryExpress) {
            this.expressionValue = expressionValue;
            compilePrimaryExpress();
        } else {
            this.formula = expressionValue;
        }

    }

    private void compilePrimaryExpress() {
        // Blank JSON or JSON that deserializes to null leaves formula null, so getValue later
        // returns null.
        if (StringUtils.isBlank(this.expressionValue)) {
            return;
        }
        VchTplExpression expression = SerializationUtils.fromJsonString(this.expressionValue, VchTplExpression.class);
        if (expression == null) {
            return;
        }
        this.formula = expression.getExpression();
    }

    @Override
    public Object getValue(Object[] value, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        Object result = null;
        // A blank formula short-circuits before any parsing, so it never throws.
        if (StringUtils.isBlank(this.formula)) {
            return null;
        }
        String[] varStrings = new String[0];
        Expr parseFormula;
        Set<String> funcNames = new HashSet<>();
        // No parsed Expr is kept in a field, so variables, parse tree and function names are
        // rebuilt on every call.
        try {
            varStrings = FormulaEngine.extractVariables(this.formula);
            parseFormula = FormulaEngine.parseFormula(this.formula);
            UDFunctionVisitor mainEntityType = new UDFunctionVisitor();
            parseFormula.accept(mainEntityType);
            funcNames = mainEntityType.getFuncNames();
        } catch (Throwable exp) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.formula).append("  \r\n");
            sb.append(
                String.format(ResManager.loadKDString("表达式解析出错：“%s”。", "FormulaGetValueHandle_0", "fi-ai-business"),
                    exp.getMessage()));
            throw new KDBizException(exp, BosErrorCode.expressionParseFailed, sb.toString());
        }
        // Every variable must have an entry in fieldAliasInfos. For variables a and b at read
        // positions 0 and 1 and a value array {3, 4}, the context becomes {a=3, b=4}.
        Map<String, Object> ctx = new HashMap<>(varStrings.length);
        for (String var : varStrings) {
            Object valueData = value[fieldAliasInfos.get(var).getReadPos()];
            ctx.put(var, valueData);
        }
        try {
            BOSUDFunction[] funcInstances = null;
            FunctionManage funcLib = FunctionManage.get(DapFunctionTypes.get());
            // One context built with all-null arguments is shared by every function instance
            // created in this call.
            CRExpressionContext expContext = new CRExpressionContext(null, null, null);
            // With no function names, funcInstances stays null and null is what the engine
            // receives.
            if (!funcNames.isEmpty()) {
                // 初始化函数实例
                List<BOSUDFunction> instances = new ArrayList<>();
                BOSUDFunction instance;
                for (String funcName : funcNames) {
                    // Names missing from the library are skipped here, so the engine alone decides
                    // how to treat them.
                    if (funcLib.getFuncMap().containsKey(funcName)) {
                        instance = ((BOSUDFunction) funcLib.getFuncMap().get(funcName)).getInstance(expContext);
                        instances.add(instance);
                    }
                }
                funcInstances = instances.toArray(new BOSUDFunction[instances.size()]);
            }
            result = FormulaEngine.execExcelFormula(parseFormula, ctx, (UDFunction[]) funcInstances);
            return result;
        } catch (Throwable exp) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.formula).append("  \r\n");
            sb.append(
                String.format(ResManager.loadKDString("表达式取值出错：“%s”。", "FormulaGetValueHandle_1", "fi-ai-business"),
                    exp.getMessage()));
            throw new KDBizException(exp, BosErrorCode.expressionParseFailed, sb.toString());
        }
    }

    @Override
    public Map<String, Object> batchGetValue(Collection<Object[]> dynamicObjectCollection,
        BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        return null;
    }

    @Override
    public boolean isBatchGetValue() {
        return true;
    }

    @Override
    public void preSupData(SupplementaryField sf) {

    }

    @Override
    public Set<String> compileFieldInfo() {
        Set<String> result = new HashSet<>(8);
        // Variables are re-extracted from the formula text, and the set drops repeated names.
        String[] varStrings = FormulaEngine.extractVariables(this.formula);
        for (String var : varStrings) {
            result.add(var);
        }
        return result;
    }

}
