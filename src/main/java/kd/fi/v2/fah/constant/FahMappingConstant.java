package kd.fi.v2.fah.constant;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 映射及分发规则的常量
 */
public class FahMappingConstant {

    /**
     * 未设置生效日期时的默认生效日期：1900-01-01，即一直生效
     */
    public static final Date effectDate = new GregorianCalendar(1900, 0, 1).getTime();

    /**
     * 未设置失效日期时的默认失效日期：2999-12-31，即永不失效
     */
    public static final Date expireDate = new GregorianCalendar(2999, 11, 31).getTime();
}
