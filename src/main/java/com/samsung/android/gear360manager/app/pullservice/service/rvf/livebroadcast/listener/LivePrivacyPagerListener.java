/*
 * Contract for the custom privacy page's pager. The implementer supplies item lists per request
 * code, records the chosen privacy type and value, and refreshes the pager after an operation.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener;

import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBPagerView;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.PagerItemModel;

import java.util.ArrayList;

/**
 * Listener for the ViewPager on custom privacy page
 */
public interface LivePrivacyPagerListener {
    void updateDataSetAfterOperation(LVBPagerView privacyPager);

    ArrayList<PagerItemModel> getPrivacyList(int requestCode);

    void setCurrentPrivacy(int privacyType, int privacyValue);
}
