/*
 * Holds a fixed table of width, height and frame-rate combinations, each tied to a string resource
 * id, and looks up the id for an exact triple. getInstance builds a single instance lazily, and
 * its constructor fills the shared list. getStringId then scans that list in insertion order.
 * VideoSizeParser calls it to turn parsed sizes into label resources.
 */
package com.samsung.android.gear360manager.util;

import com.samsung.android.gear360manager.R;

import java.util.ArrayList;

public class VideoSizeTranslateInfo {

    private static VideoSizeTranslateInfo mObj;
    /**
     * Static but assigned in the constructor, so it is filled only once getInstance has created
     * the single instance.
     */
    private static ArrayList<Item> mItemList;

    private VideoSizeTranslateInfo() {
        mItemList = new ArrayList<Item>();

        mItemList.add(new Item(R.string.DREAM_4096_X_2048_H24_FPS_OPT_ABB, "4096", "2048", "24"));
        mItemList.add(new Item(R.string.DREAM_2880_X_1440_H30_FPS_OPT_ABB, "2880", "1440", "30"));
        mItemList.add(new Item(R.string.DREAM_2560_X_1280_H60_FPS_OPT_ABB, "2560", "1280", "60"));
        mItemList.add(new Item(R.string.DREAM_2560_X_1280_H30_FPS_OPT_ABB, "2560", "1280", "30"));
        mItemList.add(new Item(R.string.DREAM_1920_X_960_H30_FPS_OPT_ABB, "1920", "960", "30"));
        mItemList.add(new Item(R.string.DREAM_1440_X_720_H120_FPS_OPT_ABB, "1440", "720", "120"));
        mItemList.add(new Item(R.string.DREAM_1920_X_1080_H60_FPS_OPT_ABB, "1920", "1080", "60"));

        mItemList.add(new Item(R.string.DREAM_1920_X_1080_H30_FPS_OPT_ABB, "1920", "1080", "30"));
        mItemList.add(new Item(R.string.DREAM_1280_X_720_H30_FPS_OPT_ABB, "1280", "720", "30"));

        mItemList.add(new Item(R.string.DREAM_1280_X_720_H10_FPS_OPT_ABB, "1280", "720", "10"));
        mItemList.add(new Item(R.string.DREAM_1920_X_1080_H10_FPS_OPT_ABB, "1920", "1080", "10"));
        mItemList.add(new Item(R.string.DREAM_1920_X_960_H10_FPS_OPT_ABB, "1920", "960", "10"));
        mItemList.add(new Item(R.string.DREAM_2560_X_1280_H10_FPS_OPT_ABB, "2560", "1280", "10"));
        mItemList.add(new Item(R.string.DREAM_2560_X_1440_H30_FPS_OPT_ABB, "2560", "1440", "30"));
        mItemList.add(new Item(R.string.DREAM_3840_X_1920_H30_FPS_OPT_ABB, "3840", "1920", "30"));
        mItemList.add(new Item(R.string.DREAM_4096_X_2048_H10_FPS_OPT_ABB, "4096", "2048", "10"));

    }
    /**
     * Synchronized so that concurrent first calls cannot each build the table.
     */
    public static synchronized VideoSizeTranslateInfo getInstance() {
        if (mObj == null) {
            mObj = new VideoSizeTranslateInfo();
        }
        return mObj;
    }

    /**
     * Compares all three values as exact strings rather than numbers, so "030" does not match
     * "30". The first matching row wins, and 0 is returned when no row matches.
     */
    public int getStringId(String width, String height, String fps) {

        int id = 0;
        for (int i=0; i!=mItemList.size(); i++) {
            if (mItemList.get(i).mWidth.equals(width) == true) {
                if (mItemList.get(i).mHeight.equals(height) == true) {
                    if (mItemList.get(i).mFps.equals(fps) == true) {
                        id = mItemList.get(i).mId;
                        break;
                    }
                }
            }
        }
        return id;
    }

    /**
     * One row of the table, pairing a string resource id with the width, height and fps strings it
     * describes.
     */
    private class Item {
        public int mId;
        public String mWidth;
        public String mHeight;
        public String mFps;

        public Item(int id, String width, String height, String fps) {
            mId = id;
            mWidth = width;
            mHeight = height;
            mFps = fps;
        }
    }
}
