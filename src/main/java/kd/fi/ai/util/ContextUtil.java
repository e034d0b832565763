/*
 * Reads the current user's id from the platform's current request context.
 */
package kd.fi.ai.util;

import kd.bos.context.RequestContext;

/**
 * 当前请求上下文的信息
 */
public class ContextUtil {

    /**
     * 当前用户id
     */
    public static Long getUserId() {
        return RequestContext.get().getCurrUserId();
    }
}
