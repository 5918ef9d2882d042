/*
 * An ordered list of Preset records; ArrayList supplies all of its behaviour.
 */
package com.samsung.techwin.settings;

import java.util.ArrayList;

public class PresetList extends ArrayList<Preset> {
}
