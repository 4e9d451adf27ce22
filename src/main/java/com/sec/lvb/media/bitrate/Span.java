/*
 * Holds a start and an end value as longs, both zero until set.
 */
package com.sec.lvb.media.bitrate;

public class Span {
    public long start;
    public long end;
}
