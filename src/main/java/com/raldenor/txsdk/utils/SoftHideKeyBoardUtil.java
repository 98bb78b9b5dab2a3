package com.raldenor.txsdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In full screen the window doesn't resize for the soft keyboard, so the content's child is given
 * the height of the visible frame while the keyboard shows, and its full height when it hides.
 */
public class SoftHideKeyBoardUtil {
	
	private final View child;
	private int usableHeightPrevious;
	
	public static void assistActivity(Activity activity) {
		new SoftHideKeyBoardUtil(activity);
	}
	
	private SoftHideKeyBoardUtil(Activity activity) {
		FrameLayout content = activity.findViewById(android.R.id.content);
		child = content.getChildAt(0);
		child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}
	
	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		child.getWindowVisibleDisplayFrame(r);
		// In full screen the frame starts at the top of the screen, so its bottom is its height.
		int usableHeightNow = r.bottom;
		if (usableHeightNow == usableHeightPrevious) return;
		usableHeightPrevious = usableHeightNow;
		int fullHeight = child.getRootView().getHeight();
		// The keyboard is taken to show when it covers more than a quarter of the screen.
		boolean keyboardShown = fullHeight - usableHeightNow > fullHeight / 4;
		child.getLayoutParams().height = keyboardShown ? usableHeightNow : FrameLayout.LayoutParams.MATCH_PARENT;
		child.requestLayout();
	}
}
