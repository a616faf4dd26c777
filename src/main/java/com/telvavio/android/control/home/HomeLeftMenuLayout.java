/*
 * Drawer content view with a login area, a menu list and a settings row, which reports every click
 * as one integer tag to a single listener. Both constructors inflate the drawer layout into this
 * view, look up the children and fill the login area from the stored login info. They also build
 * the list adapter, whose update flag depends on the stored version info. changeLoginState
 * refreshes the login area later, and setClickListener supplies the receiver of the tags.
 */
package com.telvavio.android.control.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.adapter.HomeLeftMenuListAdapter;
import com.telvavio.android.entity.AppVersionInfoEntity;
import com.telvavio.android.entity.LoginInfoEntity;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.net.HeadImageLoader;
import com.telvavio.util.MethodUtil;
import com.valrotor.dunhuang.R;

import java.util.Arrays;
import java.util.List;

/**
 * 点击抽屉跳出的自定义抽屉布局集合，里面包括登录区，大项列表区，和附加项上线，主要的都是图片和文字
 *
 */
public class HomeLeftMenuLayout extends LinearLayout{
	
	private HomeLeftMenuListAdapter adapter;//可以更换数据源，即可数据集合改变
	private RelativeLayout homeLeftLoginLayout;//登录布局
	private RelativeLayout homeLeftSettingLayout;//附加布局，设置页
	
	private ImageView homeLeftLoginHeadImage;
	private TextView homeLeftLoginHeadTxt;
	private ListView homeLeftMenuList;
	private LeftMenuListListener listListener;
	
	/**
	 * Used when inflating from XML; it runs the same setup as the one-argument constructor.
	 */
	public HomeLeftMenuLayout(Context context, AttributeSet attr){
		super(context, attr);
		initView(context);
		initData();
	}
	
	public HomeLeftMenuLayout(Context context){
		super(context);
		initView(context);
		initData();
	}
	
	void initView(Context context){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as parent attaches the drawer layout's views to this LinearLayout,
		// so the findViewById calls below find them.
		inflater.inflate(R.layout.customview_home_slide_leftmenu, this);
		homeLeftMenuList = (ListView) findViewById(R.id.home_leftmenu_list);
		homeLeftLoginHeadImage = (ImageView)this.findViewById(R.id.home_left_login_headimage);
		homeLeftLoginHeadTxt = (TextView)this.findViewById(R.id.home_left_login_headtxt);
		homeLeftLoginLayout = (RelativeLayout)this.findViewById(R.id.home_left_login_layout);
		homeLeftSettingLayout = (RelativeLayout)this.findViewById(R.id.home_left_settinglayout);
		
		// Only a stored login changes the header; otherwise the avatar and text keep what the
		// layout defines.
		if(SharedPreferencesUtil.getLoginInfo(getContext()) != null){
			HeadImageLoader loader = new HeadImageLoader(getContext());
			//如果已经是登陆状态，则去让imagloader异步图片显示
			homeLeftLoginHeadImage.setBackgroundResource(R.drawable.image_round);
			loader.DisplayImage(SharedPreferencesUtil.getLoginInfo(getContext()).headimgurl, homeLeftLoginHeadImage, false, 120);
			homeLeftLoginHeadTxt.setText(SharedPreferencesUtil.getLoginInfo(getContext()).nickname);

		}
		
		homeLeftLoginLayout.setOnClickListener(new HomeLeftLoginLayoutClickListener());
		
		//ListItem的监听
		homeLeftMenuList.setOnItemClickListener(new LeftMenuListItemClickListener());
		
		//添加功能项布局点击事件，如设置页
		homeLeftSettingLayout.setOnClickListener(new HomeLeftSettingLayoutClickListener());
	}
	/**
	 * 用于初始化左侧列表显示功能数据，根据本地保存的最新版本信息决定是否提示更新
	 */
	void initData(){
		//ListView的适配器和数据添加
		String[] menuStrArray = getResources().getStringArray(R.array.drawer_items);
		List<String> menuList = Arrays.asList(menuStrArray);
		// The adapter's last argument is true only when stored version info exists and its version
		// is non-empty. compareVersion must also rank it above this app's version name; every
		// other path passes false.
		if(SharedPreferencesUtil.getAppVersionInfoByJson(getContext()) == null){
			adapter = new HomeLeftMenuListAdapter(getContext(), menuList, false);
		}else{
			AppVersionInfoEntity appEntity = AppVersionInfoEntity.toObject(SharedPreferencesUtil.getAppVersionInfoByJson(getContext()));//取出本地拿到的最新版本数据
			final String currentVsrsionName = MethodUtil.init(getContext()).getVersionName();//取出本app版本
			//先判断最新版本号是否为空
			if(appEntity.version == null || "".equals(appEntity.version)){
				adapter = new HomeLeftMenuListAdapter(getContext(), menuList, false);
			}else{
				//拿到最新的服务器版本，和本地的版本进行比较大小，来调整当前是否要更新app。
				if(MethodUtil.compareVersion(appEntity.version, currentVsrsionName) > 0){
					adapter = new HomeLeftMenuListAdapter(getContext(), menuList, true);
				}else{
					adapter = new HomeLeftMenuListAdapter(getContext(), menuList, false);
				}
				
			}

		}
		homeLeftMenuList.setAdapter(adapter);
	}

	
	/**
	 * 同步外界的登录状态，改变左侧的登录头像显示
	 */
	public void changeLoginState(){
		// Re-reads the stored login on each call, so the header reflects a login or logout done
		// elsewhere.
		LoginInfoEntity entity = SharedPreferencesUtil.getLoginInfo(getContext());
		if(entity != null){
			// An empty image URL keeps the current avatar, while the nickname is still updated.
			if(!"".equals(entity.headimgurl)){
				HeadImageLoader loader = new HeadImageLoader(getContext());
				homeLeftLoginHeadImage.setBackgroundResource(R.drawable.image_round);
				loader.DisplayImage(entity.headimgurl, homeLeftLoginHeadImage, false, 120);

			}
			homeLeftLoginHeadTxt.setText(entity.nickname);

		}else{
			// Logged out: the placeholder image and the login prompt replace whatever avatar and
			// name were shown.
			homeLeftLoginHeadImage.setScaleType(ImageView.ScaleType.FIT_XY);
			homeLeftLoginHeadImage.setImageResource(R.drawable.login_user);
			
			homeLeftLoginHeadTxt.setText("立即登录");
		}
		
	}
	
	
	/**
	 * 自定义LeftMenu的tag点击监听接口，用于区分点击之后的回调处理
	 *
	 */
	interface LeftMenuListListener{
	     void ClickItem(int tag);
	}
	 
	/**
	 * Passes the list position, starting at 0, as the tag; clicks are dropped while no listener is
	 * set.
	 */
	class LeftMenuListItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(listListener != null){
				listListener.ClickItem(position);
			}
		}
		
	}
	
	class HomeLeftLoginLayoutClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The fixed tags, 99 for the login row and 100 for the settings row, keep these clicks
			// apart from list positions.
			listListener.ClickItem(99);
		}
		
	}
	
	class HomeLeftSettingLayoutClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			listListener.ClickItem(100);
		}
		
	}
	
	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setClickListener(LeftMenuListListener listener){
		listListener = listener;
	}
}
