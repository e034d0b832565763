package kd.fi.v2.fah.constant;

import kd.bos.db.DBRoute;

/**
 * 公共常量: 数据库路由
 */
public class FAHCommonConstant {

    /**
     * 智能会计(事件、分录、任务)的数据库
     */
    public static final DBRoute AI = DBRoute.of("ai");

    /**
     * 总账凭证的数据库
     */
    public static final DBRoute FI = DBRoute.of("fi");
}
