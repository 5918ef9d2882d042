package com.garmelin.ssm.common;

import android.app.ActivityGroup;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Window;

import java.util.ArrayList;

/**
 * The stacks of the tab groups. Each stack has one id in the LocalActivityManager and the top of
 * the shown stack is the group's content, so a child of the same class as the one it replaces
 * gets onNewIntent. Children forward Back to the group.
 */
public class ActivityStackGroup extends ActivityGroup {
	private final SparseArray<ArrayList<Intent>> stacks = new SparseArray<ArrayList<Intent>>();
	private int currentStack;

	/** Shows the top of that stack, starting root when the stack is new. */
	protected void showStack(int stack, Intent root) {
		if (stacks.get(stack) == null) {
			stacks.put(stack, new ArrayList<Intent>());
			stacks.get(stack).add(root);
		}
		currentStack = stack;
		showTop();
	}

	/** Pushes intent onto that stack and shows it. */
	public void startChild(Intent intent, int stack) {
		stacks.get(stack).add(intent);
		currentStack = stack;
		showTop();
	}

	public void startChildActivity(Intent intent) {
		startChild(intent, currentStack);
	}

	/** Back to the root of the shown stack, history cleared. */
	public void reset() {
		ArrayList<Intent> stack = stacks.get(currentStack);
		while (stack.size() > 1) {
			stack.remove(stack.size() - 1);
		}
		showTop();
	}

	private void showTop() {
		ArrayList<Intent> stack = stacks.get(currentStack);
		Intent intent = stack.get(stack.size() - 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity("stack" + currentStack, intent);
		setContentView(window.getDecorView());
	}

	/** Pops one child and shows the previous one; at a root, the default. */
	@Override
	public void onBackPressed() {
		ArrayList<Intent> stack = stacks.get(currentStack);
		if (stack != null && stack.size() > 1) {
			stack.remove(stack.size() - 1);
			showTop();
		} else {
			super.onBackPressed();
		}
	}
}
