/*
 * Supplies the validators used by the chain; each doValidate returns null on success and a message
 * loaded through ResManager on failure. The four type validators have private constructors and are
 * lazily created shared singletons, while the length, precision and date validators hold a limit
 * or pattern and are built anew per call, alongside a no-op validator.
 */
package kd.fi.v2.fah.validator;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;

/**
 *  提供具体的子类实例
 */
public class ValidatorFactory {

    /**
     * Shared singletons, null until the matching getter first runs; each getter is synchronized,
     * so concurrent first calls still create only one instance.
     */
    private volatile static NumberTypeValidator numberInstance;
    private volatile static IntTypeValidator intInstance;
    private volatile static BoolTypeValidator boolInstance;
    private volatile static StringTypeValidator stringInstance;

    public static synchronized NumberTypeValidator getNumberInstance(){
        if(numberInstance == null){
            numberInstance = new NumberTypeValidator();
        }
        return numberInstance;
    }
    public static synchronized IntTypeValidator getIntInstance(){
        if(intInstance == null){
            intInstance = new IntTypeValidator();
        }
        return intInstance;
    }
    public static synchronized BoolTypeValidator getBoolInstance(){
        if(boolInstance == null){
            boolInstance = new BoolTypeValidator();
        }
        return boolInstance;
    }

    public static synchronized StringTypeValidator getStringInstance(){
        if(stringInstance == null){
            stringInstance = new StringTypeValidator();
        }
        return stringInstance;
    }

    /**
     * This and the next two factories build a new validator on each call, bound to the given limit
     * or pattern, so different fields can use different settings.
     */
    public static TextLengthValidator createTextLengthValidator(int maxLength){
        return new TextLengthValidator(maxLength);
    }

    public static PrecisionValidator createPrecisionValidator(int precision){
        return new PrecisionValidator(precision);
    }

    public static DateValidator createDateValidator(String datePattern){
        return new DateValidator(datePattern);
    }

    /**
     * Accepts everything: doValidate always returns null, so a chain holding only this validator
     * never reports an error.
     */
    public static AbValidator createNothingValidator(){
         return new AbValidator<Object>(){

             @Override
             protected String doValidate(Object value) {
                 return null;
             }
         };
    }

    /**
     * 最大长度是否超过限制
     */
    public static class TextLengthValidator extends AbValidator<String> {
        // 最大长度限制
        private Integer maxLength;
        public TextLengthValidator(Integer maxLength) {
            this.maxLength = maxLength;
        }
        @Override
        protected String doValidate(String value) {
            // Fails only when the length exceeds the limit: with maxLength 5, a five-character
            // string passes and a six-character one fails.
            return maxLength < value.length() ? buildErrorMsg(value) : null;
        }
        private String buildErrorMsg(String value){
            return String.format(ResManager.loadKDString("字符“%1$s”长度超过限制，最大长度：“%2$d”", "ValidatorFactory_0", "fi-ai-common"), value, maxLength);
        }
    }

    /**
     * 校验类型
     * 类型：数字
     *
     */
    public static class NumberTypeValidator extends AbValidator<Object> {
        private NumberTypeValidator() {
        }
        @Override
        protected String doValidate(Object value) {
            // Any Number subtype passes, including Integer, Long and BigDecimal; a String such as
            // "12" fails, as does null because instanceof is false for null.
            return !(value instanceof Number) ? buildErrorMsg(value) : null;
        }

        private String buildErrorMsg(Object value){
            return String.format(ResManager.loadKDString("“%1$s”不是数值类型", "ValidatorFactory_1", "fi-ai-common"), value);
        }
    }


    /**
     * 校验类型
     * 类型：整数
     */
    public static class IntTypeValidator extends AbValidator<Object>{
        private  IntTypeValidator(){
        }
        @Override
        protected String doValidate(Object value) {
            // Integer and Short pass; BigDecimal, Double and Float are rejected as non-integers
            // even when whole, so 3.0 fails; every other Number, such as Long, gets the int range
            // message; and any non-number, null included, gets the non-integer message.
            if (value instanceof Integer || value instanceof Short) {
                // 整数类型
                return null;
            } else if (value instanceof BigDecimal || value instanceof Double || value instanceof Float) {
                // double、float、BigDecimal 视为非整数类型
                return String.format(ResManager.loadKDString("“%1$s”不是整数类型", "ValidatorFactory_6", "fi-ai-common"), value);
            } else if (value instanceof Number){
                // 其他数值类型（如Long）可能超出int范围，直接提示范围错误
                return String.format(ResManager.loadKDString("整数范围应该在-2147483648到2147483647之间", "ValidatorFactory_7", "fi-ai-common"), value);
            } else {
                // 非数字类型
                return String.format(ResManager.loadKDString("“%1$s”不是整数类型", "ValidatorFactory_6", "fi-ai-common"), value);
            }
        }
    }

    /**
     * 校验类型
     * 类型：布尔
     */
    public static class BoolTypeValidator extends AbValidator<Object> {

        private BoolTypeValidator() {
        }

        @Override
        protected String doValidate(Object value) {
            // Only Boolean instances pass; the string "true" and null both fail.
            return !(value instanceof Boolean) ? buildErrorMsg(value) : null;
        }

        private String buildErrorMsg(Object value){
            return String.format(ResManager.loadKDString("“%1$s”不是布尔类型", "ValidatorFactory_2", "fi-ai-common"), value);
        }
    }

    /**
     * 校验类型
     * 类型：字符串
     */
    public static class StringTypeValidator extends AbValidator<Object> {

        private StringTypeValidator() {
        }


        @Override
        protected String doValidate(Object value) {
            // Only String instances pass, so a number or null fails.
            return !(value instanceof String) ? buildErrorMsg(value) : null;
        }

        private String buildErrorMsg(Object value){
            return String.format(ResManager.loadKDString("“%1$s”不是字符类型", "ValidatorFactory_3", "fi-ai-common"), value);
        }
    }

    /**
     * 数值精度校验
     */
    public static class PrecisionValidator extends AbValidator<Number> {

        private Integer precision;

        public PrecisionValidator(Integer precision) {
            this.precision = precision;
        }

        @Override
        protected String doValidate(Number value) {
            // The check uses the plain (non-exponent) string form of the number. With precision 2, "1.2300"
            // strips to "23" (length 2) and passes, while "1.234" fails. Values without a dot
            // always pass.
            String numStr = String.valueOf(value);
            // Double and Float print very small or large values in exponent form, such as 1.0E-5;
            // BigDecimal expands that to 0.000010 so the digits after the dot can be counted, and
            // once the trailing zero is stripped five remain.
            if (numStr.contains("E")) {
                numStr = new BigDecimal(numStr).toPlainString();
            }
            if (numStr.contains(".")){
                String decimal = numStr.substring(numStr.indexOf(".") + 1);
                // 去除小数点后面的0值
                String s = decimal.replaceAll("0+$", "");
                // Only trailing zeros are stripped, so leading fraction zeros count: 0.05 leaves
                // "05", length 2, which passes precision 2 but fails precision 1.
                return precision < s.length() ? getErrorMsg(value) : null;
            }
            return null;
        }

        private String getErrorMsg(Number value){
            return String.format(ResManager.loadKDString("数值“%1$s”精度超过限制，最大精度：“%2$d”", "ValidatorFactory_4", "fi-ai-common"), value, precision);
        }
    }

    /**
     * 日期校验
     */
    public static class DateValidator extends AbValidator<String> {

        private String datePattern;
        private SimpleDateFormat sdf;


        public DateValidator(String datePattern) {
            this.datePattern = datePattern;
            this.sdf = new SimpleDateFormat(datePattern);
        }

        @Override
        protected String doValidate(String value) {
            try {
                // Parsing alone is not enough, since SimpleDateFormat is lenient by default and a
                // month of 13 rolls into the next year; formatting the parsed date back and
                // comparing with the input rejects such values and also unpadded input like a
                // single-digit month under a two-digit MM pattern.
                Date date = sdf.parse(value);
                String format = sdf.format(date);
                if(value.equals(format)){
                    return null;
                }else {
                    return getErrorMsg(value);
                }
            }catch (Exception e){
                // Input that cannot be parsed at all lands here and gets the same message as a
                // round-trip mismatch.
                return getErrorMsg(value);
            }
        }

        private String getErrorMsg(String value){
            return String.format(ResManager.loadKDString("“%1$s”日期格式错误：“%2$s”", "ValidatorFactory_5", "fi-ai-common"), value, this.datePattern);
        }

    }

}
