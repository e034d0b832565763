/*
 * Runs a business-dimension query and pages its event entries into the result entry entity. click
 * runs the query under a new batch id, reads the matched ids back from that batch's pushed status,
 * and caches them with the filter's dimension codes. queryRows later fills one page from a data
 * set, adds the dimension texts and records the total row count.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.fi.v2.fah.dao.BizDimDao;
import kd.fi.v2.fah.task.FahTaskStatusPushService;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 业务维度查询：查询到的事件分录按页填入结果单据体
 */
public class FahBizDataQuery extends AbstractFormPlugin {

    /**
     * 结果单据体
     */
    private static final String ENTRYENTITY = "entryentity";
    private static final String BTN_QUERY = "btnquery";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(BTN_QUERY);
    }

    /**
     * 查询：按表单的过滤条件查找事件分录，读回推送的分录id(无维度组合命中时为 null)存入页面缓存 totalDataCache，
     * 过滤条件中维度的编码(小写)作为维度列存入 DimColumnList，结果单据体显示第1页
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // Each query gets its own batch id, which ties the query to the status read back below.
        long batchId = DB.genLongId("t_fah_dim_query_batch");
        BizDimDao.queryBizDimDateSet(this.getModel(), batchId);
        // The status is read after the query for the same batch id; its data entry is a Base64
        // string holding a map that carries the ids list.
        Map<String, Object> status = new FahTaskStatusPushService("FahBizDataQuery", batchId).getStatus();
        Map<String, Object> data = SerializationUtils.deSerializeFromBase64((String) status.get("data"));
        List<Long> ids = (List<Long>) data.get("ids");
        // A missing ids list is stored as an empty set, so the cache entry exists after every
        // query that completes.
        this.getPageCache().put("totalDataCache", SerializationUtils.serializeToBase64(ids == null ? new HashSet<>() : new HashSet<>(ids)));
        // Filter rows without a dimension type are skipped. Codes are lowercased because queryRows
        // uses them both as entry field keys and as keys into the dimension text map.
        List<String> dimColumns = this.getModel().getEntryEntity("asstacttypeentry").stream().filter(o -> o.get("asstacttype") != null)
                .map(o -> o.getString("asstacttype.number").toLowerCase()).collect(Collectors.toList());
        this.getPageCache().put("DimColumnList", SerializationUtils.serializeToBase64(dimColumns));
        FahBizDimEntryGridControl grid = this.getControl(ENTRYENTITY);
        grid.setPageRows(grid.getPageRow());
    }

    /**
     * 把查询结果的一页填入结果单据体：跳过 startRowIndex 行，取 pageRows 行，结果的每列填入同名字段；维度列
     * (dimColumnCache 为序列化的维度编码列表)填入该行维度组合值(fdimgrpvalid)中该维度的显示值。结果的总行数记入
     * 单据体的分页状态。
     */
    public static void queryRows(IDataModel model, int pageRows, int startRowIndex, DataSet dataSet, String dimColumnCache) {
        // An empty cache value means there are no dimension columns, and the dimension step below
        // is skipped.
        List<String> dimColumns = StringUtils.isEmpty(dimColumnCache) ? Collections.emptyList()
                : SerializationUtils.deSerializeFromBase64(dimColumnCache);
        List<String> labels = dataSet.getColumnLabels();
        DynamicObjectCollection rows = model.getEntryEntity(ENTRYENTITY);
        int total = 0;
        // Every row is read, even past the page, so total ends as the full count. For example,
        // startRowIndex 40, pageRows 20 and 95 rows add rows 40 to 59 and give total 95.
        for (Row row : dataSet) {
            if (total >= startRowIndex && total < startRowIndex + pageRows) {
                DynamicObject entryRow = rows.addNew();
                for (String label : labels) {
                    entryRow.set(label, row.get(label));
                }
            }
            total++;
        }
        if (!dimColumns.isEmpty() && !rows.isEmpty()) {
            // One lookup covers all entry rows. A group id with no dimension data leaves that
            // row's dimension fields null.
            List<Long> dimGrpValIds = rows.stream().map(o -> o.getLong("fdimgrpvalid")).collect(Collectors.toList());
            Map<Long, Map<String, String>> dimData = BizDimDao.queryDimData(dimGrpValIds);
            for (DynamicObject entryRow : rows) {
                Map<String, String> texts = dimData.getOrDefault(entryRow.getLong("fdimgrpvalid"), Collections.emptyMap());
                for (String dimColumn : dimColumns) {
                    entryRow.set(dimColumn, texts.get(dimColumn));
                }
            }
        }
        model.getDataEntity(true).getDataEntityState().setEntryRowCount(ENTRYENTITY, total);
    }
}
