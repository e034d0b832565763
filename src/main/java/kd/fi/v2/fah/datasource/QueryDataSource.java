/*
 * Reads rows of the single entity named at construction, limited to a given set of primary-key
 * values, through the ORM query service. Each query method looks up that entity's metadata to get
 * the primary-key property name, builds a "pk in IDs" filter, may add an entry or extra filter to
 * it, and passes selector, order and top to queryDataSet. Empty IDs, a blank selector or a blank
 * entity name give null instead of a query.
 */
package kd.fi.v2.fah.datasource;

import java.util.Collection;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.models.event.eventrule.EventRuleLineGroup;

@Deprecated
public class QueryDataSource implements IQueryDataSource {

    /**
     * Main entity that every method queries; if it is blank, each method returns null.
     */
    private final String sourceEntityName;

    public QueryDataSource(String sourceEntityName) {
        this.sourceEntityName = sourceEntityName;
    }

    @Override
    public DataSet queryDataFromRule(Collection<Object> IDs, EventRuleLineGroup ruleGroup, String orderby, int top) {
        // IDs must be non-null because isEmpty is called on it directly; the rule group's SQL
        // prefix is used as the field list.
        if (IDs.isEmpty() || null == ruleGroup || StringUtils.isBlank(sourceEntityName)) return null;
        return queryDataFromSelector(IDs, ruleGroup.getSqlPrefix(), orderby, top);
    }

    @Override
    public DataSet queryDataFromSelector(Collection<Object> IDs, String selector, String orderby, int top) {
        if (IDs.isEmpty() || StringUtils.isBlank(selector) || StringUtils.isBlank(sourceEntityName)) return null;
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(sourceEntityName);
        IDataEntityProperty pkProperty = dataEntityType.getPrimaryKey();
        String pkPropName = pkProperty.getName();

        // IDs are matched against the primary key, whatever that property is named on this entity.
        QFilter billIdsFilter = new QFilter(pkPropName, "in", IDs);
        return QueryServiceHelper.queryDataSet("kd.fi.v2.fah.datasource.QueryDataSource", sourceEntityName ,selector, new QFilter[]{billIdsFilter}, orderby, top);
    }

    @Override
    public DataSet queryEntryDataFromSelector(Collection<Long> IDs, String sourceEntityName, Collection<Long> entryIds, String selector, String orderby, int top) {
        // The parameter sourceEntityName names the entry to filter on and hides the field; the
        // guard and the metadata lookup use only the field, which is the main entity.
        if (IDs.isEmpty() || StringUtils.isBlank(selector) || StringUtils.isBlank(this.sourceEntityName)) return null;
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(this.sourceEntityName);
        IDataEntityProperty pkProperty = dataEntityType.getPrimaryKey();
        String pkPropName = pkProperty.getName();

        QFilter billIdsFilter = new QFilter(pkPropName, "in", IDs);
        //子表数据过滤
        if(!this.sourceEntityName.equals(sourceEntityName) && StringUtils.isNotBlank(sourceEntityName) && null != entryIds && !entryIds.isEmpty()) {
            //子分录id
            EntityType entityType = dataEntityType.getAllEntities().get(sourceEntityName);
            // An entry missing from getAllEntities gives null, fails instanceof and takes the
            // plain-entry branch. A sub-entry is reached through its parent: sub-entry "sub" under
            // entry "entry" gives "entry.sub.id", and plain entry "entry" gives "entry.id".
            if (entityType instanceof SubEntryType) {
                billIdsFilter.and(new QFilter(entityType.getParent().getName()+ '.' + sourceEntityName + ".id", "in", entryIds));
            }else{
                billIdsFilter.and(new QFilter(sourceEntityName + ".id", "in", entryIds));
            }
        }

        return QueryServiceHelper.queryDataSet("kd.fi.v2.fah.datasource.QueryDataSource", this.sourceEntityName ,selector, new QFilter[]{billIdsFilter}, orderby, top);
    }

    @Override
    public DataSet queryBillDataInfo(Collection<Object> IDs, QFilter filter, String selector, String orderby, int top) {
        if (IDs.isEmpty() || StringUtils.isBlank(selector) || StringUtils.isBlank(sourceEntityName)) return null;
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(sourceEntityName);
        IDataEntityProperty pkProperty = dataEntityType.getPrimaryKey();
        String pkPropName = pkProperty.getName();

        QFilter billIdsFilter = new QFilter(pkPropName, "in", IDs);
        //过滤条件
        if(null != filter) {
            // The extra filter is ANDed onto the ID filter, so a row must match both.
            billIdsFilter.and(filter);
        }

        return QueryServiceHelper.queryDataSet("kd.fi.v2.fah.datasource.QueryDataSource.queryBillDataInfo", this.sourceEntityName ,selector, new QFilter[]{billIdsFilter}, orderby, top);
    }

}
