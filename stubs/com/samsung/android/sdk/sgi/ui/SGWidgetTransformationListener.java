// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.ui;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;

public interface SGWidgetTransformationListener {
    void onPositionChanged(SGWidget widget, SGVector3f position);

    void onRotationChanged(SGWidget widget, SGQuaternion rotation);

    void onScaleChanged(SGWidget widget, SGVector3f scale);

    void onOpacityChanged(SGWidget widget, float opacity);

    void onSizeChanged(SGWidget widget, SGVector2f size);

    void onLocalTransformChanged(SGWidget widget, SGMatrix4f transform);
}
