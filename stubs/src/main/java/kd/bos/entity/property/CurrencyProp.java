// Stands in for the host platform's class: a field referring to a currency.
package kd.bos.entity.property;

public class CurrencyProp extends BasedataProp {

    private static final long serialVersionUID = 1L;
}
