package com.aw.mobile.cachewebviewlib;

/**
 * <strong>缓存类型</strong>
 * <p>
 * 请勿非法传参
 *
 */

public enum CacheType {
    /**
     * 正常
     */
    NORMAL,
    /**
     * 强制
     */
    FORCE
}
