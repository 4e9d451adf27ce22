/*
 * Parses a container payload into typed child boxes. setData stores the bytes and runs makeTree,
 * which walks consecutive size-plus-name records. For each known name it builds the matching
 * subclass, feeds it its slice and files it in a map under a tag constant. The typed getters look
 * up that map and cast. They return null until setData has run or when the tag was absent.
 */
package com.samsung.android.meta360.udtadata;

import java.util.HashMap;

public class UserDataBox extends DataBox {
    /**
     * Keyed by the tag constants. A later child with the same tag replaces an earlier one, so the
     * last occurrence wins.
     */
    private HashMap<String, DataBox> mTree = new HashMap<>();
    /**
     * These tags are public, static and not final, so reassigning one changes both what makeTree
     * matches and what the getters look up.
     */
    public static String TAG_STRING_M360 = "m360";
    public static String TAG_STRING_OPAX = "opax";
    public static String TAG_STRING_XYZ = "xyz";
    public static String TAG_STRING_VROT = "vrot";
    public static String TAG_STRING_ACGY = "acgy";
    public static String TAG_STRING_INTV = "intv";
    public static String TAG_STRING_STIP = "stip";
    public static String TAG_STRING_OPAI = "opai";

    public UserDataBox(long size, String tag) {
        super(size, tag);
    }

    @Override
    public void setData(byte[] data) {
        super.setData(data);
        makeTree();
    }

    public OpaxDataBox getOpaxDataBox() {
        return (OpaxDataBox) mTree.get(TAG_STRING_OPAX);
    }

    public VrotDataBox getVrotDataBox() {
        return (VrotDataBox) mTree.get(TAG_STRING_VROT);
    }

    public M360DataBox getM360DataBox() {
        return (M360DataBox) mTree.get(TAG_STRING_M360);
    }

    public IntvDataBox getIntvDataBox() {
        return (IntvDataBox) mTree.get(TAG_STRING_INTV);
    }

    public AcgyDataBox getAcgyDataBox() {
        return (AcgyDataBox) mTree.get(TAG_STRING_ACGY);
    }

    public XyzDataBox getXyzDataBox() {
        return (XyzDataBox) mTree.get(TAG_STRING_XYZ);
    }

    public StipDataBox getStipDataBox() {
        return (StipDataBox) mTree.get(TAG_STRING_STIP);
    }

    public OpaiDataBox getOpaiDataBox() {
        return (OpaiDataBox) mTree.get(TAG_STRING_OPAI);
    }

    private void makeTree() {
        long boxSize;
        int startOffset = 0;
        String name;
        int dataSize;
        byte[] dataByte;
        // mSize - 8 is this box's own payload length, so the walk is bounded by the declared size
        // rather than by data.length.
        while (startOffset < (mSize - 8)) {

            // Each child starts with a 4-byte big-endian size that counts its own 8-byte header,
            // followed by a 4-byte name.
            boxSize = extractLong(startOffset, 4); //size
            startOffset += 4;

            name = extractString(startOffset, 4); //name
            startOffset += 4;

            // A size below 8 would give a negative slice, and a size of 0 would stop the offset
            // from moving. A size larger than the bytes left would overrun the array. Either case
            // ends the walk and keeps the children parsed so far. For example, with 20 bytes of
            // data and startOffset 8, a boxSize of 20 needs 12 bytes and is accepted.
            if (boxSize < (4 + 4) || boxSize - (4 + 4) > data.length - startOffset) {
                break;
            }

            dataSize = (int) (boxSize - (4 + 4));
            dataByte = extractBytes(startOffset, dataSize);
            // The offset moves past the slice whether or not the name is recognised, so unknown
            // children are skipped cleanly.
            startOffset += dataSize;

            // Names are tested in order. continue stops later tests from running once a name has
            // matched.
            if (name.equals(TAG_STRING_M360)) {
                M360DataBox m360DataBox = new M360DataBox(boxSize, name);
                m360DataBox.setData(dataByte);
                mTree.put(TAG_STRING_M360, m360DataBox);
                continue;
            }

            if (name.equals(TAG_STRING_OPAX)) {
                OpaxDataBox opaxDataBox = new OpaxDataBox(boxSize, name);
                opaxDataBox.setData(dataByte);
                mTree.put(TAG_STRING_OPAX, opaxDataBox);
                continue;
            }

            // contains rather than equals, so any 4-character name that includes "xyz" is accepted
            // and stored under the plain "xyz" key.
            if (name.contains(TAG_STRING_XYZ)) {
                XyzDataBox xyzDataBox = new XyzDataBox(boxSize, name);
                xyzDataBox.setData(dataByte);
                mTree.put(TAG_STRING_XYZ, xyzDataBox);
                continue;
            }

            if(name.equals(TAG_STRING_ACGY)) {
                AcgyDataBox acgyDataBox = new AcgyDataBox(boxSize, name);
                acgyDataBox.setData(dataByte);
                mTree.put(TAG_STRING_ACGY, acgyDataBox);
                continue;
            }

            if(name.equals(TAG_STRING_VROT)) {
                VrotDataBox vrotDataBox = new VrotDataBox(boxSize, name);
                vrotDataBox.setData(dataByte);
                mTree.put(TAG_STRING_VROT, vrotDataBox);
                continue;
            }

            if(name.equals(TAG_STRING_INTV)) {
                IntvDataBox intvDataBox = new IntvDataBox(boxSize, name);
                intvDataBox.setData(dataByte);
                mTree.put(TAG_STRING_INTV, intvDataBox);
                continue;
            }

            if(name.equals(TAG_STRING_STIP)) {
                StipDataBox stipDataBox = new StipDataBox(boxSize, name);
                stipDataBox.setData(dataByte);
                mTree.put(TAG_STRING_STIP, stipDataBox);
                continue;
            }

            if(name.equals(TAG_STRING_OPAI)) {
                OpaiDataBox opaiDataBox = new OpaiDataBox(boxSize, name);
                opaiDataBox.setData(dataByte);
                mTree.put(TAG_STRING_OPAI, opaiDataBox);
            }
        }
    }
}
