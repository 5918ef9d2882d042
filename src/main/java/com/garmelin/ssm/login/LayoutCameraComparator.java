/*
 * Ascending comparator on getChannel, used by SessionManager.getLayoutCameras; equal channels
 * compare as 0, so the stable sort keeps their order.
 */
package com.garmelin.ssm.login;

import com.samsung.techwin.sdk.data.layout.LayoutCamera;

import java.util.Comparator;

/** Orders a layout's cameras by channel. */
class LayoutCameraComparator implements Comparator<LayoutCamera> {

	LayoutCameraComparator() {
	}

	@Override
	public int compare(LayoutCamera a, LayoutCamera b) {
		return a.getChannel() < b.getChannel() ? -1 : (a.getChannel() == b.getChannel() ? 0 : 1);
	}
}
