/*
 * Tests the business-dimension query form's entry grid and its query button, with the form opened
 * through FormView and no parent. The grid pages a set of found event-line ids. The first test
 * puts that set in the page cache under totalDataCache itself. The second sets org and customer
 * filters and relies on the query button to find the lines. The numbers and linesWithCustomer
 * helpers read back only the rows currently shown, so each assertion sees a single page. Rows are
 * inserted with the SQL helper of FahEventDispatchSchemePluginTest.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.example.SampleData;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;

/**
 * F17: the grid of the business-dimension query (FahBizDimEntryGridControl) shows the found event lines a page at a
 * time; a new page size starts again from the first page. D2: the query button of the form (FahBizDataQuery) searches
 * by the form's filters and the grid shows what it found.
 */
class FahBizDimEntryGridControlTest {

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    private static Object numbers(FormView form) {
        return form.getModel().getEntryEntity("entryentity").stream().map(o -> o.getString("fnumber")).collect(Collectors.toList());
    }

    @Test
    void theFoundLinesArePagedAndANewPageSizeStartsFromTheFirstPage() {
        // Three headers with one line each; the line ids 940311 to 940313 are the ones the cached
        // set lists.
        for (long i = 1; i <= 3; i++) {
            FahEventDispatchSchemePluginTest.exec("insert into t_fah_event_header (fid, fnumber, forgid) values (?, ?, 100001)", 940300L + i, "F17-" + i);
            FahEventDispatchSchemePluginTest.exec("insert into t_fah_event_line (fentryid, fid, fdimgrpvalid) values (?, ?, 0)", 940310L + i, 940300L + i);
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("fah_bizdataquery");
        FormView form = FormView.open(parameter, null);
        // A LinkedHashSet keeps insertion order, so the pages follow 940311, 940312, 940313. The
        // set is stored Base64-serialized.
        form.getPageCache().put("totalDataCache",
                SerializationUtils.serializeToBase64(new LinkedHashSet<>(Arrays.asList(940311L, 940312L, 940313L))));
        FahBizDimEntryGridControl grid = form.getControl("entryentity");

        grid.setPageRows(2);
        assertEquals(Arrays.asList("F17-1", "F17-2"), numbers(form));
        // With two rows a page, page 2 starts at index 2 and holds only the third line.
        grid.fetchPage(2);
        assertEquals(Arrays.asList("F17-3"), numbers(form));
        DataEntityState state = form.getModel().getDataEntity().getDataEntityState();
        // Expected: start index 2 (zero-based), page size 2, and a row count of 3, which counts
        // all found lines and not just the shown ones.
        assertEquals(Arrays.asList(2, 2, 3), Arrays.asList(state.getEntryStartRowIndex("entryentity"),
                state.getEntryPageSize("entryentity"), state.getEntryRowCount("entryentity")));

        // A new page size of 3 goes back to page one, which now holds all three lines, rather than
        // staying on page 2.
        grid.setPageRows(3);
        assertEquals(Arrays.asList("F17-1", "F17-2", "F17-3"), numbers(form));
    }

    @Test
    void theQueryShowsTheLinesOfTheCustomerInTheOrgAPageAtATime() {
        FahEventDispatchSchemePluginTest.org(940400L, "F17Q");
        FahEventDispatchSchemePluginTest.exec("insert into t_fah_dimgrp_values (fid, fdimgrptypeid, fidvalue1) values (940401, 5052, 2001), (940402, 5052, 2002)");
        long[] dimGrpValIds = {940401L, 940401L, 940402L, 940401L};
        for (int i = 1; i <= 4; i++) {
            FahEventDispatchSchemePluginTest.exec("insert into t_fah_event_header (fid, fnumber, forgid) values (?, ?, 940400)", 940410L + i, "F17Q-" + i);
            FahEventDispatchSchemePluginTest.exec("insert into t_fah_event_line (fentryid, fid, fdimgrpvalid) values (?, ?, ?)", 940420L + i, 940410L + i, dimGrpValIds[i - 1]);
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("fah_bizdataquery");
        FormView form = FormView.open(parameter, null);
        form.setValue("headorg", new Object[] {940400L});
        form.getModel().createNewEntryRow("asstacttypeentry");
        // The filter row gets type 5051 and a Base64-serialized list of customer ids, here just
        // 2001.
        form.setValue("asstacttype", 5051L, 0);
        form.setValue("valuejson", SerializationUtils.serializeToBase64(new ArrayList<>(Collections.singletonList(2001L))), 0);
        FahBizDimEntryGridControl grid = form.getControl("entryentity");
        grid.setPageRows(2);

        form.click("btnquery");
        assertEquals(Arrays.asList("F17Q-1 C001 样例客户甲", "F17Q-2 C001 样例客户甲"), linesWithCustomer(form));
        grid.fetchPage(2);
        assertEquals(Arrays.asList("F17Q-4 C001 样例客户甲"), linesWithCustomer(form));

        // A second query for 2999, which no line holds, empties the grid, so a query replaces the
        // earlier result and does not add to it.
        form.setValue("valuejson", SerializationUtils.serializeToBase64(new ArrayList<>(Collections.singletonList(2999L))), 0);
        form.click("btnquery");
        assertEquals(Collections.emptyList(), linesWithCustomer(form));
    }

    /**
     * Joins each shown row's number with its sample_customer text, which the assertions expect as
     * the customer's number and name.
     */
    private static Object linesWithCustomer(FormView form) {
        return form.getModel().getEntryEntity("entryentity").stream().map(o -> o.getString("fnumber") + " " + o.getString("sample_customer"))
                .collect(Collectors.toList());
    }
}
