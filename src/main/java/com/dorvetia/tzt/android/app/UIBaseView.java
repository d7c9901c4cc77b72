/*
 * Base chart view that turns raw touch and key input into commands for its IndicatorPanel
 * controller. onTouchEvent routes one-finger gestures through onTouchBegan, onTouchMoved and
 * onTouchEnded, and two-finger moves through handlePinch. The end of a gesture becomes a double
 * click, a swipe direction code or a plain tap. Arrow keys map to menu command numbers, and the
 * first back press is left unconsumed. Subclasses create the controller in showView; until then
 * every controller call is skipped. The touch methods share the press position and time,
 * touchState and mouseMoving.
 */
package com.dorvetia.tzt.android.app;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import com.dorvetia.tzt.android.chart.IndicatorPanel;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.Logger;
import com.dorvetia.tzt.android.net.Point;
import com.dorvetia.tzt.android.protocol.BlockInfo;

import java.util.LinkedList;

/**
 * Base class for all views that accept user IO events and pass them to their
 * controller.
 */
public class UIBaseView extends View {

	/**
	 * 0 after a press and 4096 once a move has passed the throttle; onTouchEnded reads it.
	 */
	int touchState;
	float downX;
	float downY;
	long downTime;
	/**
	 * getSwipeDirection compares vertical swipes against a third of screenHeight and horizontal
	 * swipes against a third of screenWidth. Both values are read once, when the view is built.
	 */
	int swipeThresholdX = AppConfig.screenHeight / 3;
	int swipeThresholdY = AppConfig.screenWidth / 3;

	// 上次处理触摸事件的时间
	long lastEventTime = 0;
	long prevTouchTime = 0;
	/**
	 * Position of the last press, used as the double-click point and by DPAD_CENTER.
	 */
	Point point;

	public tztActivityTztHqBase activity;
	public IndicatorPanel controller;
	boolean mouseMoving;
	int screenId = 0;
	public static int counter = 0;
	public int chartType = 2;
	BlockInfo request;

	short cacheSize = 2;

	boolean touchActive;
	LinkedList pendingItems;

	/**
	 * Minimum gap, in milliseconds, between moves passed to the controller within one press.
	 */
	long moveIntervalMs = 100;
	// 双击时间间隔
	long doubleClickMs = 500;
	/**
	 * Down time of the previous gesture, compared with the next gesture in onTouchEnded to detect
	 * a double click.
	 */
	long lastTapTime = 0;
	/**
	 * The shared painter from settings; onDraw points this same painter at each new canvas.
	 */
	CanvasPainter renderer = AppConfig.settings.fontMetrics;

	public UIBaseView(Context context) {
		super(context);
		initView();
	}

	public UIBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Called from both constructors and overridden by subclasses, which call super. It sets a
	 * default request and resets the touch state.
	 */
	public void initView() {
		setFocusable(true);
		controller = null;
		request = new BlockInfo();
		if (request != null) {
			request.header.code = 4353;
			request.header.name = "600000"; //$NON-NLS-1$
			request.code = "浦发银行";
		}
		point = new Point();
		touchState = 0;
		mouseMoving = false;
		touchActive = false;
		pendingItems = new LinkedList();
		// pendingItems starts with cacheSize null entries, two by default.
		for (int i = 0; i < cacheSize; i++) {
			pendingItems.add(null);
		}
	}

	public void onTouchBegan(MotionEvent event) {
		Logger.trace("touchesBegan", "touchesBegan"); //$NON-NLS-1$ //$NON-NLS-2$
		downX = event.getX();
		downY = event.getY();
		downTime = event.getDownTime();
		point.setPosition((int) event.getX(), (int) event.getY());
		touchState = 0;
		lastEventTime = downTime;
	}

	public void onTouchMoved(MotionEvent event) {
		Logger.trace("touchesMoved", "touchesMoved"); //$NON-NLS-1$ //$NON-NLS-2$
		// 同一次按下内，间隔不足 moveIntervalMs 的移动不处理
		if ((event.getDownTime() == downTime) && ((event.getEventTime() - lastEventTime) < moveIntervalMs)) {
			return;
		}

		touchState = 4096;
		if (controller != null) {
			Logger.trace("touchesMoved", "OnMouseMove"); //$NON-NLS-1$ //$NON-NLS-2$
			// The controller's answer decides whether the release is treated as the end of a drag
			// rather than a tap or swipe.
			mouseMoving = controller.onTouchEvent(0, new Point((int) event.getX(), (int) event.getY()));
			lastEventTime = event.getEventTime();
		}
	}

	int firstPointerY;
	int firstPointerX;
	int secondPointerY;
	int secondPointerX;
	boolean pinching = false;
	int pinchStartDistance = 0;

	/**
	 * Maps a two-finger pinch to an up or down arrow command.
	 */
	private boolean handlePinch(int firstX, int firstY, int secondX, int secondY) {
		boolean pinchDetect = false;
		// The first distance measured becomes the starting point of the pinch.
		if (pinchStartDistance == 0) {
			pinchStartDistance = distance(firstX, firstY, secondX, secondY);
		}

		// For example, fingers at (0,0) and (30,40) give 50. The baseline is not moved after a
		// command, so each later move still more than 20 away from it sends another command until
		// release.
		int pinchEndDistance = distance(firstX, firstY, secondX, secondY);
		// A change of more than 20px is needed, since touches move slightly
		// on their own.
		if (pinchStartDistance != 0 && ((pinchEndDistance - pinchStartDistance) > 20)) {
			// Fingers spread apart
			if (controller != null) {
				// Spreading sends the DPAD_UP command 1654, and pinching together sends the
				// DPAD_DOWN command 1655.
				int code = mapKeyCode(KeyEvent.KEYCODE_DPAD_UP, 0);
				controller.onMenuCommand(code);
			}
		}

		else if (pinchStartDistance != 0 && ((pinchEndDistance - pinchStartDistance) < -20)) {
			// Fingers pinched together
			if (controller != null) {
				int code = mapKeyCode(KeyEvent.KEYCODE_DPAD_DOWN, 0);
				controller.onMenuCommand(code);
			}
		} else {
			return pinchDetect;
		}
		pinchDetect = true;
		return pinchDetect;
	}

	/**
	 * Euclidean distance truncated to int; for example (0,0) to (3,4) gives 5.
	 */
	public int distance(final int x, final int y, final int xx, final int yy) {
		return (int) Math.sqrt(((x - xx) * (x - xx)) + ((y - yy) * (y - yy)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The shared painter gets each new canvas before a subclass draws.
		AppConfig.settings.fontMetrics.setCanvas(canvas);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		int lastWidth = 0;
		int lastHeight = 0;
		// The controller is laid out again only when the new size differs from its last rectangle.
		// Before a controller exists, size changes are ignored.
		if (controller != null) {
			lastWidth = controller.getLastRect().getWidth();
			lastHeight = controller.getLastRect().getHeight();
			boolean resize = false;
			if (lastWidth != w) {
				lastWidth = w;
				resize = true;
			}
			if (lastHeight != h) {
				lastHeight = h;
				resize = true;
			}
			if (resize) {
				controller.layout(new Bounds(0, 0, lastWidth, lastHeight));
			}
		}
	}

	public void clearRefresh() {
		scheduleRefresh(null);
	}

	Bounds pendingRect = null;

	public void scheduleRefresh(Bounds rect) {
		// The rect is kept in pendingRect and refreshTask is posted to the view's queue, so the
		// work runs later on the UI thread. A second call before then overwrites pendingRect.
		pendingRect = rect;
		this.post(refreshTask);
	}

	/**
	 * Does nothing here; subclasses create and bind the controller.
	 */
	public void showView(Bounds rect, int isDraw) {
	}

	public void sendRequest(BlockInfo request) {
		if (controller != null) {
			controller.selectItem(request);
		}
	}

	public void requestByName(String name) {
		if (controller != null) {
			int code = controller.getCodeByName(name);
			// A name the controller maps to code 0 is ignored.
			if (code != 0) {
				controller.setItem(code, null);
			}
		}
	}

	final Runnable refreshTask = new ViewRefreshRunnable(this);

	public void updateRequest(BlockInfo request) {
		// A null request is ignored and the current one is kept.
		if (request != null) {
			this.request = request;
			if (controller != null) {
				controller.setCurrentItem(request);
			}
		}
	}

	public void onTouchEnded(MotionEvent event) {
		Logger.trace("touchesEnded", "touchesEnded"); //$NON-NLS-1$ //$NON-NLS-2$
		boolean doubleClick = false;
		// A double click needs an earlier tap from a different press whose down time is less than
		// doubleClickMs (500 ms) before this press; for example presses at 1000 and 1400 ms
		// qualify, but 1000 and 1600 ms do not.
		if (lastTapTime != 0 && lastTapTime != downTime && (event.getDownTime() - lastTapTime) < doubleClickMs) {
			doubleClick = true;
		}
		// Recorded before the controller check, so taps are tracked even without a controller.
		lastTapTime = downTime;
		if (controller == null) {
			return;
		}

		// A drag the controller accepted ends here, without tap or swipe handling.
		if ((touchState == 4096) && mouseMoving) {
			mouseMoving = false;
		} else {
			if (doubleClick) {

				Logger.trace("touchesEnded", "OnLButtonDblClk"); //$NON-NLS-1$ //$NON-NLS-2$
				// The double click is reported at the press position. If the controller handles
				// it, swipe and tap handling are skipped.
				if (controller.handleKey(2, new Point(point.xPos, point.yPos))) {
					return;
				}

			}

			// Positive x or y means the finger moved left or up from the press.
			float x = (downX - event.getX());
			float y = (downY - event.getY());
			Point pt0 = new Point((int) event.getX(), (int) event.getY());

			int code = getSwipeDirection(x, y);

			if (code != 0) {
				controller.onKey(code, new Point(pt0.xPos, pt0.yPos));
				mouseMoving = false;
				Logger.trace("touchesEnded", "OnLButtonUp"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				Logger.trace("touchesEnded", "OnLButtonDown"); //$NON-NLS-1$ //$NON-NLS-2$
				controller.onTouch(0, new Point(pt0.xPos, pt0.yPos));
			}
		}
	}

	/**
	 * 根据x,y的比重获取滑动方向
	 */
	public int getSwipeDirection(float x, float y) {
		// Vertical wins when |y| >= |x|: up (y > 0) gives 40 and down gives 38. Otherwise left (x
		// > 0) gives 39 and right gives 37. Movement below the threshold gives 0. Example: with a
		// threshold of 320, y 400 and x 100 give 40.
		int code = 0;
		if (Math.abs(y) >= Math.abs(x) && Math.abs(y) > swipeThresholdX) {
			code = (y > 0) ? 40 : 38;
		} else if (Math.abs(x) > swipeThresholdY) {
			code = (x > 0) ? 39 : 37;
		}
		return code;
	}

	int startX = 0;
	int startY = 0;
	int bufferX = 0;
	int bufferY = 0;
	long startTime = 0;
	long bufferTime = 0;
	long endTime = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction is compared unmasked, so only plain DOWN, MOVE and UP are handled.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (event.getPointerCount() == 1) {
				onTouchBegan(event);
				startX = (int) event.getX();
				startY = (int) event.getY();
				startTime = event.getDownTime();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// With 2 pointers on screen the pinch action is performed
			int pointers = event.getPointerCount();
			if (pointers == 1) {
				onTouchMoved(event);
			} else if (pointers == 2) {
				firstPointerX = (int) event.getX(0);
				firstPointerY = (int) event.getY(0);
				secondPointerX = (int) event.getX(1);
				secondPointerY = (int) event.getY(1);
				// Holds the result of the latest two-finger move, which suppresses the tap on
				// release.
				pinching = handlePinch(firstPointerX, firstPointerY, secondPointerX, secondPointerY);
			}
			break;
		case MotionEvent.ACTION_UP:
			pinchStartDistance = 0; // No pinch initiated
			pointers = event.getPointerCount();
			if (pointers == 1) {
				// Only a single-finger release that did not pinch counts as
				// a tap
				if (pinching == false)
					onTouchEnded(event);
			} else if (pointers == 2) {
				pinching = false;

			}
			// Cleared at every release, so the next gesture can produce a tap.
			pinching = false;
			break;
		}

		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Only the first press of a key is mapped; repeats return 0. DPAD_CENTER taps the controller
	 * at the last press point and also returns 0.
	 */
	int mapKeyEvent(int keyCode, KeyEvent event) {
		int key = 0;

		if (event.getRepeatCount() == 0) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				key = 1650;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				key = 1651;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				key = 1654;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				key = 1655;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (controller != null) {
					if (point != null) {
						controller.onTouch(0, new Point(point.xPos, point.yPos));
					}
				}
				break;
			default:
				break;
			}
		}
		return key;
	}

	/**
	 * Same mapping as mapKeyEvent, gated on nEventType being 0 instead of on the repeat count.
	 */
	int mapKeyCode(int keyCode, int nEventType) {
		int key = 0;

		if (nEventType == 0) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				key = 1650;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				key = 1651;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				key = 1654;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				key = 1655;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (controller != null) {
					if (point != null) {
						controller.onTouch(0, new Point(point.xPos, point.yPos));
					}
				}
				break;
			default:
				break;
			}
		}
		return key;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.debug("onKeyDown", String.format("%d=%d", keyCode, event.getRepeatCount()));
		// Returning false for the first back press leaves it unconsumed, so it reaches the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		Logger.debug("onKeyMultiple", String.format("%d=%d,%d", keyCode, repeatCount, event.getRepeatCount()));

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Logger.debug("onKeyUp", String.format("%d=%d", keyCode, event.getRepeatCount()));
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		}

		// Every other key release goes to onMenuCommand, and an unmapped key arrives there as 0.
		if (controller != null) {
			int key = mapKeyEvent(keyCode, event);
			controller.onMenuCommand(key);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void setTouchDelegate(TouchDelegate delegate) {
		super.setTouchDelegate(delegate);
	}
}
