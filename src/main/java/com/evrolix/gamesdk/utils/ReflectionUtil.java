/*
 * Calls a method looked up by class name, method name and exact parameter types, non-public ones
 * included, through reflection; lookup and invocation failures reach the caller as exceptions.
 */
package com.evrolix.gamesdk.utils;

import java.lang.reflect.Method;

public class ReflectionUtil {

    /**
     * 反射调用 className 中的方法(可为隐藏方法)
     */
    public static Object invokeMethod(Object obj, String className, String methodName, Class<?>[] paramTypes, Object... args) throws Exception {
        Method method = Class.forName(className).getDeclaredMethod(methodName, paramTypes);
        method.setAccessible(true);
        return method.invoke(obj, args);
    }
}
