/*
 * Loads one page of an entry grid straight from the database. onFetchPageData joins the event
 * header, event line and accounting entry tables, limited to the entry ids stored
 * Base64-serialized in the page cache under "totalDataCache". It then passes the result set, page
 * offset and page size to FahBizDataQuery.queryRows to fill the model. setPageRows sets a reset
 * flag in the page cache before fetching, so a page-size change restarts at page 1, and
 * onFetchPageData consumes and removes that flag.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.EntryGrid;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 业务维度分录表格控件，按分页查询事件分录数据
 *
 */
public class FahBizDimEntryGridControl extends EntryGrid {

    /**
     * Page-cache key whose value "true" sends the next fetch back to page 1; setPageRows writes it
     * and it is removed after one use.
     */
    private static final String RESET_CURRENT_PAGE_INDEX = "resetCurrentPageIndex";
	/**
	 * 分页获取数据
	 * pageIndex 从1开始
	 */
	protected boolean onFetchPageData(int pageIndex, int pageRows) {
		// 重置分页, pageIndex还原为1，第一次加载为1
        String reset = getView().getPageCache().get(RESET_CURRENT_PAGE_INDEX);
        if (StringUtils.isEquals(Boolean.TRUE.toString(),reset)){
			pageIndex = 1;
			getView().getPageCache().remove(RESET_CURRENT_PAGE_INDEX);
		}
		//表格开始行索引
		int startRowIndex = (pageIndex - 1) * pageRows;
		
		IDataModel dataModel = getModel();
		DynamicObject dataEntity = dataModel.getDataEntity(true);
		DynamicObjectCollection rows = dataModel.getEntryEntity(getKey());
		// The entry collection is emptied so it holds only what the query step below adds for this
		// page.
		rows.clear();
		SqlBuilder sb1 = new SqlBuilder();
        sb1.append("select tr.fnumber,tr.forgid,tr.fcreatetime,tr.fid eventid,tr.fsrc_billno,tr.fsrc_billid,tr.fevtclassid,tr.fevttypeid,te.fentryid evtlineid,te.flinetypeid,te.fsrcbillentryid,te.fdimgrpvalid,th.fbooktypeid,th.forgid org,th.fperiodid,tl.faccountid,tl.fassgrpid from t_fah_event_header tr join t_fah_event_line te on tr.fid = te.fid left join t_fah_ae_headers th on tr.fid = th.fsrceventid left join t_fah_ae_lines tl on th.fid = tl.fid ");
        String totalDataIdsCache = (String)this.getView().getPageCache().get("totalDataCache");
        if (!StringUtils.isEmpty(totalDataIdsCache)) {
            Set<Long> totalDataIds = (Set)SerializationUtils.deSerializeFromBase64(totalDataIdsCache);
            sb1.appendIn(" where te.fentryid", totalDataIds.toArray());
        } else {
            // Without cached ids the condition is always false, so the grid gets an empty page
            // instead of every event line.
            sb1.append("where 1!=1");
        }
		
		// The SQL is not paged; the offset, e.g. page 3 with 20 rows giving (3-1)*20 = 40, is
		// passed to queryRows instead.
		DataSet dataSet = DB.queryDataSet(getClass().getName(), FAHCommonConstant.AI, sb1);
        try {
            // Collection rows are indexed from 0 within the page, while the absolute start row is
            // recorded in the entity state below.
            rows.setStartRowIndex(0); // 分录起始行索引重置为0

            dataModel.beginInit();
            //查询单据分录维度值，填充到单据模型中
            FahBizDataQuery.queryRows(dataModel, pageRows, startRowIndex, dataSet, this.getView().getPageCache().get("DimColumnList"));

            //设置当前页起始行号
            dataEntity.getDataEntityState().setEntryStartRowIndex(getKey(), startRowIndex);
            //每页显示数量
            dataEntity.getDataEntityState().setEntryPageSize(getKey(), pageRows);
        } finally {
            // endInit and closing the data set sit in finally so both happen even if queryRows
            // throws.
            dataModel.endInit();
            if (dataSet != null) {
                dataSet.close();
            }
        }
		return true;
	}

	/**
	 * 设置每页显示记录数
	 */
	@Override
	public void setPageRows(int pageRows) {
        AbstractGrid.GridState entryState = this.getEntryState();
        getView().getPageCache().put("resetCurrentPageIndex", Boolean.TRUE.toString());
		int currentPageIndex = entryState.getCurrentPageIndex();
		// onFetchPageData returns true whenever it doesn't throw, so the grid's own page size is
		// updated only after a successful fetch.
		boolean flag = onFetchPageData(currentPageIndex, pageRows);
		if (flag) {
			super.setPageRows(pageRows);
		}
	}
}
