package com.samsung.techwin.sdk.data;

/** DST1 is the first pass of a repeated hour, DST2 the second. */
public enum DstType {
	Normal, DST1, DST2
}
