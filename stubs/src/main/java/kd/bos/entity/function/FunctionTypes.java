// Stands in for the host platform's class: the functions of one function library.
package kd.bos.entity.function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FunctionTypes {

    private final List<BOSUDFunction> functions;

    public FunctionTypes(BOSUDFunction... functions) {
        this.functions = new ArrayList<>(Arrays.asList(functions));
    }

    List<BOSUDFunction> getFunctions() {
        return functions;
    }
}
