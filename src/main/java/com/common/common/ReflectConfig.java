/*
 * Reads public static fields by name from configuration classes through reflection, and returns a
 * caller-supplied fallback when a read fails. The config class named by configClassName and the
 * pay class named by payConstantClassName are each loaded once with Class.forName and then kept in
 * a static cache. Later calls skip the class lookup, but the field is still looked up by name on
 * every call.
 */
package com.common.common;

import com.common.common.utils.AppLogger;
import com.common.common.utils.ToastUtils;

/**
 * 反射配置获取类
 * 用于获取目标类的配置值
 *
 */
public class ReflectConfig {

    // 配置类名
    static String configClassName = "";

    // Pay配置类名
    static String payConstantClassName = "com.pay.PayConstant";

    // 缓存的配置类
    static Class<?> cachedConfigClass;

    // 缓存的Pay配置类
    static Class<?> cachedPayClass;

    /**
     * 获取String类型配置参数
     *
     * @param key          配置参数名
     * @param defaultValue 默认配置参数值
     * @return String类型的配置参数值
     */
    public static String getConfigString(String key, String defaultValue) {
        try {
            //优化反射效率
            if (cachedConfigClass == null) {
                // If Class.forName throws, the cache stays null, so the next call tries to load
                // the class again instead of remembering the failure.
                cachedConfigClass = Class.forName(configClassName);
            }
            // getField finds only public fields, and for a static field the argument to get is
            // ignored, so passing the Class object works. A missing field or a value that is not a
            // String throws into the catch, which returns defaultValue.
            return (String) cachedConfigClass.getField(key).get(cachedConfigClass);
        } catch (Exception e) {
            AppLogger.logWarning("" + key + "");
            return defaultValue;
        }
    }

    /**
     * 获取PayConstant中的String类型配置参数
     *
     * @param key          配置参数名
     * @param defaultValue 默认配置参数值
     * @param fileName     读取失败时用于提示并作为返回值
     * @return String类型的配置参数值
     */
    public static String getPayConstantString(String key, String defaultValue, String fileName) {
        try {
            //优化反射效率
            if (cachedPayClass == null) {
                cachedPayClass = Class.forName(payConstantClassName);
            }
            return (String) cachedPayClass.getField(key).get(cachedPayClass);
        } catch (Exception e) {
            // Unlike the other getters, a failure here also shows a toast, and the method returns
            // fileName rather than defaultValue.
            String msg = "警告，PayConstant不存在" + fileName + "变量，此包不能发布！！！";
            ToastUtils.getInstance().showToastAppContext(msg);
            AppLogger.logWarning(msg);
            return fileName;
        }
    }

    /**
     * 获取Boolean类型配置参数
     *
     * @param key          配置参数名
     * @param defaultValue 默认配置参数值
     * @return boolean类型的配置参数值
     */
    public static boolean getConfigBoolean(String key, boolean defaultValue) {
        try {
            //优化反射效率
            if (cachedConfigClass == null) {
                cachedConfigClass = Class.forName(configClassName);
            }
            // A null field value fails the unboxing cast, and like a value that is not a Boolean
            // it ends in the catch with defaultValue.
            return (Boolean) cachedConfigClass.getField(key).get(cachedConfigClass);
        } catch (Exception e) {
            AppLogger.logWarning("" + key + "");
            return defaultValue;
        }
    }

    /**
     * 获取int类型配置参数
     *
     * @param key          配置参数名
     * @param defaultValue 默认配置参数值
     * @return int类型的配置参数值
     */
    public static int getConfigInt(String key, int defaultValue) {
        try {
            //优化反射效率
            if (cachedConfigClass == null) {
                cachedConfigClass = Class.forName(configClassName);
            }
            return (Integer) cachedConfigClass.getField(key).get(cachedConfigClass);
        } catch (Exception e) {
            AppLogger.log(ReflectConfig.class.getName(), "" + key + "");
            return defaultValue;
        }
    }
}
