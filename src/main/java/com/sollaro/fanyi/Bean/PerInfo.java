/*
 * Plain holder for one permission row, with a title, a description and an isOpen flag that
 * PerlistAdapter turns into its state label.
 */
package com.sollaro.fanyi.Bean;

//权限列表的一项
public class PerInfo {
    private String title;
    private String desc;
    private Boolean isOpen;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }
}
