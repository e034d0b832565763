/*
 * Deserializer for Long fields. It accepts a JSON number, or text holding a whole number, and
 * returns null for JSON null and for text that is empty or all blanks.
 */
package kd.fi.v2.fah.serializer;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;

/**
 * Long字段的反序列化：接受数值或数值文本(如前端为保精度传回的 "1234567890123456789")，
 * null或空文本得到null
 */
public class LongJsonDeserializer implements ObjectDeserializer {

    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        Object value = parser.parse();
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            // longValue drops any fraction, so 12.7 becomes 12.
            return (T) Long.valueOf(((Number) value).longValue());
        }
        String text = value.toString().trim();
        // Long.valueOf throws NumberFormatException on text such as abc or 12.5, after the trim
        // has removed surrounding blanks.
        return text.isEmpty() ? null : (T) Long.valueOf(text);
    }
}
