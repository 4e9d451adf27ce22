/*
 * Supplies the pages of a swipeable intro help pager, each built from an inflated layout holding
 * an image, a title and a scrollable message. instantiateItem sizes the text block and the image
 * from the screen's pixel size. It then fills them from three parallel resource arrays indexed by
 * page position, and on page 1 swaps or adds content based on the connected camera and the country
 * check. The inflated view itself serves as the page key, so isViewFromObject compares identity
 * and destroyItem removes that same view from the container.
 */
package com.samsung.android.gear360manager.dialog;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.util.DeviceUtil;

public class HelpIntroDialogPagerAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    /**
     * When true the pager shows only two pages, so the third entry of each resource array is never
     * used.
     */
    private boolean mIsNotSupportedVr = false;
    private Context mContext;
    public static final int PAGE_LVB_HELP_INTRO = 1;

    /**
     * Parallel arrays: the same index selects a page's image, title and message, so they must keep
     * equal length and the same order.
     */
    int[] imageList = {R.drawable.gm_help_01,
            R.drawable.gm_help_02,
            R.drawable.gm_help_03
    };

    int[] textTitleList = {R.string.DREAM_CONTROL_YOUR_GEAR_360_HEADER,
            R.string.DREAM_BROADCAST_YOURSELF_LIVE_HEADER,
            R.string.DREAM_IMMERSE_YOURSELF_WITH_THE_GEAR_VR_HEADER};

    int[] textMessageList = {R.string.DREAM_CAPTURE_AND_VIEW_360_PICTURES_AND_VIDEOS_DIRECTLY_FROM_YOUR_PHONE_USE_THE_LIVE_PREVIEW_TO_MAKE_SURE_YOU_ALWAYS_GET_THE_BEST_ANGLE,
            R.string.DREAM_PUT_YOURSELF_OUT_THERE_BY_LIVE_BROADCASTING_YOUR_EXPERIENCES_TO_YOUR_FRIENDS,
            R.string.DREAM_STRAP_ON_A_GEAR_VR_TO_RELIVE_YOUR_360_VIDEOS_IN_STUNNING_VIRTUAL_REALITY};

    public HelpIntroDialogPagerAdapter(LayoutInflater inflater, boolean mIsNotSupportedVr, Context baseActivity) {
        this.mInflater = inflater;
        this.mIsNotSupportedVr = mIsNotSupportedVr;
        this.mContext = baseActivity;
    }

    @Override
    public int getCount() {
        // Positions run from 0 to getCount()-1, which stays inside the three-entry arrays for
        // either count.
        if(mIsNotSupportedVr){
            return 2;
        }
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = mInflater.inflate(R.layout.dialog_help_intro_pager_adapter, null);

        int height = mContext.getResources().getDisplayMetrics().heightPixels;
        int width = mContext.getResources().getDisplayMetrics().widthPixels;

        // The text block gets 30% of the screen height minus dp2px(50); the image takes what
        // remains after that block, the same dp2px(50) and a further dp2px(51). For a 2000 px high
        // screen the text block is 600 - dp2px(50) and the image is 2000 - 600 - dp2px(51) = 1400
        // - dp2px(51).
        int textLayoutHeight = (int)(height*0.3)-DeviceUtil.dp2px(mContext, 50);
        int layoutHeight = height -(textLayoutHeight+DeviceUtil.dp2px(mContext, 50))-DeviceUtil.dp2px(mContext, 51);
        // 75% of the screen width, e.g. 810 px on a 1080 px wide screen; it is also the exact
        // width used when measuring the title below.
        int textLayoutWidth = (int)(width*0.75);

        ImageView imageView = (ImageView) item.findViewById(R.id.imageView);
        TextView textTitle = (TextView) item.findViewById(R.id.textViewTitle);
        TextView textMessage = (TextView) item.findViewById(R.id.textViewBody);
        LinearLayout scrollViewLayout = (LinearLayout) item.findViewById(R.id.scrollViewLayout);

        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(textLayoutWidth, textLayoutHeight);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        scrollViewLayout.setLayoutParams(textLayoutParams);

        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight));
        imageView.setImageResource(imageList[position]);
        textTitle.setText(textTitleList[position]);
        textMessage.setText(textMessageList[position]);

        // Page 1 keeps its live broadcast content only when isGlobeConnected is true and the
        // country is not hidden; otherwise its title, message and image are replaced with the
        // sharing version.
        if(position == PAGE_LVB_HELP_INTRO){
            if(ConnectedCameraInfo.getInstance().isGlobeConnected(mContext) && !DeviceUtil.isHideLivebroadCastingCountry(mContext)){
                // The disclaimer is made visible only below Android N (API 24).
                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                    TextView textLivePageDisclaimer = (TextView) item.findViewById(R.id.textViewLivePageDisclaimer);
                    textLivePageDisclaimer.setVisibility(View.VISIBLE);
                }
            }else{
                textTitle.setText(R.string.SS_SHARE_EXPERIENCES_HEADER_ABB);
                textMessage.setText(R.string.SS_EASILY_SHARE_360_PICTURES_AND_VIDEOS_VIA_COMPATIBLE_SOCIAL_NETWORK_ACCOUNTS_ABB);
                imageView.setImageResource(R.drawable.gm_help_02_gm);
            }
        }

        // Measures the title at the exact text width with an unspecified height, so getLineCount
        // reflects wrapping before the page is laid out; a title that wraps to two or more lines
        // drops to 20sp.
        textTitle.measure(View.MeasureSpec.makeMeasureSpec(textLayoutWidth,View.MeasureSpec.EXACTLY), 0);
        if(textTitle.getLineCount()>1){
            textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        container.addView(item);

        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, and the cast requires the layout's
        // root to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

}
