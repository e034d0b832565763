// Stands in for the host platform's class: parses and evaluates the plain formulas of the host (arithmetic,
// comparisons, text joining, variables and calls to the user-defined functions handed in).
package kd.bos.formula;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.formula.excel.Expr;
import kd.bos.formula.excel.UDFunction;

public class FormulaEngine {

    /**
     * The distinct variable names of the formula, in the order they first appear; none for a blank formula.
     */
    public static String[] extractVariables(String formula) {
        if (formula == null || formula.trim().isEmpty()) {
            return new String[0];
        }
        Set<String> names = new LinkedHashSet<>();
        parseFormula(formula).collectVariables(names);
        return names.toArray(new String[0]);
    }

    public static Expr parseFormula(String formula) {
        return Expr.parse(formula);
    }

    /**
     * The value of the parsed formula, reading variables from the map and calling the given functions.
     */
    public static Object execExcelFormula(Expr expr, Map<String, Object> variables, UDFunction[] functions) {
        Map<String, UDFunction> byName = new HashMap<>();
        if (functions != null) {
            for (UDFunction function : functions) {
                if (function != null) {
                    byName.put(function.getName().toUpperCase(), function);
                }
            }
        }
        return expr.evaluate(variables, byName);
    }
}
