/*
 * Hosts a row of positioned recipient buttons inside an inflated layout. After inflation it finds
 * the to_button_panel_layout LinearLayout and appends an AbsoluteLayout panel that fills its
 * width; addButton places each view on that panel at explicit x/y coordinates with a fixed height.
 * removeAllButtons swaps the panel for a fresh empty one. onFinishInflate must run before either
 * method, since both depend on the fields it sets.
 */
package com.samsung.android.gear360manager.widget.cameracontactpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.widget.cameracontactpicker.data.UIUtils;

public class ToButtonLayout extends FrameLayout {
    /**
     * Static, so it is shared by every instance; addButton recomputes it from the view's display
     * density before each use.
     */
    private static int RECIPIENT_BUTTON_HEIGHT_PX = 0;
    private AbsoluteLayout mToButtonPanel;
    private LinearLayout mToButtonPanelLayout;
    public Context mContext = null;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mToButtonPanelLayout = (LinearLayout) findViewById(R.id.to_button_panel_layout);
        this.mToButtonPanel = new AbsoluteLayout(this.mContext);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the panel spans the parent's width and
        // grows with its buttons.
        this.mToButtonPanel.setLayoutParams(new LayoutParams(-1, -2));
        this.mToButtonPanelLayout.addView(this.mToButtonPanel);
    }

    public ToButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void addButton(View view, int width, int x, int y) {
        if (this.mToButtonPanel != null && view != null) {
            // Every button is 48dp tall, converted to pixels with the density of the view's
            // application resources.
            RECIPIENT_BUTTON_HEIGHT_PX = UIUtils.dp2Pixels(view.getContext().getApplicationContext().getResources().getDisplayMetrics().density, 48.0f);
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, RECIPIENT_BUTTON_HEIGHT_PX, x, y);
            try {
                this.mToButtonPanel.addView(view, params);
            } catch (IllegalStateException e) {
                Trace.v("ToButtonLayout", "addButton " + e);
            }
        }
    }

    public void removeAllButtons() {
        if (this.mToButtonPanel != null) {
            this.mToButtonPanel.removeAllViews();
            // The old panel is detached from its parent before the replacement is added, so only
            // one panel sits in the LinearLayout.
            this.mToButtonPanelLayout.removeView(this.mToButtonPanel);
        }
        this.mToButtonPanel = null;
        this.mToButtonPanel = new AbsoluteLayout(this.mContext);
        this.mToButtonPanel.setLayoutParams(new LayoutParams(-1, -2));
        this.mToButtonPanelLayout.addView(this.mToButtonPanel);
    }
}
