/*
 * Serializable filter type that declares only its serialVersionUID, with no fields or behaviour of
 * its own.
 */
package kd.fi.v2.fah.sqlbuilder.filter;

import java.io.Serializable;

/**
 * 单据的自定义查询过滤条件
 */
public class SimpleQFilter implements Serializable {

    private static final long serialVersionUID = 1L;
}
