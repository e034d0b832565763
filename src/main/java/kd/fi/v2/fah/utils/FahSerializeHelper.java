package kd.fi.v2.fah.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson2.JSONReader;

/**
 * JSON 序列化工具：参数、结果和页面缓存中的值与 JSON 文本互转
 */
public class FahSerializeHelper {

    private static final FahSerializeHelper INSTANCE = new FahSerializeHelper();

    public static FahSerializeHelper getInstance() {
        return INSTANCE;
    }

    public static String toJsonString(Object value) {
        return JSON.toJSONString(value);
    }

    /**
     * Whole numbers inside a collection come back as Long, as the ids were given.
     */
    public static <T> T fromJsonString(String json, Class<T> clazz) {
        return com.alibaba.fastjson2.JSON.parseObject(json, clazz, JSONReader.Feature.UseLongForInts);
    }

    public String toJSONString(Object value) {
        return toJsonString(value);
    }

    public <T> T parse(String json, Class<T> clazz) {
        return fromJsonString(json, clazz);
    }
}
