/*
 * Form plugin that fills an entry grid with the bills that belong to one request task. On new data
 * it reads the requestId custom parameter and looks up the bills tied to that request. It then
 * fetches the registered source org and date settings for the map's keys, and FahRequestTaskUtil
 * combines both into display rows.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.dao.event.RegBillDao;
import kd.fi.v2.fah.dao.task.FahRequestTaskDaoImpl;
import kd.fi.v2.fah.dto.RequestTaskBillDto;
import kd.fi.v2.fah.util.FahRequestTaskUtil;

public class FahRequestTaskBillList extends AbstractFormPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // The opener must pass requestId as a Long custom parameter, because getRequestId casts it
        // directly.
        Long requestId = getRequestId();

        // requestId关联到单据id
        Map<String, List<Long>> map = FahRequestTaskDaoImpl.queryBillInfoByRequestId(requestId);

        //单据查对应的接入单据
        Map<String, PairTuple<String, String>> regInfo = RegBillDao.batchQuerySrcOrgAndSrcDate(map.keySet());

        List<RequestTaskBillDto> billListDisplayInfo = FahRequestTaskUtil.getBillListDisplayInfo(regInfo, map);

        if (!billListDisplayInfo.isEmpty()) {
            // With no display rows, the entry stays empty.
            buildEntry(billListDisplayInfo);
        }
    }

    private void buildEntry(List<RequestTaskBillDto> billListDisplayInfo) {
        // All rows are created in one batch first, so each index i below already exists when its
        // values are set.
        this.getModel().batchCreateNewEntryRow("entryentity", billListDisplayInfo.size());

        for (int i = 0; i < billListDisplayInfo.size(); ++i) {
            this.getModel().setValue("org", billListDisplayInfo.get(i).getOrgId(),i);
            this.getModel().setValue("billtype", billListDisplayInfo.get(i).getBillType(), i);
            this.getModel().setValue("billstatus", billListDisplayInfo.get(i).getBillStatus(), i);
            this.getModel().setValue("billnumber", billListDisplayInfo.get(i).getBillNumber(), i);
            this.getModel().setValue("sourcedate", billListDisplayInfo.get(i).getSrcDate(), i);
        }
    }

    private Long getRequestId() {
        return (Long) this.getView().getFormShowParameter().getCustomParam("requestId");
    }



}
