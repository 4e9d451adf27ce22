/*
 * Common contract: each subclass returns one packet built from codec names and a counter.
 */
package com.sec.lvb.media.mux.psi;

import com.sec.lvb.media.LogTagHelper;

public abstract class PsiTableGenerator {
    private final static String TAG = LogTagHelper.getTag(PsiTableGenerator.class);
    public abstract byte[] generate(String videoCodec, String audioCodec, int counter);
}
