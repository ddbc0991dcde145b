package com.sollaro.fanyi.Bean;

//权限列表的一项
public class PerInfo {
    private String s1;
    private String s2;
    private Boolean isopne;

    public String getS1() {
        return s1;
    }

    public void setS1(String s1) {
        this.s1 = s1;
    }

    public String getS2() {
        return s2;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public Boolean getIsopne() {
        return isopne;
    }

    public void setIsopne(Boolean isopne) {
        this.isopne = isopne;
    }
}
