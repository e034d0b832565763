/*
 * Extends the single-sheet import to every sheet of the workbook by overriding getSheets.
 * processExcelFile then checks each sheet as its own value set type and writes nothing unless
 * every sheet passes.
 */
package kd.fi.v2.fah.models.context;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 从工作簿引入多个值集的值：每个工作表一个值集，表名为类型(entityId的实体)的编码，表的格式与单值集相同。
 * 各表逐一校验，全部通过才写入。
 */
public class MulValueSetMappingExcelProcContext extends SingleValueSetMappingExcelProcContext {

    public MulValueSetMappingExcelProcContext(String entityId, Workbook workbook, Long batchId) {
        super(entityId, workbook, batchId);
    }

    @Override
    protected List<Sheet> getSheets() {
        // Iterating the workbook yields the sheets in workbook order, so errors are reported sheet
        // by sheet in that order.
        List<Sheet> sheets = new ArrayList<>(workbook.getNumberOfSheets());
        for (Sheet sheet : workbook) {
            sheets.add(sheet);
        }
        return sheets;
    }
}
