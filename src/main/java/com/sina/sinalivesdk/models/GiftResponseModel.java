/*
 * Groups three long counters, a free-form extension string and a nested GiftModel, each exposed
 * through a plain getter and setter with no checks. Unlike most models here it does not implement
 * Serializable, so it cannot be written with Java object streams.
 */
package com.sina.sinalivesdk.models;

public class GiftResponseModel {

    /**
     * The long counters start at 0, so an unset count cannot be told apart from a real zero.
     */
    private long anchor_coins;

    private long current_coins;

    private String extension;

    private long gift_available_num;

    private GiftModel gift_info;

    public long getAnchor_coins() {
        return anchor_coins;
    }

    public long getCurrent_coins() {
        return current_coins;
    }

    public String getExtension() {
        return extension;
    }

    public long getGift_available_num() {
        return gift_available_num;
    }

    public GiftModel getGift_info() {
        return gift_info;
    }

    public void setAnchor_coins(long anchor_coins) {
        this.anchor_coins = anchor_coins;
    }

    public void setCurrent_coins(long current_coins) {
        this.current_coins = current_coins;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setGift_available_num(long gift_available_num) {
        this.gift_available_num = gift_available_num;
    }

    public void setGift_info(GiftModel gift_info) {
        this.gift_info = gift_info;
    }
}
