/*
 * Callback that decides, from a request URL, whether to intercept that resource.
 */
package com.aw.mobile.cachewebviewlib;

/**
 * 静态资源拦截器
 */
public interface ResourceInterceptor {
    boolean interceptor(String requestUrl);
}
