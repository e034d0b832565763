// Stands in for the host platform's class: runs an entity's operation with the plug-ins its metadata registers,
// in the platform's order: onPreparePropertys, onAddValidators and the validators, beginOperationTransaction,
// the operation itself (save, delete, submit, audit, enable, disable), endOperationTransaction.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class OperationServiceHelper {

    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pkIds, OperateOption option) {
        return executeOperate(operationKey, entityNumber, ORM.load(entityNumber, Arrays.asList(pkIds)), option);
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities, OperateOption option) {
        OperationResult result = new OperationResult();
        result.setBillCount(dataEntities.length);
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        for (String className : EntityMetadataCache.getPluginClasses(entityNumber, "plugins", operationKey)) {
            try {
                AbstractOperationServicePlugIn plugin = (AbstractOperationServicePlugIn) Class.forName(className).getDeclaredConstructor().newInstance();
                plugin.setOption(option == null ? OperateOption.create() : option);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Operation plug-in " + className + " of " + entityNumber + "." + operationKey, e);
            }
        }
        // The properties that plug-ins add here change nothing in this stub, which works on whole
        // loaded entities, while the platform loads only the fields prepared for the operation.
        PreparePropertysEventArgs prepareArgs = new PreparePropertysEventArgs();
        AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs();
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.onPreparePropertys(prepareArgs);
        }
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.onAddValidators(validatorArgs);
        }
        ExtendedDataEntity[] extended = new ExtendedDataEntity[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            extended[i] = new ExtendedDataEntity(dataEntities[i], i);
        }
        List<DynamicObject> passed = new ArrayList<>(Arrays.asList(dataEntities));
        for (AbstractValidator validator : validatorArgs.getValidators()) {
            validator.setDataEntities(extended);
            validator.validate();
            for (OperateErrorInfo error : validator.getErrors()) {
                result.addErrorInfo(error);
            }
            for (ExtendedDataEntity entity : extended) {
                if (validator.isRefused(entity)) {
                    passed.remove(entity.getDataEntity());
                }
            }
        }
        DynamicObject[] valid = passed.toArray(new DynamicObject[0]);
        if (valid.length > 0) {
            String type = EntityMetadataCache.getOperationType(entityNumber, operationKey);
            try (TXHandle tx = TX.required()) {
                try {
                    // Only the begin and end transaction events reach plug-ins in this stub, while
                    // the platform also raises beforeExecuteOperationTransaction and
                    // afterExecuteOperationTransaction around the operation.
                    for (AbstractOperationServicePlugIn plugin : plugins) {
                        plugin.beginOperationTransaction(new BeginOperationTransactionArgs(operationKey, valid));
                    }
                    run(type, entityNumber, valid);
                    for (AbstractOperationServicePlugIn plugin : plugins) {
                        plugin.endOperationTransaction(new EndOperationTransactionArgs(operationKey, valid));
                    }
                } catch (RuntimeException e) {
                    tx.markRollback();
                    result.setSuccess(false);
                    result.setMessage(e.getMessage());
                    return result;
                }
            }
            for (DynamicObject entity : valid) {
                result.getSuccessPkIds().add(entity.getPkValue());
            }
        }
        result.setSuccess(result.getAllErrorOrValidateInfo().isEmpty() && valid.length > 0);
        return result;
    }

    private static void run(String type, String entityNumber, DynamicObject[] dataEntities) {
        switch (type) {
            case "save":
                ORM.save(dataEntities);
                break;
            case "delete":
                List<Object> ids = new ArrayList<>();
                for (DynamicObject entity : dataEntities) {
                    ids.add(entity.getPkValue());
                }
                ORM.delete(entityNumber, new QFilter("id", "in", ids).toArray());
                break;
            case "submit":
            case "audit":
            case "unaudit":
                for (DynamicObject entity : dataEntities) {
                    entity.set("billstatus", "submit".equals(type) ? "B" : "audit".equals(type) ? "C" : "A");
                }
                ORM.save(dataEntities);
                break;
            case "enable":
            case "disable":
                for (DynamicObject entity : dataEntities) {
                    entity.set("enable", "enable".equals(type) ? "1" : "0");
                }
                ORM.save(dataEntities);
                break;
            // An operation type not listed here does nothing in this stub.
            default:
                break;
        }
    }
}
