/*
 * A list of LayoutInfo lists, so each Layout sits two indices deep.
 */
package com.samsung.techwin.sdk.data.layout;

import java.util.ArrayList;

public class LayoutList extends ArrayList<LayoutInfo> {
}
