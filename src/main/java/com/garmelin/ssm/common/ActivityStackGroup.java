package com.garmelin.ssm.common;

import android.app.ActivityGroup;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Window;

import java.util.ArrayList;

/**
 * The stacks of the tab groups. Each class within a stack has one id in the LocalActivityManager
 * and the top of the shown stack is the group's content, so a child of the same class as the one
 * it replaces gets onNewIntent, and Back or a tab switch shows the previous screen as it was left.
 * A class that no longer stands in its stack is destroyed, so it starts fresh when pushed again.
 * Children forward Back to the group.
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
		ArrayList<Intent> popped = new ArrayList<Intent>();
		while (stack.size() > 1) {
			popped.add(stack.remove(stack.size() - 1));
		}
		showTop();
		for (Intent intent : popped) {
			destroyIfGone(stack, intent);
		}
	}

	private String idOf(Intent intent) {
		return "stack" + currentStack + "/" + intent.getComponent().getClassName();
	}

	private void showTop() {
		ArrayList<Intent> stack = stacks.get(currentStack);
		Intent intent = stack.get(stack.size() - 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity(idOf(intent), intent);
		setContentView(window.getDecorView());
	}

	/** Destroys the screen of a popped intent whose class no longer stands in the stack. */
	private void destroyIfGone(ArrayList<Intent> stack, Intent popped) {
		for (Intent intent : stack) {
			if (intent.getComponent().equals(popped.getComponent())) {
				return;
			}
		}
		getLocalActivityManager().destroyActivity(idOf(popped), true);
	}

	/** Pops one child and shows the previous one; at a root, the default. */
	@Override
	public void onBackPressed() {
		ArrayList<Intent> stack = stacks.get(currentStack);
		if (stack != null && stack.size() > 1) {
			Intent popped = stack.remove(stack.size() - 1);
			showTop();
			destroyIfGone(stack, popped);
		} else {
			super.onBackPressed();
		}
	}
}
