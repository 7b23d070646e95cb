/*
 * Groups two public integer error-code constants in one shared place.
 */
package com.dalvilix.wd.huawei;

public class StatusCodes {

    public static final int ERROR_CODE_LOAD = 4002;
    public static final int ERROR_CODE_SHOW = 2001;

}
