/*
 * Holds public, mutable bitrate step tables and the index and counter state for one owning
 * NetworkSession.BitrateLevel; each table row has seven entries.
 */
package com.sec.lvb.media.bitrate;

public class BitrateConfig {
    public int highSteps[] = { 10000000, 6000000, 3000000, 2000000, 1000000, 500000, 200000 };
    public int lowSteps[] = { 16000000, 10000000, 6000000, 3000000, 2000000, 1500000, 700000 };
    public int matrixSteps[][] = { { 2000000, 1000000, 1000000, 500000, 500000, 250000, 125000 },
            { 3000000, 2000000, 2000000, 1000000, 1000000, 500000, 250000 } };
    public int stepSizes[] = { 100000, 100000, 100000, 100000, 100000, 100000, 100000 };
    public int minBitrates[] = { 0, 0, 0, 0, 1000000, 500000, 200000 };
    /**
     * The index and counter fields start at zero by Java default.
     */
    public int currentIndex;
    public int previousIndex;
    public int holdCount;
    public int stepCount;
    public NetworkSession.BitrateLevel owner;
}
