/*
 * An ordered list of Layout objects; ArrayList supplies all of its behaviour.
 */
package com.samsung.techwin.sdk.data.layout;

import java.util.ArrayList;

public class LayoutInfo extends ArrayList<Layout> {
}
