/*
 * Reply of the translation request, read only through getters: the language pair, the result
 * items, and an error code and message when the call fails.
 */
package com.sollaro.fanyi.Bean;

//百度通用翻译的返回，出错时只有 error_code 和 error_msg
public class APABaiduRes {
    private String from;
    private String to;
    /**
     * Starts empty, so an instance made with new, as on MainActivity's failure path, reports zero
     * results instead of null.
     */
    private APABaiduResItem[] trans_result = new APABaiduResItem[0];//出错时为空
    private String error_code;
    private String error_msg;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public APABaiduResItem[] getTrans_result() {
        return trans_result;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }
}
