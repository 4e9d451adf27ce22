package com.samsung.android.libplatformsdl;

public final class R {

    private R() {
    }
}
