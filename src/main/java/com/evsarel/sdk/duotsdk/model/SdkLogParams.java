/*
 * Defines the log event types, each carried as a numeric string code from "1" to "11", covering
 * init, ad requests, shows, clicks and user events.
 */
package com.evsarel.sdk.duotsdk.model;

/**
 * 日志参数
 */
public class SdkLogParams {

    /**
     * 日志类型
     */
    public enum LogType {
        TYPE_INIT("1"),
        TYPE_INIT_SUCCESS("2"),
        TYPE_INIT_FAILED("3"),
        TYPE_REQUEST_AD("4"),
        TYPE_REQUEST_AD_SUCCESS("5"),
        TYPE_REQUEST_AD_FAILED("6"),
        TYPE_SHOW_AD_SUCCESS("7"),
        TYPE_SHOW_AD_FAILED("8"),
        TYPE_AD_CLICK("9"),
        TYPE_NEW_USR("10"),
        TYPE_ACT_USR("11");

        /**
         * value is public and not final, so it can be read or reassigned directly as well as
         * through getValue.
         */
        public String value;

        LogType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
