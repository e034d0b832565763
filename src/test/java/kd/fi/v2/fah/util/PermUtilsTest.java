/*
 * Checks PermUtils.getAllPermOrgs and hasPermission for a test user granted NEW on three orgs of
 * the dispatch scheme. Four orgs are saved for the scheme, each with a custom flag, and org 100000
 * is set as the model's create org. With isCustomed the test expects only the create org and
 * custom-flagged granted orgs. Without it, the test expects every granted org. The current user is
 * switched for the test and restored in finally.
 */
package kd.fi.v2.fah.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.example.SampleData;
import kd.bos.mvc.FormDataModel;
import kd.fi.ai.enums.PermissonType;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.dao.flex.MappingValueDaoImpl;
import kd.fi.v2.fah.models.MappingValueTypeOrg;

/**
 * The orgs of a scheme the current user may use: the granted ones among the scheme's orgs, and with isCustomed only
 * the create org and the custom ones.
 */
class PermUtilsTest {

    private static final String SCHEME = "fah_evt_dispatch_scheme";

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    @Test
    void customedOrgsAreTheCreateOrgAndCustomOnesThatTheUserIsGranted() {
        // The original user is saved so the finally block can restore it for later tests.
        long user = RequestContext.get().getCurrUserId();
        RequestContext.get().setCurrUserId(980099L);
        try {
            for (long org : new long[]{100000L, 100002L, 100003L}) {
                // NEW is granted on 100000, 100002 and 100003 only; 100001 gets no grant.
                DB.execute(FAHCommonConstant.AI, "insert into t_perm_orgperm values (980099, ?, ?, ?, ?)",
                        new Object[]{PermUtils.FAH_APPID, SCHEME, PermissonType.NEW.getPermId(), org});
            }
            // The custom flags are true for 100000, 100001 and 100003, and false for 100002.
            new MappingValueDaoImpl().saveValMapOrg(Arrays.asList(
                    new MappingValueTypeOrg(100000L, null, null, null, null, true),
                    new MappingValueTypeOrg(100001L, null, null, null, null, true),
                    new MappingValueTypeOrg(100002L, null, null, null, null, false),
                    new MappingValueTypeOrg(100003L, null, null, null, null, true)), 980001L, SCHEME);
            FormDataModel model = new FormDataModel(EntityMetadataCache.getDataEntityType(SCHEME));
            model.setValue("org", 100000L);

            // 100001 is custom but not granted, and 100002 is granted but not custom, so only
            // 100000 and 100003 remain.
            assertEquals(set(100000L, 100003L), PermUtils.getAllPermOrgs(model, null, true, SCHEME, 980001L));
            // Without isCustomed, every granted org of the scheme is returned.
            assertEquals(set(100000L, 100002L, 100003L), PermUtils.getAllPermOrgs(model, null, false, SCHEME, 980001L));
            assertTrue(PermUtils.hasPermission(PermissonType.NEW.getPermId(), SCHEME));
            // Only NEW was granted, so DISABLE is denied.
            assertFalse(PermUtils.hasPermission(PermissonType.DISABLE.getPermId(), SCHEME));
        } finally {
            RequestContext.get().setCurrUserId(user);
        }
    }

    private static Set<Long> set(Long... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }
}
