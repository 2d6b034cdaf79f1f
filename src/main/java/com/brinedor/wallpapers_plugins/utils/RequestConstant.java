/*
 * Holds numeric request error codes as public constants.
 */
package com.brinedor.wallpapers_plugins.utils;

public class RequestConstant {
    /**
     * json数据转对象失败
     */
    public  static final int ERROR_CODE_10001 = 10001;
}
