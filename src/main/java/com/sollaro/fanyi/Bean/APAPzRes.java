/*
 * Holds a text-recognition response; only the detected direction and the recognized lines are
 * exposed through getters.
 */
package com.sollaro.fanyi.Bean;

//百度通用文字识别的返回
public class APAPzRes {
    private long log_id;
    private int direction;
    private int words_result_num;
    private APAPzWords[] words_result;

    public int getDirection() {
        return direction;
    }

    public APAPzWords[] getWords_result() {
        return words_result;
    }
}
