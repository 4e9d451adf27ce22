package com.samsung.android.libplatformwrapper;

public final class R {
}
