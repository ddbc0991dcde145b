/*
 * One translated pair: the source text in src and the translation in dst.
 */
package com.sollaro.fanyi.Bean;

//翻译结果的一项：原文和译文
public class APABaiduResItem {
    private String src;
    private String dst;

    public String getSrc() {
        return src;
    }

    public String getDst() {
        return dst;
    }
}
