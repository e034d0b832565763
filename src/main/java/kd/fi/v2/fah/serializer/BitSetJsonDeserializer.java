/*
 * fastjson serializer and deserializer for BitSet fields. A BitSet is written as the array of its
 * set bit indexes, and on reading each index in the array is set on a new BitSet. JSON null maps
 * to null in both directions.
 */
package kd.fi.v2.fah.serializer;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.lang.reflect.Type;
import java.util.BitSet;
import java.util.Collection;

/**
 * BitSet字段的序列化：写为已置位的下标数组，如 {0, 3} 写为 [0,3]，读回时按下标置位
 */
public class BitSetJsonDeserializer implements ObjectSerializer, ObjectDeserializer {

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) {
        if (object == null) {
            serializer.writeNull();
            return;
        }
        // BitSet.stream yields the set indexes in ascending order as ints, so an empty BitSet is
        // written as [].
        serializer.write(((BitSet) object).stream().toArray());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        // parse returns a JSON array as a collection, or null for a JSON null.
        Object indexes = parser.parse();
        if (indexes == null) {
            return null;
        }
        BitSet bitSet = new BitSet();
        for (Object index : (Collection<?>) indexes) {
            // Each element is cast to Number and cut to an int. A non-numeric element throws
            // ClassCastException, and a negative index makes BitSet.set throw
            // IndexOutOfBoundsException.
            bitSet.set(((Number) index).intValue());
        }
        return (T) bitSet;
    }

    /**
     * 写出与读入接口都带有该默认方法，需在此明确：不附加任何特性
     */
    @Override
    public long getFeatures() {
        return 0L;
    }
}
