package com.samsung.android.libplatformse;

public final class R {
    private R() {

    }
}
