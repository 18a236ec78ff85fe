/*
 * Reads integer Android system properties by reflecting on android.os.SystemProperties. The class
 * and its methods are looked up once and kept in static fields.
 */
package com.common.common.utils;

import java.lang.reflect.Method;

public class SystemPropertyUtils {


    private static Class<?> systemPropertiesClass;
    private static Method getMethod;
    private static Method getIntMethod;


    public static int getSystemPropertyInt(String key,int defaultvalue){
        initReflection();
        int value= defaultvalue;
        try{
            // getInt is static, so the receiver is ignored. If the lookup failed, getIntMethod is
            // null, the exception is caught and defaultvalue is returned.
            Object obj=getIntMethod.invoke(systemPropertiesClass, key,defaultvalue);
            value=(Integer)obj;
        }catch(Exception e){
            e.printStackTrace();
        }
        return value;
    }

    private static void initReflection() {
        try {
            if (systemPropertiesClass == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
                getIntMethod=systemPropertiesClass.getDeclaredMethod("getInt", String.class,int.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
