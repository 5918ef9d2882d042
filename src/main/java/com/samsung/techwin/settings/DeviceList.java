/*
 * An ordered list of Device records; ArrayList supplies all of its behaviour.
 */
package com.samsung.techwin.settings;

import java.util.ArrayList;

public class DeviceList extends ArrayList<Device> {
}
