/*
 * Single shared entry point that maps a table id to a generator and returns its packet: 1 makes an
 * SDT generator from the stored vendor and service names, 2 a PAT generator, 3 a PMT generator.
 */
package com.sec.lvb.media.mux.psi;

import com.sec.lvb.media.LogTagHelper;

public class PsiTables {
    private final static String TAG = LogTagHelper.getTag(PsiTables.class);
    private static PsiTables INSTANCE = new PsiTables();
    private String vendorName = "provider";
    private String defaultServiceName = "lvbmuxer";
    private PsiTableGenerator generator = null;

    private PsiTables() {
        // nothing to initialize
    }

    public static PsiTables getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PsiTables();
        }

        return INSTANCE;
    }

    public byte[] generate(int tableId, String videoCodec, String audioCodec, int counter) {
        switch (tableId) {
            case 1: // SDT
                generator = new SdtGenerator(vendorName, defaultServiceName);
                break;
            case 2: // PAT
                generator = new PatGenerator();
                break;
            case 3: // PMT
                generator = new PmtGenerator();
                break;
            default:
                break;
        }

        // An unknown id leaves the generator field as it was, so it reuses the previous call's
        // generator; an empty array comes back only if no earlier call set one.
        if (generator != null) {
            return generator.generate(videoCodec, audioCodec, counter);
        }

        return new byte[0];
    }
}
