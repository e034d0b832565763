// Stands in for the host platform's class: the grid that shows an entry's rows, a page at a time.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.report.CellStyle;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.mvc.FormDataModel;
import kd.bos.mvc.form.FormView;

public class EntryGrid extends AbstractGrid {

    private int pageRow = 100;
    private int[] selectRows = new int[0];
    private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();
    private final Map<String, Object> columnProperties = new HashMap<>();
    private final Map<String, CellStyle> cellStyles = new HashMap<>();

    public int getPageRow() {
        return pageRow;
    }

    public void setPageRow(int pageRow) {
        this.pageRow = pageRow;
    }

    /**
     * The rows a page shows from now on.
     */
    public void setPageRows(int pageRows) {
        this.pageRow = pageRows;
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    /**
     * The host side: the user selects rows.
     */
    public void selectRows(int... rows) {
        this.selectRows = rows;
    }

    public void addRowClickListener(RowClickEventListener listener) {
        rowClickListeners.add(listener);
    }

    /**
     * The host side: the user clicks a row, which becomes the selected and current row of the entry; -1 clears the
     * selection. The listeners hear it.
     */
    public void clickRow(int row) {
        ((FormView) view).beginRequest();
        selectRows = row < 0 ? new int[0] : new int[] {row};
        if (row >= 0) {
            ((FormDataModel) getModel()).setEntryCurrentRowIndex(key, row);
        }
        RowClickEvent event = new RowClickEvent(this, row);
        for (RowClickEventListener listener : rowClickListeners) {
            listener.entryRowClick(event);
        }
    }

    /**
     * Sets a property of a field's column (e.g. "tips").
     */
    public void setColumnProperty(String fieldKey, String property, Object value) {
        columnProperties.put(fieldKey.toLowerCase() + "." + property, value);
    }

    /**
     * The host side: a property of a field's column, null when not set.
     */
    public Object getColumnProperty(String fieldKey, String property) {
        return columnProperties.get(fieldKey.toLowerCase() + "." + property);
    }

    public void setCellStyle(List<CellStyle> styles) {
        for (CellStyle style : styles) {
            cellStyles.put(style.getFieldKey().toLowerCase() + "#" + style.getRow(), style);
        }
    }

    /**
     * The host side: how the cell of a field on a row is drawn, null when no style is set.
     */
    public CellStyle getCellStyle(String fieldKey, int row) {
        return cellStyles.get(fieldKey.toLowerCase() + "#" + row);
    }

    /**
     * A page of rows is asked for (pageIndex from 1): by default the entry's rows are all in the model, and the page
     * is where they start.
     */
    protected boolean onFetchPageData(int pageIndex, int pageRows) {
        getModel().getDataEntity(true).getDataEntityState().setEntryStartRowIndex(key, (pageIndex - 1) * pageRows);
        getModel().getDataEntity(true).getDataEntityState().setEntryPageSize(key, pageRows);
        return true;
    }

    /**
     * The host side: the user turns to a page (from 1).
     */
    public void fetchPage(int pageIndex) {
        ((FormView) view).beginRequest();
        getEntryState().setCurrentPageIndex(pageIndex);
        onFetchPageData(pageIndex, pageRow);
    }
}
