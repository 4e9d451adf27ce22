package com.samsung.dallas.salib;

public final class R {
}
