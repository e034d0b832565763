// Stands in for the host platform's class: who and where the current request runs (user, org, account); one per thread.
package kd.bos.context;

import java.io.Serializable;

/**
 * When no context is set, this stub makes one with fixed user, org and account values, where the
 * platform takes them from the signed-in session.
 */
public class RequestContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final InheritableThreadLocal<RequestContext> CURRENT = new InheritableThreadLocal<>();

    private long currUserId = 1L;
    private long orgId = 100000L;
    private String accountId = "sample";

    public static RequestContext get() {
        return getOrCreate();
    }

    public static RequestContext getOrCreate() {
        RequestContext context = CURRENT.get();
        if (context == null) {
            context = new RequestContext();
            CURRENT.set(context);
        }
        return context;
    }

    public static void set(RequestContext context) {
        CURRENT.set(context);
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
