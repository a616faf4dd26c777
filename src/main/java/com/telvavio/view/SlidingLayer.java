/*
 * Moves a bottom-pinned FrameLayout by vertical translation: closed, it sits shifted down so only
 * offsetWidth pixels show; open, it sits at 0. openLayer and closeLayer flip isOpen, notify onOpen
 * or onClose, then slide. fireEnd reports onOpened or onClosed once the move ends. Size and offset
 * changes re-place the layer, and an upward swipe seen in dispatchTouchEvent opens it.
 */
package com.telvavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 
 * @ClassName: SlidingLayer
 * 
 * @Description: 贴在父布局底边的滑动层。关闭时只露出底部 offsetWidth 像素，打开时整层滑出。
 *               打开、关闭时通知 OnInteractListener；关闭时向上滑动超过80像素展开。
 */
public class SlidingLayer extends FrameLayout {
	/** 贴底（setStickTo 只用到这一种） */
	public static final int STICK_TO_BOTTOM = -5;
	private int offsetWidth;
	private boolean isOpen;
	private OnInteractListener onInteractListener;
	private float xDown, yDown;

	public SlidingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 只贴底这一种，不用记 */
	public void setStickTo(int stickTo) {
	}

	/**
	 * 关闭时露出的高度
	 */
	public void setOffsetWidth(int offsetWidth) {
		this.offsetWidth = offsetWidth;
		// Only the closed position depends on the offset; an open layer stays at 0.
		if (!isOpen) {
			setTranslationY(closedY());
		}
	}

	public void setOnInteractListener(OnInteractListener listener) {
		this.onInteractListener = listener;
	}

	public boolean isOpened() {
		return isOpen;
	}

	public void openLayer(boolean smoothAnim) {
		if (isOpen) {
			return;
		}
		// Set before notifying and sliding, because fireEnd reads isOpen to choose between
		// onOpened and onClosed.
		isOpen = true;
		if (onInteractListener != null) {
			onInteractListener.onOpen();
		}
		slideTo(0, smoothAnim);
	}

	public void closeLayer(boolean smoothAnim) {
		if (!isOpen) {
			return;
		}
		isOpen = false;
		if (onInteractListener != null) {
			onInteractListener.onClose();
		}
		slideTo(closedY(), smoothAnim);
	}

	// 关闭时向下移出的距离：层高减去露出的部分
	private float closedY() {
		// A layer 600 high with offsetWidth 120 moves down 480, leaving 120 showing. Before layout
		// the height is 0, so the max keeps the shift at 0 until onSizeChanged places the layer
		// again.
		return Math.max(0, getHeight() - offsetWidth);
	}

	private void slideTo(float y, boolean smoothAnim) {
		// Cancels a running slide, so the new one starts from the current position and the old
		// one's end action does not run.
		animate().cancel();
		if (smoothAnim) {
			animate().translationY(y).setDuration(300).withEndAction(new Runnable() {

				@Override
				public void run() {
					fireEnd();
				}
			});
		} else {
			// Without animation the layer jumps at once and the end callback fires immediately.
			setTranslationY(y);
			fireEnd();
		}
	}

	private void fireEnd() {
		if (onInteractListener == null) {
			return;
		}
		if (isOpen) {
			onInteractListener.onOpened();
		} else {
			onInteractListener.onClosed();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 高度变化后重新摆放
		setTranslationY(isOpen ? 0 : closedY());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 层上的卡片（ScrollView）会吃掉触摸并禁止拦截，所以在这里看手势：关闭时竖直向上滑动超过80像素就展开
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates, so the layer's own translation does not distort the gesture.
			xDown = ev.getRawX();
			yDown = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			float x = ev.getRawX() - xDown;
			float y = ev.getRawY() - yDown;
			// A drag from y 700 up to y 600 with 20 pixels sideways gives y = -100. That is below
			// -80 and steeper than sideways, so the layer opens.
			if (!isOpen && y < -80 && Math.abs(y) > Math.abs(x)) {
				openLayer(true);
			}
			break;
		default:
			break;
		}
		// The event still reaches the children, whether or not the layer opened.
		return super.dispatchTouchEvent(ev);
	}

	public interface OnInteractListener {
		public void onOpen();

		public void onOpened();

		public void onClose();

		public void onClosed();
	}
}
