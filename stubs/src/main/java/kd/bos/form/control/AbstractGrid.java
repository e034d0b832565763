// Stands in for the host platform's class: a grid control and its paging state.
package kd.bos.form.control;

import java.io.Serializable;

public class AbstractGrid extends Control {

    private final GridState entryState = new GridState();

    public GridState getEntryState() {
        return entryState;
    }

    public static class GridState implements Serializable {

        private static final long serialVersionUID = 1L;

        private int currentPageIndex = 1;

        public int getCurrentPageIndex() {
            return currentPageIndex;
        }

        public void setCurrentPageIndex(int currentPageIndex) {
            this.currentPageIndex = currentPageIndex;
        }
    }
}
