/*
 * fastjson serializer and deserializer that wrap a value together with its runtime class name. On
 * writing, the value becomes a two-key object of class name and JSON data. On reading, the named
 * class is loaded, checked against the field's declared class, and the data is converted to it. A
 * wrapper with no class name is read as the declared type when that type can be instantiated, and
 * otherwise returned as a JSONObject.
 */
package kd.fi.v2.fah.serializer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.lang.reflect.Type;

/**
 * 泛型字段的序列化：值连同其实际类型一起写出 {"type":"类名","data":值}，
 * 读回时按记录的类型还原，因此声明为泛型(擦除为Object或接口)的字段也能还原为原来的类型
 */
public class CustomJsonSerializer implements ObjectSerializer, ObjectDeserializer {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) {
        if (object == null) {
            serializer.writeNull();
            return;
        }
        JSONObject wrapper = new JSONObject(2);
        // getClass records the runtime class, not the declared one. A value held in a List field,
        // for example, records ArrayList.
        wrapper.put(KEY_TYPE, object.getClass().getName());
        // 先转为JSON树再写出，避免值被当作已写对象的引用($ref)
        wrapper.put(KEY_DATA, JSON.toJSON(object));
        serializer.write(wrapper);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        JSONObject wrapper = parser.parseObject();
        if (wrapper == null) {
            return null;
        }
        String className = wrapper.getString(KEY_TYPE);
        // 未记录类型时(值未经本类写出)按字段声明类型读入，声明类型不可实例化时保留JSON对象
        if (className == null) {
            // Example: a field declared as Object or as an interface, read from a plain object
            // without a type key, receives the JSONObject itself.
            return type instanceof Class && type != Object.class && !((Class<?>) type).isInterface()
                    ? (T) wrapper.toJavaObject((Class<?>) type) : (T) wrapper;
        }
        Class<?> dataClass;
        try {
            // initialize=false loads the class without running its static initializers. The lookup
            // uses the class loader that loaded this serializer.
            dataClass = Class.forName(className, false, CustomJsonSerializer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new JSONException("Unknown data type: " + className, e);
        }
        // 只还原为字段声明类型的子类型
        if (type instanceof Class && !((Class<?>) type).isAssignableFrom(dataClass)) {
            throw new JSONException(String.format("Type %s does not match field %s of type %s", className, fieldName, type));
        }
        // getObject converts the stored data subtree to the recorded class.
        return (T) wrapper.getObject(KEY_DATA, dataClass);
    }

    /**
     * 写出与读入接口都带有该默认方法，需在此明确：不附加任何特性
     */
    @Override
    public long getFeatures() {
        return 0L;
    }
}
