/*
 * Holds the init call's response: a result code and message, plus a data wrapper around the
 * returned configuration.
 */
package com.evsarel.sdk.duotsdk.model;

/**
 * 初始化接口返回
 */
public class InitResponseData {
    //返回码，"0"为成功
    public String code;
    public String msg;
    public Data data;

    public static class Data {
        public InitReturnData config;
    }
}
