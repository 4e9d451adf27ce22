/*
 * Holds nine optional string settings that a MessageModel carries in its content_css field, read
 * and written only through plain getters and setters. No value is parsed, checked or defaulted.
 * Each field stays null until it is set, and callers must handle null and whatever string format
 * they expect.
 */
package com.sina.sinalivesdk.models;

import java.io.Serializable;

public class ContentCssModel implements Serializable{

    /**
     * Fixed stream identifier for Java serialization; changing it makes previously serialized
     * instances fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1689567578587L;

    /**
     * Kept as a String rather than a number, so any conversion or range check happens in the
     * caller.
     */
    private String bg_alpha;

    private String bg_color;

    private String content_color;

    private String icon;

    private String nick_color;

    private String prefix;

    private String prefix_color;

    private String suffix;

    private String suffix_color;

    public String getBg_alpha() {
        return bg_alpha;
    }

    public String getBg_color() {
        return bg_color;
    }

    public String getContent_color() {
        return content_color;
    }

    public String getIcon() {
        return icon;
    }

    public String getNick_color() {
        return nick_color;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getPrefix_color() {
        return prefix_color;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getSuffix_color() {
        return suffix_color;
    }

    public void setBg_alpha(String bg_alpha) {
        this.bg_alpha = bg_alpha;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public void setContent_color(String content_color) {
        this.content_color = content_color;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNick_color(String nick_color) {
        this.nick_color = nick_color;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setPrefix_color(String prefix_color) {
        this.prefix_color = prefix_color;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setSuffix_color(String suffix_color) {
        this.suffix_color = suffix_color;
    }
}
