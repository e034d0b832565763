/*
 * Plain serializable bean that carries one expression string; it does no parsing, so whether the
 * text is a formula or dynamic text is left to its readers.
 */
package kd.fi.ai;

import java.io.Serializable;

/**
 * 取值表达式：以JSON保存在取值配置中，expression为公式文本，如 "qty*price"，或动态文本 "No.{billno}"
 */
public class VchTplExpression implements Serializable {

    private static final long serialVersionUID = 1L;

    private String expression;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
