/*
 * Fills one page of an entry grid on a form from a data set of event line rows. The method clears
 * the entry collection, adds one new row per data set row and sets either the error-line fields or
 * the normal line fields on it. It then records the total row count on the entity state,
 * optionally resets paging and refreshes the view, and finally clears the model's changed flag.
 */
package kd.fi.v2.fah.util;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;

public class EventShowUtils {

    public static void setValueToPageBySplitPage(IFormView view, String entryentity, IDataModel dataModel, DataSet dataSet, boolean isQueryTemp, int startRowIndex, int rowCount, boolean isInit) {
        EntryGrid grid = (EntryGrid)view.getControl(entryentity);
        int pageRow = grid.getPageRow();
        DynamicObject dataEntity = dataModel.getDataEntity(true);
        // The collection is cleared and its start index set to 0 so that the counter i matches
        // each newly created row's index.
        DynamicObjectCollection entryEntities = dataEntity.getDynamicObjectCollection(entryentity);
        entryEntities.clear();
        entryEntities.setStartRowIndex(0);
        int i =0;
        dataModel.beginInit();
        try {
            // Each data set row adds one entry row at index i, and i is incremented only after all
            // of that row's values are set.
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                dataModel.createNewEntryRow(entryentity);
                // The error entry uses its own error-prefixed field keys. The status columns are
                // written only for the other entry.
                if ("erroreventlineentry".equals(entryentity)) {
                    dataModel.setValue("errorlinetype", row.get("fLineTypeId"), i);
                    dataModel.setValue("errororiamount", row.get("famount"), i);
                    dataModel.setValue("errorcurrency", row.get("fcurrencyid"), i);
                    dataModel.setValue("erroreventlineid", row.get("fEntryId"), i);
                } else {
                    dataModel.setValue("linetype", row.get("fLineTypeId"), i);
                    dataModel.setValue("oriamount", row.get("famount"), i);
                    dataModel.setValue("currency", row.get("fcurrencyid"), i);
                    dataModel.setValue("eventlineid", row.get("fEntryId"), i);
                    // Temp-table rows carry a message and a stored line status. Otherwise the
                    // business status is copied and linestatus is set to the char '2'.
                    if (isQueryTemp) {
                        dataModel.setValue("failurereason", row.getString("fmsg"), i);
                        dataModel.setValue("linestatus", row.getString("fLineStatus"), i);
                    } else {
                        dataModel.setValue("businessdatastatus", row.get("fBizLineStatus"), i);
                        dataModel.setValue("linestatus", '2', i);
                    }
                }
                i++;
            }
        } finally {
            // The data set is closed in finally, even if a setValue call throws.
            dataSet.close();
        }
        dataModel.endInit();
        // The row count is set to the caller's total, not to i, so the grid can report rows beyond
        // the page just loaded.
        dataEntity.getDataEntityState().setEntryRowCount(entryentity, rowCount);
        // On first load the pager is set to page 1 with the grid's page size, and the entry is
        // redrawn.
        if (isInit) {
            grid.getEntryState().setCurrentPageIndex(1);
            dataEntity.getDataEntityState().setEntryPageSize(entryentity, pageRow);
            view.updateView(entryentity);
        }
        // Marks the model unchanged so that loading rows is not treated as a user edit.
        dataModel.setDataChanged(false);
    }

}
