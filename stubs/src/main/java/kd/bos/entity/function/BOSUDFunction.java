// Stands in for the host platform's class: a user-defined formula function of a function library; each
// evaluation works on an instance made for its expression context.
package kd.bos.entity.function;

import kd.bos.entity.botp.runtime.CRExpressionContext;
import kd.bos.formula.excel.UDFunction;

public abstract class BOSUDFunction implements UDFunction {

    /**
     * An instance of this function bound to the context of the expression being evaluated.
     */
    public abstract BOSUDFunction getInstance(CRExpressionContext context);
}
