/*
 * Object-typed formula handler that adds nothing to FormulaGetHandle; AccountGetFromMapHandle
 * keeps a list of these as mapping inputs.
 */
package kd.fi.ai.mservice.builder.getvaluehandle;

import kd.fi.ai.mservice.builder.getvaluemode.FormulaMode;

/**
 * 科目映射的一个输入：由表达式算出
 */
public class AccGetFromMappingExpHandel extends FormulaGetHandle<Object> {

    public AccGetFromMappingExpHandel(FormulaMode<Object> expMode) {
        super(expMode);
    }
}
