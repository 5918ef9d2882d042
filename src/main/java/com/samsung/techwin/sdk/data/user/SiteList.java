/*
 * An ordered list of Site records; ArrayList supplies all of its behaviour.
 */
package com.samsung.techwin.sdk.data.user;

import java.util.ArrayList;

public class SiteList extends ArrayList<Site> {
}
