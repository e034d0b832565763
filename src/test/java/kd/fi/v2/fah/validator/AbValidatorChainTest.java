/*
 * Checks that a validator chain runs its validators in the order they were added. It returns the
 * first failure message, or null when every check passes.
 */
package kd.fi.v2.fah.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class AbValidatorChainTest {

    @Test
    void chainReturnsTheFirstFailureAndStopsThere() {
        AbValidatorChain chain = new AbValidatorChain();
        chain.addValidator(ValidatorFactory.getStringInstance());
        chain.addValidator(ValidatorFactory.createTextLengthValidator(5));

        assertNull(chain.validate("abcde"));
        assertEquals("字符“abcdef”长度超过限制，最大长度：“5”", chain.validate("abcdef"));
        // The length check never sees a non-text value: the type check fails first.
        assertEquals("“12”不是字符类型", chain.validate(12));
    }

    @Test
    void wholeAmountPassesThePrecisionCheck() {
        AbValidatorChain chain = new AbValidatorChain();
        chain.addValidator(ValidatorFactory.getNumberInstance());
        chain.addValidator(ValidatorFactory.createPrecisionValidator(2));

        // The value has no fraction, so it is expected to pass a precision of 2, even though
        // Double.toString renders it as 1.0E7.
        assertNull(chain.validate(10000000.0));
    }
}
