/*
 * Holds one language with getters only: a numeric id, the code passed to the translation service,
 * a flag drawable and a display name.
 */
package com.sollaro.fanyi.Bean;

import android.graphics.drawable.Drawable;

/**
 * 语言：编号、翻译接口的语言代码、国旗、名称
 */
public class APALangure {
    private int id;
    private String code;
    private Drawable flag;
    private String name;

    public APALangure(int id, String code, Drawable flag, String name) {
        this.id = id;
        this.code = code;
        this.flag = flag;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public Drawable getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }
}
