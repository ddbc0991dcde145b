/*
 * Holds one daily sentence: the English text, its Chinese note and a picture address, readable
 * only through getters.
 */
package com.sollaro.fanyi.Bean;

//每日一句（金山词霸 dailysentence 接口的返回）
public class EveryDayEnglish {
    private String content;//英文句子
    private String note;//中文释义
    private String picture;//配图地址

    public String getContent() {
        return content;
    }

    public String getNote() {
        return note;
    }

    public String getPicture() {
        return picture;
    }
}
