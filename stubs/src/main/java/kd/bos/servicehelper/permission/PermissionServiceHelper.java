// Stands in for the host platform's class: a user's permission items, read from the grants table t_perm_orgperm
// (user, app, entity, permission item, org; org 0 grants every org).
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.permission.api.HasPermOrgResult;

public class PermissionServiceHelper {

    private static final String SELECT_ORGS = "select forgid from t_perm_orgperm"
            + " where fuserid = ? and fappid = ? and fentitynum = ? and fpermitemid = ?";

    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNum, String permItemId) {
        List<Long> orgs = DB.query(DBRoute.of("sys"), SELECT_ORGS, new Object[] {userId, appId, entityNum, permItemId}, rs -> {
            List<Long> ids = new ArrayList<>();
            while (rs.next()) {
                ids.add(rs.getLong(1));
            }
            return ids;
        });
        boolean all = orgs.removeIf(org -> org == 0L);
        return new HasPermOrgResult(all, orgs);
    }

    /**
     * True when the user holds the item on at least one org.
     */
    public static boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        HasPermOrgResult result = getAllPermOrgs(userId, appId, entityNum, permItemId);
        return result.hasAllOrgPerm() || !result.getHasPermOrgs().isEmpty();
    }
}
