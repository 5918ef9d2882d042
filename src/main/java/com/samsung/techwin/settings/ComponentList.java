/*
 * An ordered list of Component records; ArrayList supplies all of its behaviour.
 */
package com.samsung.techwin.settings;

import com.samsung.techwin.sdk.data.device.Component;

import java.util.ArrayList;

public class ComponentList extends ArrayList<Component> {
}
