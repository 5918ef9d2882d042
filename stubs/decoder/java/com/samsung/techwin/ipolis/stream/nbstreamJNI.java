package com.samsung.techwin.ipolis.stream;

/*
 * Stand-in for nbstreamJNI, the native method table of the vendor's decoder library (libstream_S2).
 * Only the enum base that NB_COLOR_FORMAT reads is needed; the decoder itself is the Java CNBStream
 * beside it.
 */
public class nbstreamJNI {
    public static int COLOR_FORMAT_UNKNOWN_get() {
        return 0;
    }
}
