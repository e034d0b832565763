/*
 * Holds the exchange-rate value mode given to the constructor and hands it back unchanged from
 * getValueMode. The mode can be null when none was set.
 */
package kd.fi.ai.mservice.builder.getvaluehandle;

import java.math.BigDecimal;

import kd.fi.ai.mservice.builder.getvaluemode.IGetValueMode;

/**
 * 汇率的取值
 */
public class RateGetHandle extends AbstractGetValueHandle<BigDecimal> {

    /** 汇率的取值方式；未设置时为 null */
    private final IGetValueMode<BigDecimal> valueMode;

    public RateGetHandle(IGetValueMode<BigDecimal> valueMode) {
        this.valueMode = valueMode;
    }

    public IGetValueMode<BigDecimal> getValueMode() {
        return valueMode;
    }
}
