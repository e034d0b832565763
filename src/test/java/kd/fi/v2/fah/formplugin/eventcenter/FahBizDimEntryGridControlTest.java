package kd.fi.v2.fah.formplugin.eventcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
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
 * time; a new page size starts again from the first page.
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
        for (long i = 1; i <= 3; i++) {
            FahEventDispatchSchemePluginTest.exec("insert into t_fah_event_header (fid, fnumber, forgid) values (?, ?, 100001)", 940300L + i, "F17-" + i);
            FahEventDispatchSchemePluginTest.exec("insert into t_fah_event_line (fentryid, fid, fdimgrpvalid) values (?, ?, 0)", 940310L + i, 940300L + i);
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("fah_bizdataquery");
        FormView form = FormView.open(parameter, null);
        form.getPageCache().put("totalDataCache",
                SerializationUtils.serializeToBase64(new LinkedHashSet<>(Arrays.asList(940311L, 940312L, 940313L))));
        FahBizDimEntryGridControl grid = form.getControl("entryentity");

        grid.setPageRows(2);
        assertEquals(Arrays.asList("F17-1", "F17-2"), numbers(form));
        grid.fetchPage(2);
        assertEquals(Arrays.asList("F17-3"), numbers(form));
        DataEntityState state = form.getModel().getDataEntity().getDataEntityState();
        assertEquals(Arrays.asList(2, 2, 3), Arrays.asList(state.getEntryStartRowIndex("entryentity"),
                state.getEntryPageSize("entryentity"), state.getEntryRowCount("entryentity")));

        grid.setPageRows(3);
        assertEquals(Arrays.asList("F17-1", "F17-2", "F17-3"), numbers(form));
    }
}
