/*
 * Reads a JVM system property and falls back to the caller's default when it is absent.
 */
package kd.fi.ai.util;

/**
 * 系统参数：按参数键读取部署时配置的值(JVM 系统属性)，未配置时取调用方给的缺省值
 */
public class SysParamConfig {

    public static String get(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }
}
