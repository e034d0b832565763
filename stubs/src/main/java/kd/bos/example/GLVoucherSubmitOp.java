// Stands in for the host platform's GL: the one check its voucher submit makes here, kept plain: a voucher whose entries'
// local debit and credit totals differ is refused.
package kd.bos.example;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;

public class GLVoucherSubmitOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.getValidators().add(new AbstractValidator() {
            @Override
            public void validate() {
                for (ExtendedDataEntity voucher : getDataEntities()) {
                    BigDecimal debit = BigDecimal.ZERO;
                    BigDecimal credit = BigDecimal.ZERO;
                    for (DynamicObject entry : voucher.getDataEntity().getDynamicObjectCollection("entries")) {
                        debit = debit.add(amount(entry, "debitlocal"));
                        credit = credit.add(amount(entry, "creditlocal"));
                    }
                    if (debit.compareTo(credit) != 0) {
                        addErrorMessage(voucher, String.format("凭证借贷不平衡：借方 %s，贷方 %s。",
                                debit.stripTrailingZeros().toPlainString(), credit.stripTrailingZeros().toPlainString()));
                    }
                }
            }
        });
    }

    private static BigDecimal amount(DynamicObject entry, String field) {
        BigDecimal value = entry.getBigDecimal(field);
        return value == null ? BigDecimal.ZERO : value;
    }
}
