/*
 * Checks FahUploadDataValUtil.uploadDataVal, which reads a workbook sheet named after a value-set
 * type number into flex values of that type. The valid case expects one value per row, a far
 * expiry date for blank dates, and an empty temp table for the batch. The faulty case expects a
 * single KDBizException that lists every bad row and leaves stored values and temp rows unchanged.
 * A second entity name is rejected outright. workbook writes a header row and then the data rows,
 * so data row r is sheet row r+2 in messages.
 */
package kd.fi.v2.fah.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.fi.v2.fah.constant.FAHCommonConstant;

/**
 * D8: value-set upload from a workbook.
 */
class FahUploadDataValUtilTest {

    @Test
    void validRowsOfTheSheetBecomeValuesOfItsType() {
        // The type number VS1 matches the sheet name that the workbook is given below.
        DB.execute(FAHCommonConstant.AI, "insert into t_fah_valueset_type (fid, fnumber, fname) values (960001, 'VS1', 'v')");
        Workbook wb = workbook("VS1", new String[][]{{"A01", "甲", "2024-01-01", "2024-12-31"}, {"A02", "乙", "", ""}});

        // 960101 is the batch id for the temp rows, which must be gone after a successful upload.
        FahUploadDataValUtil.uploadDataVal("fah_valueset_type", wb, 960101L);

        assertEquals(2, count("select count(1) from t_fah_flex_valueset where fvaluesettypeid = 960001"));
        assertEquals(1, count("select count(1) from t_fah_flex_valueset where fvaluesettypeid = 960001 and fnumber = 'A02' "
                + "and fname = '乙' and fexpiredate > DATE '2999-01-01'"));
        assertEquals(0, count("select count(1) from t_fah_flex_val_tmp where fbatchid = 960101"));
    }

    @Test
    void faultyRowsAreAllReportedAndNothingIsWritten() {
        DB.execute(FAHCommonConstant.AI, "insert into t_fah_valueset_type (fid, fnumber, fname) values (960002, 'VS2', 'v')");
        DB.execute(FAHCommonConstant.AI, "insert into t_fah_flex_valueset (fid, fvaluesettypeid, fnumber, fname) values (960201, 960002, 'OLD', 'o')");
        // Sheet rows 2 to 6 hold a blank name, an end date before the start date, B03 twice, and
        // OLD, which already exists for this type.
        Workbook wb = workbook("VS2", new String[][]{{"B01", "", "", ""}, {"B02", "x", "2024-05-01", "2024-01-01"},
                {"B03", "y", "", ""}, {"B03", "z", "", ""}, {"OLD", "o", "", ""}});

        KDBizException e = assertThrows(KDBizException.class,
                () -> FahUploadDataValUtil.uploadDataVal("fah_valueset_type", wb, 960102L));

        String msg = e.getMessage();
        assertTrue(msg.contains("第“2”行，值编码或值名称为空"), msg);
        assertTrue(msg.contains("第“3”行，结束日期不能早于开始日期"), msg);
        assertTrue(msg.contains("值编码“B03”重复"), msg);
        assertTrue(msg.contains("第“6”行，值编码“OLD”已存在"), msg);
        // Only the pre-existing OLD value remains, so none of the valid rows was written either.
        assertEquals(1, count("select count(1) from t_fah_flex_valueset where fvaluesettypeid = 960002"));
        assertEquals(0, count("select count(1) from t_fah_flex_val_tmp where fbatchid = 960102"));
        // The same workbook is rejected for bd_material, which is not the value-set type entity.
        assertThrows(KDBizException.class, () -> FahUploadDataValUtil.uploadDataVal("bd_material", wb, 960103L));
    }

    private static Workbook workbook(String sheetName, String[][] rows) {
        Workbook wb = new HSSFWorkbook();
        Sheet sheet = wb.createSheet(sheetName);
        // The header takes row 0, so data starts at row 1.
        String[] header = {"编码", "名称", "生效日期", "失效日期"};
        Row head = sheet.createRow(0);
        for (int c = 0; c < header.length; c++) {
            head.createCell(c).setCellValue(header[c]);
        }
        for (int r = 0; r < rows.length; r++) {
            Row row = sheet.createRow(r + 1);
            for (int c = 0; c < rows[r].length; c++) {
                row.createCell(c).setCellValue(rows[r][c]);
            }
        }
        return wb;
    }

    private static int count(String sql) {
        try (DataSet rows = DB.queryDataSet("test", FAHCommonConstant.AI, sql)) {
            // The single column of the first result row holds the count.
            return ((Number) rows.next().get(0)).intValue();
        }
    }
}
