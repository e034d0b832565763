// Stands in for the host platform's class: a user-defined function a formula may call by name.
package kd.bos.formula.excel;

public interface UDFunction {

    /**
     * The name the formula calls the function by.
     */
    String getName();

    /**
     * The function's value for the evaluated arguments.
     */
    Object call(Object[] args);
}
