/*
 * Checks two things about MapView. First, each user action is passed to the native layer as its
 * code and reads back unchanged. Second, a gesture that goes from one finger to two and back, fed
 * through dispatchTouchEvent, has every event consumed and leaves the pan action in place.
 */
package com.android.gis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest
{
	@Test
	public void userActionCodesAndTouchDispatch()
	{
		MapView mapView = new MapView(RuntimeEnvironment.getApplication());

		// 每个用户行为以它的代码交给底层库，再从代码读回
		MapView.MapUserAction[] actions = MapView.MapUserAction.values();
		// One code per MapUserAction constant, in declaration order. A constant added to the enum
		// without a code here makes codes[i] run past the end of the array.
		int[] codes = { 0, 1, 2, 3, 4, 5, 1005, 6, 21 };
		for (int i = 0; i < actions.length; i++)
		{
			mapView.setUserAction(actions[i]);
			assertEquals(codes[i], API.EG_MW_GetUserAction());
			assertEquals(actions[i], mapView.getUserAction());
		}

		// 单指按下、移动，第二指按下、双指移动、第二指抬起，单指移动、抬起：每个事件都由地图视图处理
		mapView.setUserAction(MapView.MapUserAction.PAN);
		long t = SystemClock.uptimeMillis();
		// Pointer-up for the pointer at index 1: ACTION_POINTER_UP is 6, and index 1 shifted by
		// ACTION_POINTER_INDEX_SHIFT (8) adds 256, giving 262. The matching pointer-down below
		// gives 5 + 256 = 261.
		int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		MotionEvent[] events = {
			MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0),
			MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 110, 0),
			twoFingers(t, t + 20, secondDown),
			twoFingers(t, t + 30, MotionEvent.ACTION_MOVE),
			twoFingers(t, t + 40, secondUp),
			MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 130, 120, 0),
			MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 130, 120, 0),
		};
		for (MotionEvent event : events)
		{
			// Every event must return true, including the move after the second finger lifts. The
			// view therefore has to keep handling the stream until the final up.
			assertTrue(mapView.dispatchTouchEvent(event));
		}
		// The gesture must not change the action chosen before it.
		assertEquals(MapView.MapUserAction.PAN, mapView.getUserAction());
	}

	private static MotionEvent twoFingers(long downTime, long eventTime, int action)
	{
		// Builds an event with pointer ids 0 and 1 at (100, 100) and (300, 400). The trailing
		// arguments are meta and button state 0, x and y precision 1, and device, edge flags,
		// source and flags 0.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 100 + 200 * i;
			coords[i].y = 100 + 300 * i;
		}
		return MotionEvent.obtain(downTime, eventTime, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
