package com.telvavio.android.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.valrotor.dunhuang.R;

import java.lang.reflect.Field;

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
		this.selectResourceId = typedArray.getResourceId(0, 0);
		this.isSelect = false;
		if(typedArray != null){
			typedArray.recycle();
		}
		this.setOnClickListener(this);
	}

	private int getResourceId(TypedArray typedArray,Context context, AttributeSet attrs) {
		int value = 0 ;
		try {
			  Field field2 = TypedArray.class.getDeclaredField("mValue");  
		      field2.setAccessible(true);  
		      TypedValue typedValueObject = (TypedValue) field2.get(typedArray);  
		      value = typedValueObject.resourceId;
	    } catch (Exception e) {  
	       e.printStackTrace();  
	    }  
		return value;
	}
	
	public void setImageInfoByObj(Object obj){
		this.obj = obj ;
	}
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
