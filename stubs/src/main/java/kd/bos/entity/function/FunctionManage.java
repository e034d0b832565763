// Stands in for the host platform's class: a function library's functions by name.
package kd.bos.entity.function;

import java.util.LinkedHashMap;
import java.util.Map;

public class FunctionManage {

    private final Map<String, Object> funcMap = new LinkedHashMap<>();

    private FunctionManage(FunctionTypes types) {
        if (types != null) {
            for (BOSUDFunction function : types.getFunctions()) {
                funcMap.put(function.getName(), function);
            }
        }
    }

    public static FunctionManage get(FunctionTypes types) {
        return new FunctionManage(types);
    }

    /**
     * Function name to its prototype (a BOSUDFunction, whose getInstance makes the instance to call).
     */
    public Map<String, Object> getFuncMap() {
        return funcMap;
    }
}
