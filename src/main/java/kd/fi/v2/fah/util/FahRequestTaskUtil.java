/*
 * Turns a map of bill type to bill ids into display rows. For each bill type it looks up the org
 * and date field names registered for that type, queries those bills, and adds one
 * RequestTaskBillDto per bill returned. One query runs per bill type, and the output follows
 * billInfo's iteration order and then the order of each query's results.
 */
package kd.fi.v2.fah.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.dto.RequestTaskBillDto;

/**
 * 取数任务辅助类
 */
public class FahRequestTaskUtil {
    /**
     * 获取取数任务单据编号和日期
     *
     * @param regInfo 单据类型对应的组织字段和日期字段
     * @param billInfo 单据类型对应的单据ID
     */
    public static List<RequestTaskBillDto> getBillListDisplayInfo(Map<String, PairTuple<String, String>> regInfo,
                                                                  Map<String, List<Long>> billInfo) {
        List<RequestTaskBillDto> result = new ArrayList<>(16);

        for (Map.Entry<String, List<Long>> entry : billInfo.entrySet()) {
            String billType = entry.getKey();
            List<Long> billIds = entry.getValue();
            // Every bill type in billInfo needs an entry here: the pair's key is the org field and
            // its value is the date field.
            PairTuple<String, String> pair = regInfo.get(billType);
            String orgField = pair.getKey();
            String dateField = pair.getValue();

            // The selected columns are built from the registered field names, which must therefore
            // be valid fields of that bill type. Ids that match no bill produce no row.
            DynamicObjectCollection billdata =
                    QueryServiceHelper.query(billType,
                            "id,billno,billstatus," + orgField + ","+ dateField,
                            new QFilter[]{new QFilter("id", "in", billIds)});

            for (DynamicObject bill : billdata) {
                result.add(new RequestTaskBillDto(
                        bill.getLong(orgField),
                        billType,
                        bill.getString("billstatus"),
                        bill.getString("billno"),
                        bill.getDate(dateField)));
            }
        }

        return result;
    }
}
