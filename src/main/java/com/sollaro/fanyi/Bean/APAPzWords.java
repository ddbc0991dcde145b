/*
 * One recognized line, with its text available through getWords.
 */
package com.sollaro.fanyi.Bean;

//识别出的一行文字
public class APAPzWords {
    private String words;

    public String getWords() {
        return words;
    }
}
