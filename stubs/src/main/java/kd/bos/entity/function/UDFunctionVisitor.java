// Stands in for the host platform's class: collects the names of the functions a parsed formula calls.
package kd.bos.entity.function;

import java.util.LinkedHashSet;
import java.util.Set;

public class UDFunctionVisitor {

    private final Set<String> funcNames = new LinkedHashSet<>();

    public void visitFunction(String name) {
        funcNames.add(name);
    }

    public Set<String> getFuncNames() {
        return funcNames;
    }
}
