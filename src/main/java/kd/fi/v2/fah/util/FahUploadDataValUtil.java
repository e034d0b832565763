/*
 * Sends an imported Excel workbook to the processing context that matches the target entity:
 * single value set mapping for "fah_valueset_type" and multi value set mapping for
 * "fah_valmap_typenew". Each context is built from the entity id, the workbook and the batch id,
 * and then processExcelFile runs it. Any other entity id raises a business error and processes
 * nothing.
 */
package kd.fi.v2.fah.util;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.fi.v2.fah.models.context.MulValueSetMappingExcelProcContext;
import kd.fi.v2.fah.models.context.SingleValueSetMappingExcelProcContext;

import org.apache.poi.ss.usermodel.Workbook;

public class FahUploadDataValUtil {

    public static void uploadDataVal(String entityId, Workbook wb, Long batchId) {
        switch (entityId) {
            case "fah_valueset_type":
                SingleValueSetMappingExcelProcContext procContext = new SingleValueSetMappingExcelProcContext(entityId, wb, batchId);
                procContext.processExcelFile();
                break;
            case "fah_valmap_typenew":
                MulValueSetMappingExcelProcContext mulContext = new MulValueSetMappingExcelProcContext(entityId, wb, batchId);
                mulContext.processExcelFile();
                break;
            default:
                throw new KDBizException(ResManager.loadKDString("不支持引入该基础资料。", "FahUploadDataValUtil_0", "fi-ai-business"));
        }
    }
}
