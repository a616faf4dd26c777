/*
 * A swipe-menu list view that adds a search header above the rows and a "load more" footer. When
 * scrolling stops with the last data row visible, it adds a loading footer and, two seconds later,
 * calls the registered refresh listener. While the loading footer is shown, pullDownCompleteFlag
 * is false, which blocks further triggers until the caller calls setPullDownCompleteFlag(true).
 * setPullDownFinish(true) replaces the footer with an "all content shown" row and stops all
 * further loading.
 */
package com.telvavio.android.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.valrotor.dunhuang.R;

@SuppressLint("NewApi")
public class CustomListView extends SwipeMenuListView implements AbsListView.OnScrollListener {

	/**
	 * Position just past the last visible row, counting the header, which onScroll updates.
	 */
	private int scrollItemCount;
	private ListAdapter adapter;
	private RelativeLayout rellayout;
	/** 是否已完成下拉刷新功能 */
	private boolean pullDownCompleteFlag;
	/** 是否已完成下拉刷新功能到最终界面 */
	private boolean pullDownfinishflag;
	private PullDownRefListener pullDownRefListener;
	private RelativeLayout finishLayout;
	private RelativeLayout headSearchView;
	private TextView headtextview;
	
	public CustomListView(Context context, AttributeSet attrs) {
		super( context,  attrs);
		initFinishView(context);
		initloadView(context);
		initHeadSearchView(context);
		// The header is added in the constructor, so it is already in place before any setAdapter
		// call.
		this.addHeaderView(headSearchView);
		this.setOnScrollListener(this);
		this.pullDownCompleteFlag = true ;
		this.pullDownfinishflag = false ;
	}

	void initloadView(Context context){
		rellayout = new RelativeLayout(context);
		rellayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, dip2px(context, 40)));
		LinearLayout linearLayout=new LinearLayout(context); 
		RelativeLayout.LayoutParams parm=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);  
		parm.addRule(RelativeLayout.CENTER_IN_PARENT);
		linearLayout.setLayoutParams(parm);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(dip2px(context, 20), dip2px(context, 20));
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setLayoutParams(progressParams);
		linearLayout.addView(progressBar);
		
		LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		textparams.gravity = Gravity.CENTER;
		TextView textview = new TextView(context);
		textview.setText("正在加载。。");
		textview.setGravity(Gravity.CENTER);
		textview.setTextSize(10);
		textview.setLayoutParams(textparams);
		linearLayout.addView(textview);
		
		rellayout.addView(linearLayout);
	}
	
	void initHeadSearchView(Context context){
		headSearchView = new RelativeLayout(context);
		headSearchView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, dip2px(context, 40)));
		headSearchView.setPadding(dip2px(context, 20), dip2px(context, 5), dip2px(context, 20), dip2px(context, 5));
		RelativeLayout searchBox = new RelativeLayout(context);
		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		searchBox.setLayoutParams(par);
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(Color.WHITE);
		gradientDrawable.setCornerRadius(15);
		gradientDrawable.setStroke(1, Color.WHITE);
		searchBox.setBackground(gradientDrawable);
		
		LinearLayout linearLayout=new LinearLayout(context); 
		RelativeLayout.LayoutParams parm=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);  
		parm.addRule(RelativeLayout.CENTER_IN_PARENT);
		linearLayout.setLayoutParams(parm);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.search_ic);
		
		headtextview = new TextView(context);
		headtextview.setText("想去哪里吃?");
		headtextview.setGravity(Gravity.CENTER);
		headtextview.setTextSize(14);

		linearLayout.addView(imageView);
		linearLayout.addView(headtextview);
		
		searchBox.addView(linearLayout);
		
		headSearchView.addView(searchBox);
	}
	
	public void setHeadTitle(String headTitle){
		headtextview.setText(headTitle);
	}
	
	public void hideHeadView(boolean flag){
		 if(flag){
			 headSearchView.setVisibility(View.GONE);
		 }else{
			 headSearchView.setVisibility(View.VISIBLE);
		 }
	}
	
	void initFinishView(Context context){
		finishLayout = new RelativeLayout(context);
		finishLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, dip2px(context, 40)));
		RelativeLayout.LayoutParams parm=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);  
		parm.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView textview = new TextView(context);
		textview.setTextSize(10);
		textview.setText("已显示全部内容");
		textview.setLayoutParams(parm);
		finishLayout.addView(textview);
	}
	
	@Override
	public void onScreenStateChanged(int screenState) {

		super.onScreenStateChanged(screenState);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == SCROLL_STATE_IDLE){
			// Reads the adapter stored by setAdapter, so scrolling relies on setAdapter having
			// been called first.
			if(adapter.getCount()!=0){
				// Because the header occupies position 0, the last data row is visible when first
				// plus visible equals the count plus one. For example, 20 items with first 11 and
				// visible 10 give 21, and 21 - 1 = 20, which triggers loading.
				if(adapter.getCount() == scrollItemCount -1){
					if(pullDownCompleteFlag&&!pullDownfinishflag){
						// The flag is cleared before the delayed call, so further idle events
						// during the two-second wait do not add the footer or schedule the refresh
						// again.
						pullDownCompleteFlag = false ;
						this.addFooterView(rellayout);
						// The Handler is created on the thread delivering scroll events, so the
						// refresh callback runs on that thread after the 2000 ms delay.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if(pullDownRefListener != null){
									pullDownRefListener.Refresh();
								}
							}
						}, 2000);
					}
				}
			}
		}
	}
	
	public void setPullDownRefListener(PullDownRefListener pullDownRefListener){
		this.pullDownRefListener = pullDownRefListener ;
	}
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only this sum is kept; totalItemCount is not used, and the end check compares against
		// the adapter's own count instead.
		scrollItemCount = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter ;
	}

	public interface PullDownRefListener {
		void Refresh();
	}

	@SuppressLint("NewApi")
	public void setPullDownFinish(boolean pullDownFinishflag) {
		this.pullDownfinishflag = pullDownFinishflag;
		if(pullDownFinishflag){
			// Both footers are removed before the finish row is added, so repeated calls never
			// leave more than one footer in the list.
			this.removeFooterView(rellayout);
			this.removeFooterView(finishLayout);
			this.addFooterView(finishLayout);
		}else{
			this.removeFooterView(rellayout);
			this.removeFooterView(finishLayout);
		}
	}
	
	public void setPullDownCompleteFlag(boolean pullDownCompleteFlag){
		this.pullDownCompleteFlag = pullDownCompleteFlag;
		// Passing true marks the load as done and clears both footers; passing false shows the
		// loading footer without scheduling a refresh.
		if(pullDownCompleteFlag){
			this.removeFooterView(finishLayout);
			this.removeFooterView(rellayout);
		}else{
			this.addFooterView(rellayout);
		}
	}
	
	public boolean isPullDownCompleteFlag(){
		return this.pullDownCompleteFlag;
	}
	
	public boolean getPullDownFinishFlag(){
		return this.pullDownfinishflag;
	}
	
	private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 40 dp at density
        // 2.0 gives 80.5, which truncates to 80.
        return (int) (dpValue * scale + 0.5f);
	}
}
