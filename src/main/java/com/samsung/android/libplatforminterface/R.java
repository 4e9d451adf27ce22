package com.samsung.android.libplatforminterface;

public final class R {
    private R() {
    }
}
