// Stands in for the host platform's class: the grid that shows an entry's rows, a page at a time.
package kd.bos.form.control;

public class EntryGrid extends AbstractGrid {

    private int pageRow = 100;
    private int[] selectRows = new int[0];

    public int getPageRow() {
        return pageRow;
    }

    public void setPageRow(int pageRow) {
        this.pageRow = pageRow;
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
}
