/*
 * Mutable row model holding a privacy tag, a title, details text, a selected flag and a divider
 * flag. The getters and setters read and write those fields directly, with no checks, so null
 * strings are stored as given.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui;

public class PagerItemModel {

    private String mTitleText;
    private String mDetailsText;
    private String mPrivacyTag;
    /**
     * This field shares its name with its getter. setSelected and setDividerAdd assign directly,
     * without this. qualification.
     */
    private boolean isSelected;
    private boolean isDividerAdd;


    /**
     * Argument order differs from field order: the privacy tag comes first, before the title and
     * details. A positional mix-up compiles silently because all three are Strings.
     */
    public PagerItemModel(String privacyTag, String titleText, String detailsText, boolean isSelected, boolean isDividerAdd) {
        this.mTitleText = titleText;
        this.mDetailsText = detailsText;
        this.isSelected = isSelected;
        this.isDividerAdd = isDividerAdd;
        this.mPrivacyTag = privacyTag;
    }

    public String getTitleText() {
        return this.mTitleText;
    }

    public void setTitleText(String titleText) {
        this.mTitleText = titleText;
    }

    public String getDetailsText() {
        return this.mDetailsText;
    }

    public void setDetailsText(String detailsText) {
        this.mDetailsText = detailsText;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isDividerAdd() {
        return this.isDividerAdd;
    }

    public void setDividerAdd(boolean dividerAdd) {
        isDividerAdd = dividerAdd;
    }

    public String getPrivacyTag() {
        return this.mPrivacyTag;
    }

    public void setPrivacyTag(String mPrivacyTag) {
        this.mPrivacyTag = mPrivacyTag;
    }
}
