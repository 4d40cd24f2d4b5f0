/*
 * Holds one theme colour, black or white, given at construction, changeable through the setter and
 * read through the getter.
 */
package com.renrevo.haipa.model;

public class DynamicThemeBean {
    private ThemeColor themeColor;


    public ThemeColor getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    public enum ThemeColor{
        BLACK,WHRITE
    }

    /**
     * The only constructor, so each instance starts with a caller-chosen colour, which may be
     * null.
     */
    public DynamicThemeBean(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }
}
