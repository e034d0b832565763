/*
 * Keeps in the page cache, under createOrg, the org that new schemes are created under, stored as
 * a string.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import kd.bos.context.RequestContext;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;

/**
 * 事件分流方案列表：新增的方案以列表过滤的组织为创建组织，未按组织过滤时取当前组织
 */
public class FahEventDispatchSchemeList extends AbstractListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        Object createOrg = RequestContext.get().getOrgId();
        // If several "org.id =" filters exist, the last one wins; filters with any other operator
        // are ignored.
        for (QFilter filter : e.getQFilters()) {
            if ("org.id".equals(filter.getProperty()) && "=".equals(filter.getCP())) {
                createOrg = filter.getValue();
            }
        }
        this.getPageCache().put("createOrg", String.valueOf(createOrg));
    }
}
