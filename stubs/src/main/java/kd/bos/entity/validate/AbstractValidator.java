// Stands in for the host platform's class: an operation's validator; the entities it refuses are left out of the
// operation, and its messages go to the operation result.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;

public abstract class AbstractValidator {

    private ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
    private final List<OperateErrorInfo> errors = new ArrayList<>();
    private final List<Object> refusedPkIds = new ArrayList<>();

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        errors.add(new OperateErrorInfo(ErrorLevel.Error.name(), message, dataEntity.getBillPkId()));
        refusedPkIds.add(dataEntity.getBillPkId());
    }

    public List<OperateErrorInfo> getErrors() {
        return errors;
    }

    public boolean isRefused(ExtendedDataEntity dataEntity) {
        return refusedPkIds.contains(dataEntity.getBillPkId());
    }
}
