/*
 * Wraps a native map engine in an Android View: nearly every public method forwards to a static
 * API call, and integer handles that come back are wrapped in Layer, TrackingLayer or PrjCoordSys
 * objects. Drawing works by having the native side render into an offscreen bitmap sized to the
 * canvas, which onDraw then copies to the screen. Touch events become native down, move and up
 * calls, with separate calls that carry two positions for two-finger gestures. Native code can
 * request a redraw through refreshCallback, which hops to the UI thread via a Handler.
 * onTimerStart drives a native tick every 50 ms on a Timer thread until onTimerEnd cancels it.
 */
package com.android.gis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class MapView extends View
{
	public enum MapUserAction
	{
			/** 地图用户行为 */
		NORMAL,
		PAN,
		ZOOM_IN,
		ZOOM_OUT,
		ZOOM_FREE,
		POINT_MODE_SELECT,
		POINT_MODE_SELECT_TRUE,
		RECT_MODE_SELECT,
		
		EDIT,
	};
	
	public enum EditToolShape
	{
		DEFAULT,
		POINT,
		POLYLINE,
		POLYGON,
	}
	
	/**
	 * Each constructor registers this view with the native layer for invalidation and callbacks,
	 * so the view is wired up whichever constructor the layout inflater uses.
	 */
	public MapView(Context context)
	{
		super(context);
		API.EG_MW_SetInvalidateFunc(this);
		API.EG_MW_SetCallBackFunc(this);
	}
	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		API.EG_MW_SetInvalidateFunc(this);
		API.EG_MW_SetCallBackFunc(this);
	}
	
	public MapView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		API.EG_MW_SetInvalidateFunc(this);
		API.EG_MW_SetCallBackFunc(this);
	}
	
	/**
	 * Offscreen buffer the native renderer draws into; it is null until the first onDraw, so
	 * getDeviceSize, getBitmap and SetMultiZoomCenter depend on at least one draw having happened.
	 */
	Bitmap VBitmap = null;
	boolean isZoomingOrPaning = false;
	Matrix matrix = new Matrix();
	/**
	 * Canvas size the current VBitmap was made for; onDraw compares it each frame to decide
	 * whether to reallocate.
	 */
	Size mOldScreen = new Size();
	/**
	 * Message code that tells mHandle to invalidate the view.
	 */
	private static final int REFRESHCALLBACK = 0x0000FF01;
	Timer mTimer = null;
	/**
	 * The no-argument Handler binds to the thread that constructs the view, normally the UI
	 * thread, so invalidate runs there even when refreshCallback is reached from another thread.
	 */
	private Handler mHandle = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case REFRESHCALLBACK:
				invalidate();
				break;
			}
		}
	};
	
	/** 绑定某个工作空间对象 */
	public void AttachWorkspace(Workspace workspace)
	{
		// A zero handle means there is no native workspace, so the call is skipped and the caller
		// gets no signal.
		if (workspace.hWorkspace != 0)
		{
			API.EG_MW_AttachWorkspace(workspace.hWorkspace);
		}
	}
	
	/** 打开地图 */
	public boolean Open(String mapName)
	{
		return API.EG_MW_Open(mapName);
	}
	
	/** 关闭地图 */
	public void close()
	{
		API.EG_MW_Close();
	}
	/** 重置地图 */
	public void ResetMap()
	{
		API.EG_MW_ResetMap();
	}
	/** 显示全图 */
	public void viewEntire()
	{
		API.EG_MW_ViewEntire();
	}
	/** 保存地图 */
	public boolean Save()
	{
		return API.EG_MW_Save();
	}
	/** 另存为 */
	public boolean SaveAs(String strMapName)
	{
		return  API.EG_MW_SaveAs(strMapName);
	}
	/** 判断地图是否打开 */
	public boolean IsOpened()
	{
		return API.EG_MW_IsOpened();
	}
	/** 设置地图中心点 */
	public void SetCenter(Point2D pntCenter)
	{
		API.EG_MW_SetCenter(pntCenter);
	}
	/** 获取地图中心点 */
	public Point2D GetCenter()
	{
		return API.EG_MW_GetCenter();
	}
	/** 设置地图比例尺 */
	public void SetScale(double dScale)
	{
		API.EG_MW_SetScale(dScale);
	}
	/** 获取地图比例尺 */
	public double GetScale()
	{
		return API.EG_MW_GetScale();
	}
	/** 刷新地图 */
	public void Refresh()
	{
		API.EG_MW_Refresh();
	}
	/** 获取地图范围 */
	public Rect2D GetBounds()
	{
		return API.EG_MW_GetBounds();
	}
	/** 获取地图当前视口范围 */
	public Rect2D GetViewBounds()
	{
		return API.EG_MW_GetViewBounds();
	}
	/** 设置地图当前视口范围 */
	public void SetViewBounds(Rect2D bounds)
	{
		API.EG_MW_SetViewBounds(bounds);
	}
	/** 返回当前地图的图层个数 */
	public int GetLayerCount()
	{
		return API.EG_MW_GetLayerCount();
	}
	public Layer GetLayerAt(int nIndex)
	{
		// The returned handle is wrapped without a check, so the caller gets a Layer object even
		// when the handle is 0.
		int layer = API.EG_MW_GetLayerAt(nIndex);
		return new Layer(layer);
	}
	/** 获取指定图层名称的图层对象 */
	public Layer GetLayer(String name)
	{
		int layer = API.EG_MW_GetLayer(name);
		return new Layer(layer);
	}
	/** 返回指定图层名称的图层在图层列表中的序号 */
	public int GetLayerIndex(String strLayerName)
	{
		return API.EG_MW_GetLayerIndex(strLayerName);
	}
	/** 把一个数据集作为一个图层加入到地图中 */
	public boolean AddLayer(Dataset dataset)
	{
		return API.EG_MW_AddLayer(dataset.hDataset);
	}
	/** 用专题图对象创建一个图层对象并加入到地图中 */
	public boolean AddThemeLayer(Dataset dataset, Theme theme)
	{
		return  API.EG_MW_AddThemeLayer(dataset.hDataset, theme.hTheme);
	}
	/** 从地图中移除一个指定图层名称的图层对象 */
	public boolean RemoveLayer(String strLayerName)
	{
		return API.EG_MW_RemoveLayer(strLayerName);
	}
	/** 把地图尺寸转换为设备坐标尺寸 */
	public Size MapToDeviceSize(Size2D szSource)
	{
		return API.EG_MW_MapToDeviceSize(szSource);
	}
	/** 把设备坐标尺寸转换为地图尺寸 */
	public Size2D DeviceToMapSize(Size szSource)
	{
		return API.EG_MW_DeviceToMapSize(szSource);
	}
	/** 把地图的矩形区域转换为设备坐标中的矩形区域  */
	public Rect MapToDeviceRect(Rect2D rcSource)
	{
		return API.EG_MW_MapToDeviceRect(rcSource);
	}
	/** 把设备坐标中的矩形区域转换为地图的矩形区域 */
	public Rect2D DeviceToMapRect(Rect rcSource)
	{
		
		return API.EG_MW_DeviceToMapRect(rcSource);
	}
	/** 把由地图坐标点转换为设备坐标点 */
	public Point MapToDevicePoint(Point2D pntSource)
	{
		return API.EG_MW_MapToDevicePoint(pntSource);
	}
	/** 把由设备坐标点转换为地图坐标点 */
	public Point2D DeviceToMapPoint(Point pntSource)
	{
		return API.EG_MW_DeviceToMapPoint(pntSource);
	}
	/** 设置可编辑图层 */
	public boolean SetEditLayerAt(int nIndex)
	{
		return API.EG_MW_SetEditLayerAt(nIndex);
	}
	/** 屏幕尺寸发生变化时调用此函数 */
	public void OnSize(Size szScreen)
	{
	}
	
	/** 删除选中的对象 */
	public void DeleteSeleteObject()
	{
		API.EG_MW_DeleteSeleteObject();
	}
	/** 获取跟踪临时图层 */
	public TrackingLayer GetTrackingLayer()
	{
		int iTrackinglayer = API.EG_MW_GetTrackingLayer();
		return new TrackingLayer(iTrackinglayer); // iTrackinglayer为TrackingLayer界面的句柄
	}
	/** 获取地图坐标系统 */
	public PrjCoordSys GetPrjCoordSys()
	{
		int iPrjCoordSys = API.EG_MW_GetPrjCoordSys();
		return new PrjCoordSys(iPrjCoordSys);
	}
	/** 设置地图坐标系统 */
	public boolean SetPrjCoordSys(PrjCoordSys prjCoordSys)
	{
		// A null system is rejected before native code is reached, returning false just as a
		// failed set would.
		if (prjCoordSys == null)
		{
			return false;
		}
		return API.EG_MW_SetPrjCoordSys(prjCoordSys.hPrjCoordSys);
	}
	
	/**
	 * Uses the DEFAULT shape, which is sent to native code as 0.
	 */
	public void setUserAction(MapUserAction userAction)
	{
		setUserAction(userAction, EditToolShape.DEFAULT);
	}
	/**
	 * Translates both enums into the integer codes the native layer expects; getUserAction uses
	 * the same table in reverse, e.g. ZOOM_FREE goes out as 4 and 4 comes back as ZOOM_FREE, and
	 * POINT_MODE_SELECT_TRUE maps to 1005 both ways.
	 */
	public void setUserAction(MapUserAction userAction,
			EditToolShape editUserAction)
	{
		int userActionVaule = 0;
		switch (userAction)
		{
		case ZOOM_FREE:
			userActionVaule = 4;
			break;
		case NORMAL:
			userActionVaule = 0;
			break;
		case PAN:
			userActionVaule = 1;
			break;
		case ZOOM_IN:
			userActionVaule = 2;
			break;
		case ZOOM_OUT:
			userActionVaule = 3;
			break;
		case POINT_MODE_SELECT:
			userActionVaule = 5;
			break;
		case POINT_MODE_SELECT_TRUE:
			userActionVaule = 1005;
			break;
		case RECT_MODE_SELECT:
			userActionVaule = 6;
			break;
		case EDIT:
			userActionVaule = 21;
			break;
		}
		int editUserActionVaule = 0;
		switch (editUserAction)
		{
		case DEFAULT:
			editUserActionVaule = 0;
			break;
		case POINT:
			editUserActionVaule = 21;
			break;
		case POLYLINE:
			editUserActionVaule = 24;
			break;
		case POLYGON:
			editUserActionVaule = 32;
			break;
		}
		API.EG_MW_SetUserAction(userActionVaule, editUserActionVaule);
	}

	public MapUserAction getUserAction()
	{
		int userActionVaule = API.EG_MW_GetUserAction();
		// Any code not listed below leaves this NORMAL default in place.
		MapUserAction userAction = MapUserAction.NORMAL;
		switch (userActionVaule)
		{
		case 0:
			userAction = MapUserAction.NORMAL;
			break;
		case 1:
			userAction = MapUserAction.PAN;
			break;
		case 2:
			userAction = MapUserAction.ZOOM_IN;
			break;
		case 3:
			userAction = MapUserAction.ZOOM_OUT;
			break;
		case 4:
			userAction = MapUserAction.ZOOM_FREE;
			break;
		case 5:
			userAction = MapUserAction.POINT_MODE_SELECT;
			break;
		case 6:
			userAction = MapUserAction.RECT_MODE_SELECT;
			break;
		case 21:
			userAction = MapUserAction.EDIT;
			break;
		case 1005:
			userAction = MapUserAction.POINT_MODE_SELECT_TRUE;
			break;

		}
		return userAction;
	}
	
	/** 移动图层顺序 */
	public boolean MoveTo(int nIndexFrom, int nIndexTo)
	{
		return API.EG_MW_MoveTo(nIndexFrom, nIndexTo);
	}
	/** 移动图层顺序至底层 */
	public boolean MoveBottom(int nIndex)
	{
		return API.EG_MW_MoveBottom(nIndex);
	}
	/** 向下移动图层顺序 */
	public boolean MoveDown(int nIndex)
	{
		return API.EG_MW_MoveDown(nIndex);
	}
	/** 向上移动图层顺序 */
	public boolean MoveUp(int nIndex)
	{
		return API.EG_MW_MoveUp(nIndex);
	}
	/** 移动图层顺序至顶层 */
	public boolean MoveTop(int nIndex)
	{
		return API.EG_MW_MoveTop(nIndex);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			Size screen = new Size();
			screen.width = canvas.getWidth();
			screen.height = canvas.getHeight();

			// Reallocates only on the first draw or when the canvas size changes, e.g. rotating
			// from 480x800 to 800x480; otherwise the same bitmap is reused and overwritten every
			// frame.
			if (VBitmap == null || screen.width != mOldScreen.width
					|| screen.height != mOldScreen.height)
			{
				mOldScreen.width = screen.width;
				mOldScreen.height = screen.height;
				VBitmap = Bitmap.createBitmap(screen.width, screen.height,
						Bitmap.Config.ARGB_8888);
			}
			// The native side renders the whole map into VBitmap at the given size before it is
			// copied onto the canvas at the origin.
			API.EG_MW_OnDraw(VBitmap, screen);
			canvas.drawBitmap(VBitmap, 0, 0, null);
		}
		catch (Exception e)
		{
			// A failure in allocation or native drawing is only logged, so that frame shows
			// nothing new and the view keeps running.
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports the size of the last allocated buffer, which is the canvas size of the last draw
	 * rather than the view's current layout size.
	 */
	public Size getDeviceSize()
	{
		Size deviceSize = new Size();
		deviceSize.width = VBitmap.getWidth();
		deviceSize.height = VBitmap.getHeight();
		return deviceSize;
	}
	  /**
	   * Returns the live buffer itself; later draws overwrite it, and a size change replaces it
	   * with a new one.
	   */
	  public Bitmap getBitmap()
	{
		return VBitmap;
	}
	
	private Matrix savedMatrix = new Matrix();

	private PointF mulPnt[] = new PointF[2];
	private boolean bValid[] = new boolean[2];
	private PointF LastPnt = new PointF();
	private PointF midPnt = new PointF();
	private float oldDist = 0f;
	private float fZoomScale = 1.0f;
	private Point2D pntCenter = null;
	
	public boolean onTouchEvent(MotionEvent event)
	{
		// Masking drops the pointer-index bits, so multi-touch actions such as ACTION_POINTER_DOWN
		// match the constants below.
		int mouseEvent = event.getAction() & MotionEvent.ACTION_MASK;
		Point point = new Point();
		// Coordinates are truncated to whole pixels; for multi-pointer events this is the first
		// pointer's position.
		point.x =(int) event.getX();
		point.y =(int) event.getY();
		this.getUserAction();
	
		switch (mouseEvent)
		{
				case MotionEvent.ACTION_DOWN:
				{
					API.EG_MW_OnTouchDown(0,point);
				}
				break;
		
			case MotionEvent.ACTION_UP:
			{
				 API.EG_MW_OnTouchUp(0,point);
			}
			break;
			// The index of the lifted finger is passed along because pointers 0 and 1 still
			// include it in this event; control then falls into the move case with the pointer
			// count still counting that finger.
			case MotionEvent.ACTION_POINTER_UP:
			{
				
				Point first = new Point();
				first.x = (int)event.getX(0);
				first.y = (int)event.getY(0);
				Point second = new Point();
				second.x = (int)event.getX(1);
				second.y = (int)event.getY(1);
				int nTouchUp = event.getActionIndex();
				API.EG_MW_OnPointerTouchUp(0,first,second, nTouchUp);
			}
			// 继续按移动处理
				
			case MotionEvent.ACTION_MOVE:
			{
				// One pointer is sent as a plain move; with two or more, only the first two
				// pointers are reported and any further fingers are ignored.
				int nCount = event.getPointerCount();
				if(nCount == 1){
					API.EG_MW_OnTouchMove(0,point);
				}else{
					Point first = new Point();
					first.x = (int)event.getX(0);
					first.y = (int)event.getY(0);
					Point second = new Point();
					second.x = (int)event.getX(1);
					second.y = (int)event.getY(1);
					API.EG_MW_OnPointerTouchMove(0,first,second);
				}
				
			}
			
			break;
			
				// A further finger has touched down, and the current positions of the first two
				// pointers are sent together.
				case MotionEvent.ACTION_POINTER_DOWN:
				{
					Point first = new Point();
					first.x = (int)event.getX(0);
					first.y = (int)event.getY(0);
					Point second = new Point();
					second.x = (int)event.getX(1);
					second.y = (int)event.getY(1);
					API.EG_MW_OnPointerTouchDown(0,first, second);
				}
				break;
		}
		
		// Always consuming the event keeps the view receiving the rest of each gesture, since
		// Android stops sending move and up events to a view that returns false on down.
		return true;
	}
	
	private float Spacing(PointF pnt1, PointF pnt2)
	{
		float x = pnt1.x - pnt2.x;
		float y = pnt1.y - pnt2.y;
		return FloatMath.sqrt(x * x + y * y);
	}
	
	private PointF MidPoint(PointF pnt1, PointF pnt2)
	{
		float x = pnt1.x + pnt2.x;
		float y = pnt1.y + pnt2.y;
		return new PointF(x / 2, y / 2);
	}
	
	/**
	 * Re-centres the map so that oldPnt2D sits back under oldMidPnt. With a 480x800 buffer and
	 * oldMidPnt (100,200), the offset is (140,200); if oldPnt2D now maps to (150,250), the map
	 * point at (290,450) becomes the centre, shifting the view by (50,50) so oldPnt2D lands at
	 * (100,200).
	 */
	private void SetMultiZoomCenter(Point2D oldPnt2D, PointF oldMidPnt)
	{
		Size deviceSize = this.getDeviceSize();
		Point nOffset = new Point();
		nOffset.x = (deviceSize.width / 2) - (int) oldMidPnt.x;
		nOffset.y = (deviceSize.height / 2) - (int) oldMidPnt.y;

		Point nCurrentZoomPntXY = API.EG_MW_MapToDevicePoint(oldPnt2D);

		Point nOffsetPntXY = new Point();
		nOffsetPntXY.x = nCurrentZoomPntXY.x + nOffset.x;
		nOffsetPntXY.y = nCurrentZoomPntXY.y + nOffset.y;
		Point2D dMapCenterXY = API.EG_MW_DeviceToMapPoint(nOffsetPntXY);
		this.SetCenter(dMapCenterXY);
	}
	
	/******************刷新回调********************/
	void refreshCallback()
	{
		// May be called from any thread; posting the message defers invalidate to mHandle's
		// thread.
		mHandle.obtainMessage(REFRESHCALLBACK).sendToTarget();
	};
	
	/**
	 * Runs the native tick immediately and then every 50 ms on the Timer's own background thread,
	 * not on the UI thread.
	 */
	void onTimerStart()
	{
		mTimer = new Timer();
		mTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				API.EG_MW_OnTimer();
			}
		}, 0, 50);
	}
	;
	
	void onTimerEnd()
	{
		// Cancelling stops further ticks but leaves mTimer set, so a repeated call just cancels
		// the same timer again.
		if (mTimer != null)
			mTimer.cancel();
	};	
}
