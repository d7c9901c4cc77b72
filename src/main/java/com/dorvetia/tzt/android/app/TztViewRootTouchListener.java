/*
 * Gives the icons of a tztViewRoot press feedback. On ACTION_DOWN, the icon of the child whose
 * on-screen rectangle contains the touch is dimmed and that child's index is stored in
 * viewRoot.selectedIndex; the other icons are set fully opaque. On ACTION_UP or ACTION_CANCEL, the
 * stored child's icon is made opaque again. Each event is then passed on to the view's own
 * onTouchEvent.
 */
package com.dorvetia.tzt.android.app;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.dorvetia.R;

class TztViewRootTouchListener implements OnTouchListener {
	final tztViewRoot viewRoot;

	TztViewRootTouchListener(tztViewRoot tztViewRoot) {
		viewRoot = tztViewRoot;
	}

	public boolean onTouch(View v, MotionEvent ev) {
		// Views that are not a tztViewRoot skip the icon handling and go straight to onTouchEvent.
		if (null != v && v instanceof tztViewRoot) {
			tztViewRoot root = (tztViewRoot) v;
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// 找到对应的图标设置透明度
				for (int i = 0; i < root.getChildCount(); i++) {
					View view = root.getChildAt(i);
					if (null != view) {
						Rect rect = new Rect();
						view.getGlobalVisibleRect(rect);

						// getRawX and getRawY are screen coordinates, which match the global
						// visible rectangle filled in for each child.
						float x = ev.getRawX();
						float y = ev.getRawY();
						ImageView image = (ImageView) view
								.findViewById(R.id.tztItemImage);
						if (null != image) {
							if (null != rect && rect.left <= x
									&& rect.right >= x && rect.top <= y
									&& rect.bottom >= y) {
								// Alpha 127 is roughly half opaque. selectedIndex records which
								// child to restore on ACTION_UP.
								image.setAlpha(127);
								viewRoot.selectedIndex = i;
							} else {
								// 将其他的图像全部设置为不透明
								image.setAlpha(255);
							}
						}
					}
				}
			} else if (ev.getAction() == MotionEvent.ACTION_UP
					|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
				// 将点击的图像设置为不透明
				if ((viewRoot.selectedIndex >= 0)
						|| (viewRoot.selectedIndex < root.getChildCount())) {
					View view = root.getChildAt(viewRoot.selectedIndex);
					if (null != view) {
						ImageView image = (ImageView) view
								.findViewById(R.id.tztItemImage);
						if (null != image) {
							// 恢复为不透明
							image.setAlpha(255);
						}
					}
				}
			}
		}

		return v.onTouchEvent(ev);
	}
}
