/*
 * Enum-like set of native color format constants, each pairing a name with an int value.
 * COLOR_FORMAT_UNKNOWN takes its value from nbstreamJNI, and each later constant takes the next
 * integer through swigNext. swigToEnum maps a native int back to its constant, and toString
 * returns the name.
 */
package com.samsung.techwin.ipolis.stream;

public final class NB_COLOR_FORMAT
{
    public final static NB_COLOR_FORMAT COLOR_FORMAT_UNKNOWN = new NB_COLOR_FORMAT("COLOR_FORMAT_UNKNOWN", nbstreamJNI.COLOR_FORMAT_UNKNOWN_get());
    /**
     * Gets the UNKNOWN value plus one, and each following constant one more, so the five values
     * are consecutive.
     */
    public final static NB_COLOR_FORMAT COLOR_FORMAT_RGB24 = new NB_COLOR_FORMAT("COLOR_FORMAT_RGB24");
    public final static NB_COLOR_FORMAT COLOR_FORMAT_RGB565 = new NB_COLOR_FORMAT("COLOR_FORMAT_RGB565");
    public final static NB_COLOR_FORMAT COLOR_FORMAT_RGBA = new NB_COLOR_FORMAT("COLOR_FORMAT_RGBA");
    public final static NB_COLOR_FORMAT COLOR_FORMAT_YUV420P = new NB_COLOR_FORMAT("COLOR_FORMAT_YUV420P");

    public final int swigValue() {
        return swigValue;
    }
    @Override
    public String toString() {
        return swigName;
    }
    public static NB_COLOR_FORMAT swigToEnum(final int swigValue) {
        // When UNKNOWN's native value is 0, each value equals its array index and this direct
        // lookup hits; otherwise the loop searches, and a value that matches no constant throws
        // IllegalArgumentException.
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            return swigValues[swigValue];
        }
        for (int i = 0; i < swigValues.length; i++) {
            if (swigValues[i].swigValue == swigValue) {
                return swigValues[i];
            }
        }
        throw new IllegalArgumentException("No enum " + NB_COLOR_FORMAT.class + " with value " + swigValue);
    }

    private NB_COLOR_FORMAT(final String swigName) {
        this.swigName = swigName;
        swigValue = swigNext++;
    }

    private NB_COLOR_FORMAT(final String swigName, final int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    private NB_COLOR_FORMAT(final String swigName, final NB_COLOR_FORMAT swigEnum) {
        this.swigName = swigName;
        swigValue = swigEnum.swigValue;
        swigNext = swigValue + 1;
    }

    /**
     * Static fields initialize in textual order, so this array must stay below the constants or it
     * would hold nulls; the swigNext reset below runs after every constructor and changes no
     * value.
     */
    private static NB_COLOR_FORMAT[] swigValues = { COLOR_FORMAT_UNKNOWN, COLOR_FORMAT_RGB24, COLOR_FORMAT_RGB565, COLOR_FORMAT_RGBA, COLOR_FORMAT_YUV420P };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
}
