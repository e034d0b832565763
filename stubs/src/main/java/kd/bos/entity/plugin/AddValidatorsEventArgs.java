// Stands in for the host platform's class: the validators an operation runs; plug-ins add theirs.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.AbstractValidator;

public class AddValidatorsEventArgs {

    private final List<AbstractValidator> validators = new ArrayList<>();

    public List<AbstractValidator> getValidators() {
        return validators;
    }
}
