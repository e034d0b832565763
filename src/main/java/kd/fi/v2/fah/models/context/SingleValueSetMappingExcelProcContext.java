/*
 * Imports value set rows in two phases. processExcelFile walks the sheets returned by getSheets,
 * and processSheet resolves each sheet's type by name, stages its rows under batchId, gathers
 * errors from the FlexMapValTempDao checks and deletes the staged rows. A sheet's rows are
 * collected only if that sheet added no error. The final insert runs only when the error list is
 * empty, with fresh ids generated for all collected rows at once. Subclasses change which sheets
 * are read by overriding getSheets.
 */
package kd.fi.v2.fah.models.context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.FahMappingConstant;
import kd.fi.v2.fah.dao.FlexMapValTempDao;

/**
 * 从工作簿引入一个值集的值：第一个工作表，表名为值集类型(entityId的实体)的编码；首行为标题，其后每行依次为
 * 值编码、值名称、生效日期、失效日期。各行先写入临时表t_fah_flex_val_tmp(本批次)做校验，全部通过后写入值集
 * t_fah_flex_valueset；有错误时不写入，以全部错误信息抛出业务异常。临时表中本批次的行最后都会清除。
 */
public class SingleValueSetMappingExcelProcContext {

    /**
     * The parameter order matches the Object[] rows built in processSheet: batch, type id, Excel
     * row number, number, name, effect date, expire date.
     */
    private static final String INSERT_TMP = "insert into t_fah_flex_val_tmp (fbatchid, fvaltypeid, fexcelrownum, fnumber, fname, "
            + "feffectdate, fexpiredate) values (?, ?, ?, ?, ?, ?, ?)";

    private static final String DELETE_TMP = "delete from t_fah_flex_val_tmp where fbatchid = ?";

    /**
     * Takes a generated id followed by indexes 1 and 3 to 6 of a staged row, dropping the batch id
     * and Excel row number.
     */
    private static final String INSERT_VALUE = "insert into t_fah_flex_valueset (fid, fvaluesettypeid, fnumber, fname, "
            + "feffectdate, fexpiredate) values (?, ?, ?, ?, ?, ?)";

    protected final String entityId;

    protected final Workbook workbook;

    protected final Long batchId;

    /**
     * Renders cells as the text Excel displays, so a numeric code is read as its formatted text
     * rather than a raw double.
     */
    private final DataFormatter formatter = new DataFormatter();

    public SingleValueSetMappingExcelProcContext(String entityId, Workbook workbook, Long batchId) {
        this.entityId = entityId;
        this.workbook = workbook;
        this.batchId = batchId;
    }

    /**
     * 要引入的工作表
     */
    protected List<Sheet> getSheets() {
        // An empty workbook yields no sheets, so processExcelFile finds no errors and inserts
        // nothing.
        return workbook.getNumberOfSheets() == 0 ? Collections.emptyList() : Collections.singletonList(workbook.getSheetAt(0));
    }

    public void processExcelFile() {
        List<String> errors = new LinkedList<>();
        List<Object[]> values = new ArrayList<>();
        // The finally clears this batch's staged rows even when a sheet throws midway. On the
        // normal path processSheet has already deleted them.
        try {
            for (Sheet sheet : getSheets()) {
                processSheet(sheet, errors, values);
            }
        } finally {
            DB.execute(FAHCommonConstant.FI, DELETE_TMP, new Object[]{batchId});
        }
        // Errors from all sheets are joined with CRLF into one exception, raised before anything
        // is written.
        if (!errors.isEmpty()) {
            throw new KDBizException(String.join("\r\n", errors));
        }
        if (!values.isEmpty()) {
            // One id request sized to the row count, so ids[i] pairs with values.get(i).
            long[] ids = DB.genLongIds("t_fah_flex_valueset", values.size());
            List<Object[]> params = new ArrayList<>(values.size());
            for (int i = 0; i < ids.length; i++) {
                Object[] value = values.get(i);
                params.add(new Object[]{ids[i], value[1], value[3], value[4], value[5], value[6]});
            }
            DB.executeBatch(FAHCommonConstant.FI, INSERT_VALUE, params);
        }
    }

    /**
     * 一个工作表：写入临时表并校验，校验通过的行加入values(临时表的参数行)，错误加入errors
     */
    private void processSheet(Sheet sheet, List<String> errors, List<Object[]> values) {
        // The type is the record of entity entityId whose number equals the sheet name.
        DynamicObject type = QueryServiceHelper.queryOne(entityId, "id",
                new QFilter[]{new QFilter("number", "=", sheet.getSheetName())});
        if (type == null) {
            errors.add(String.format(ResManager.loadKDString("工作表“%1$s”对应的类型不存在。", "ValueSetMappingExcelProcContext_0",
                    "fi-ai-business"), sheet.getSheetName()));
            // A sheet with no matching type adds one error and stages nothing, so its rows are
            // neither checked nor kept.
            return;
        }
        List<Object[]> rows = new ArrayList<>();
        // Error count before this sheet; compared at the end to tell whether this sheet added any
        // errors.
        int sheetErrors = errors.size();
        // Index 0 is the header row. i + 1 turns the zero-based POI index into the row number
        // Excel shows, so index 4 is reported as row 5.
        for (int i = 1; i <= sheet.getLastRowNum(); i++) {
            Row row = sheet.getRow(i);
            if (row == null) {
                continue;
            }
            String number = getText(row.getCell(0));
            String name = getText(row.getCell(1));
            // A bad date adds its error but leaves the row in place with a null date. The row is
            // then staged with the default date, so the DAO checks still cover it, and the sheet
            // is rejected because the error count grew.
            Date effectDate = getDate(row.getCell(2), i + 1, errors);
            Date expireDate = getDate(row.getCell(3), i + 1, errors);
            // A row whose four cells are all blank is skipped. A row with only an unparseable date
            // is also skipped here, yet its date error remains.
            if (number.isEmpty() && name.isEmpty() && effectDate == null && expireDate == null) {
                continue;
            }
            // Missing dates are replaced by the FahMappingConstant defaults before staging, so the
            // checks and the final insert see those defaults.
            rows.add(new Object[]{batchId, type.getLong("id"), i + 1, number, name,
                    effectDate == null ? FahMappingConstant.effectDate : effectDate,
                    expireDate == null ? FahMappingConstant.expireDate : expireDate});
        }
        // Stages every non-blank row, including rows with bad dates, so the queries below see the
        // whole sheet under this batch id.
        DB.executeBatch(FAHCommonConstant.FI, INSERT_TMP, rows);
        // Each check reads only rows staged under batchId. This is why a sheet's rows are deleted
        // before the next sheet is staged.
        errors.addAll(FlexMapValTempDao.queryNumberAndName(batchId));
        errors.addAll(FlexMapValTempDao.queryDupValSetsTemp(batchId));
        errors.addAll(FlexMapValTempDao.queryDateEffectTemp(batchId));
        // Each returned pair holds an Excel row number and a value code that already exists, and
        // is formatted into one message.
        for (Object[] existing : FlexMapValTempDao.queryDaplicateValset(batchId)) {
            errors.add(String.format(ResManager.loadKDString("第“%1$s”行，值编码“%2$s”已存在。", "ValueSetMappingExcelProcContext_1",
                    "fi-ai-business"), existing[0], existing[1]));
        }
        // Deleting here keeps one sheet's staged rows out of the next sheet's checks.
        DB.execute(FAHCommonConstant.FI, DELETE_TMP, new Object[]{batchId});
        // Rows are kept only when this sheet added no error. With several sheets, rows of passing
        // sheets are collected, but processExcelFile still writes nothing if any sheet failed.
        if (errors.size() == sheetErrors) {
            values.addAll(rows);
        }
    }

    private String getText(Cell cell) {
        // A missing cell reads as an empty string, and surrounding spaces are trimmed.
        return cell == null ? "" : formatter.formatCellValue(cell).trim();
    }

    /**
     * 日期单元格，或"yyyy-MM-dd"文本；空为null，无法识别时记下错误并返回null
     */
    private Date getDate(Cell cell, int excelRowNum, List<String> errors) {
        if (cell == null) {
            return null;
        }
        // A date-formatted numeric cell is used directly. Any other cell, including a plain
        // number, goes through its displayed text and must parse as yyyy-MM-dd.
        if (cell.getCellType() == CellType.NUMERIC && DateUtil.isCellDateFormatted(cell)) {
            return cell.getDateCellValue();
        }
        String text = getText(cell);
        if (text.isEmpty()) {
            return null;
        }
        try {
            // A new formatter per call because SimpleDateFormat keeps mutable parse state.
            // Non-lenient mode rejects a month of 13 or a day of 32 instead of rolling the value
            // forward.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException e) {
            errors.add(String.format(ResManager.loadKDString("第“%1$s”行，日期“%2$s”格式不正确。", "ValueSetMappingExcelProcContext_2",
                    "fi-ai-business"), excelRowNum, text));
            return null;
        }
    }
}
