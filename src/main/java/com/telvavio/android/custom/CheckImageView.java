/*
 * An ImageView that switches between two images: the android:src drawable for the unselected state
 * and the custom selectSrc attribute for the selected state. Clicking does not change the state
 * itself. It calls the registered listener with the opposite of the current state and the object
 * stored by setImageInfoByObj, and the listener must call setSelect to actually change the image.
 */
package com.telvavio.android.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.valrotor.dunhuang.R;

public class CheckImageView extends ImageView implements View.OnClickListener{
	/** 是否是选择状态true选择状态 **/
	boolean isSelect;
	int selectResourceId;
	int unselecResourId;
	private Object obj;
	private ImageSelectClickListener imageSlectClickListener;
	
	public CheckImageView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public CheckImageView(Context context, AttributeSet attrs, int defStyle) {
		super( context,  attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckImageView);
		this.unselecResourId = getResourceId(typedArray, context, attrs);
		// Defaults to 0 when selectSrc is not set in the layout.
		this.selectResourceId = typedArray.getResourceId(R.styleable.CheckImageView_selectSrc, 0);
		this.isSelect = false;
		if(typedArray != null){
			typedArray.recycle();
		}
		this.setOnClickListener(this);
	}

	/** 未选择状态的图：布局里 android:src 的资源 id **/
	private int getResourceId(TypedArray typedArray,Context context, AttributeSet attrs) {
		// Reads the raw android:src attribute as a resource id; it returns 0 when the attribute is
		// missing or is not a resource reference.
		return attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
	}
	
	public void setImageInfoByObj(Object obj){
		this.obj = obj ;
	}
	/**
	 * This is the only place the image and the isSelect flag change together.
	 */
	public void setSelect(boolean isselect){
		this.isSelect = isselect ;
		if(this.isSelect){
			setImageResource(selectResourceId);
		}else{
			setImageResource(unselecResourId);
		}
	}
	public void setOnImageSelectClickListener(ImageSelectClickListener listener){
		imageSlectClickListener = listener;
	}
	
	public interface ImageSelectClickListener {
		void onclick(CheckImageView checkimage,boolean isselect,Object data) ;
	} 

	@Override
	public void onClick(View v) {
		// The value passed is the requested new state, not the current one: a selected view
		// reports false and an unselected view reports true.
		if(isSelect){
			if(imageSlectClickListener != null){
				imageSlectClickListener.onclick((CheckImageView)v,false,obj);
			}
		}else{
			if(imageSlectClickListener != null){
				imageSlectClickListener.onclick((CheckImageView)v,true,obj);
			}
		}
	}
	
}
