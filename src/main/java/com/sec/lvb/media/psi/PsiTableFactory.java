/*
 * Builds one PSI table packet on request. buildTable picks a writer for the table type, then hands
 * it the codecs and continuity counter and returns the packet that writer's generate produces.
 */
package com.sec.lvb.media.psi;

import com.sec.lvb.media.LogTag;
import com.sec.lvb.media.mux.psi.PsiTableGenerator;

public class PsiTableFactory {
    private static final String TAG = LogTag.getTag(PsiTableFactory.class);
    private static PsiTableFactory instance = new PsiTableFactory();

    private String providerName = "acmeinc";
    private String muxerName = "lvbmuxer";
    private PsiTableGenerator currentSection = null;

    private PsiTableFactory() {
    }

    public static PsiTableFactory getInstance() {
        if (instance == null) {
            instance = new PsiTableFactory();
        }
        return instance;
    }

    /**
     * Codes 1, 2 and 3 select the SDT, PAT and PMT writers. The SDT writer is given the fixed
     * provider and muxer names. Any other code keeps the writer from an earlier call, so an empty
     * array is returned only if no table has been built yet.
     */
    public byte[] buildTable(int tableType, String videoCodec, String audioCodec, int counter) {

        // 1 : SDT, 2 : PAT, 3 : PMT
        switch (tableType) {
        case 2:
            currentSection = new PatWriter();
            break;
        case 1:
            currentSection = new SdtWriter(providerName, muxerName);
            break;
        case 3:
            currentSection = new PmtWriter();
            break;
        default:
            break;
        }

        if (currentSection != null) {
            return currentSection.generate(videoCodec, audioCodec, counter);
        } else {

            return new byte[0];
        }
    }
}
