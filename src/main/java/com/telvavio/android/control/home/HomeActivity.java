package com.telvavio.android.control.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.android.control.base.BaseActivity;
import com.telvavio.android.control.boutiqueapp.BoutiqueAppActivity;
import com.telvavio.android.control.dunhuangmap.DunhuangTourMap;
import com.telvavio.android.control.mailInfo.MailListActivity;
import com.telvavio.android.control.productlist.ProductListActivity;
import com.telvavio.android.custom.AppUpdateDialog;
import com.telvavio.android.entity.AnonymousUserEntity;
import com.telvavio.android.entity.AppVersionInfoEntity;
import com.telvavio.android.entity.LaunchImageDowloadEntity;
import com.telvavio.android.entity.MailCountEntity;
import com.telvavio.android.entity.WeatherDataEntity;
import com.telvavio.android.entity.WorldCityInfoEntity;
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.savedatautil.Imagesave.ImageSaveUtil;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.android.server.BackService;
import com.telvavio.android.server.IBackService;
import com.telvavio.travel.AboutActivity;
import com.telvavio.travel.BodyMapWebActivity;
import com.telvavio.travel.CollectionActivity;
import com.telvavio.travel.LoginNicknameActivity;
import com.telvavio.travel.RaidersActivity;
import com.telvavio.travel.SettingActivity;
import com.telvavio.travel.WeatherActivity;
import com.telvavio.travel.actives.ActiveListActivity;
import com.telvavio.travel.personal.MyActivityActivity;
import com.telvavio.travel.personal.MyInfomationActivity;
import com.telvavio.util.MethodUtil;
import com.telvavio.util.ThemeSetting;
import com.telvavio.util.Util;
import com.valrotor.dunhuang.R;

/**
 * HomeActivity 主页面
 *
 */
@SuppressLint("HandlerLeak")
public class HomeActivity extends BaseActivity {
    private DrawerLayout homeDrawerLayout;
    private RelativeLayout homeBarLeftButton;
    private HomeLeftMenuLayout homeSlideLeftMenu;
    private ImageView homeWeatherShowIcon;
    private TextView homeWeatherShowtext;
    private TextView homeWeatherCurrentTemperaturetext;
    private TextView homeWeatherUpTemperaturetext;
    private TextView homeWeatherDownTemperaturetext;
    private RelativeLayout homeButtonEatLayout;
    private RelativeLayout homeButtonPlayLayout;
    private RelativeLayout homeButtonHotelLayout;
    private RelativeLayout homeButtonMapLayout;
    private RelativeLayout homeButtonTravelbookLayout;
    private RelativeLayout homeButtonLocationactivityLayout;
    private RelativeLayout homeMessageCenterLayout;
    private LinearLayout homeWeatherLayout;
    private ImageView dunhuangDunhuangMap;
    private TextView newMailNumTextView;

    private static final int BACKWEATHERACTIVITY = 0;
    private static final int BACKMAILLIST = 1;

    private static BackService bkService = null;
    /** 匿名注册已发出：一次启动只注册一次（失败后才可再发） **/
    private boolean isSignUp;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        initView();
        initData();

        /** server初始化登录的用户唯一识别号与地点 **/
        Intent intent = new Intent(HomeActivity.this,
                com.telvavio.android.server.BackService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);

        // With no public token yet, an anonymous user is requested by device ID.
        // publicUserTokenListener stores the returned token and pushes it to the service.
        String publicToken = SharedPreferencesUtil
                .getPublicToken(getApplicationContext());
        if (publicToken == null) {
            isSignUp = true;
            TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            String szImei = TelephonyMgr.getDeviceId();
            TourHttpClient.getAnonymousUserInfo(HomeActivity.this, szImei,
                    publicUserTokenListener);
        }

        // Launch images are fetched only on Wi-Fi. On other networks the stored launch data is
        // left as it is.
        if (Util.isWifi(getApplicationContext())) {
            TourHttpClient.getLaunchImageDowload(getlaunchImage);
        }

        getMailMessageNewNumber();
    }

    @SuppressLint("NewApi")
    void initView() {
        homeDrawerLayout = findViewByIdEx(R.id.home_drawerlayout);
        homeBarLeftButton = findViewByIdEx(R.id.homebar_leftlayout);
        homeSlideLeftMenu = findViewByIdEx(R.id.home_slideleftmenu);

        homeWeatherShowIcon = findViewByIdEx(R.id.dunhuang_home_weathericon);
        homeWeatherShowtext = findViewByIdEx(R.id.dunhuang_home_weathertext);
        homeWeatherCurrentTemperaturetext = findViewByIdEx(R.id.dunhuang_home_temperature);
        homeWeatherUpTemperaturetext = findViewByIdEx(R.id.dunhuang_home_up_temperaturetext);
        homeWeatherDownTemperaturetext = findViewByIdEx(R.id.dunhuang_home_down_temperaturetext);

        homeButtonEatLayout = findViewByIdEx(R.id.dunhuang_home_eatlayout);
        homeButtonPlayLayout = findViewByIdEx(R.id.dunhuang_home_playlayout);
        homeButtonHotelLayout = findViewByIdEx(R.id.dunhuang_home_staylayout);
        homeButtonMapLayout = findViewByIdEx(R.id.dunhuang_home_maplayout);
        homeButtonTravelbookLayout = findViewByIdEx(R.id.dunhuang_home_strategy);
        homeButtonLocationactivityLayout=findViewByIdEx(R.id.dunhuang_home_activity);

        homeMessageCenterLayout = findViewByIdEx(R.id.dunhuang_home_messagecenter);
        homeWeatherLayout = findViewByIdEx(R.id.dunhuang_home_weatherlayout);
        dunhuangDunhuangMap = findViewByIdEx(R.id.dunhuang_dunhuangmap);
        newMailNumTextView = findViewByIdEx(R.id.dunhuang_newmessagenumber);
        // The badge stays hidden until a count above zero arrives through mainHandler.
        newMailNumTextView.setVisibility(View.INVISIBLE);
        homeBarLeftButton.setOnClickListener(new homebarLeftButtonClickListener());
       
        homeSlideLeftMenu.setClickListener(leftMenuListener);

        homeButtonEatLayout.setOnClickListener(new ButtonListener());
        homeButtonPlayLayout.setOnClickListener(new ButtonListener());
        homeButtonHotelLayout.setOnClickListener(new ButtonListener());
        homeButtonMapLayout.setOnClickListener(new ButtonListener());
        homeButtonTravelbookLayout.setOnClickListener(new ButtonListener());
        homeButtonLocationactivityLayout.setOnClickListener(new ButtonListener());
        homeMessageCenterLayout.setOnClickListener(new ButtonListener());
        homeWeatherLayout.setOnClickListener(new ButtonListener());
        dunhuangDunhuangMap.setOnClickListener(new ButtonListener());
    }

    /**
     * 获得消息数据
     */
    private void getMailMessageNewNumber() {
        String token = SharedPreferencesUtil
                .getPublicToken(getApplicationContext());
        if (SharedPreferencesUtil.getLoginInfo(getApplicationContext()) != null) {
            token = SharedPreferencesUtil.getLoginInfo(getApplicationContext()).private_token;
        }

        if (token == null || token.isEmpty()) {
            token = SharedPreferencesUtil.getPublicToken(HomeActivity.this);
            if (token == null && !isSignUp) {
                isSignUp = true;
                TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                String szImei = TelephonyMgr.getDeviceId();
                TourHttpClient.getAnonymousUserInfo(HomeActivity.this, szImei,
                        publicUserTokenListener);
            }
        }

        // This requires a current city to have been stored, because location is dereferenced
        // without a check.
        WorldCityInfoEntity entity = WorldCityInfoEntity
                .toObject(SharedPreferencesUtil
                        .getCurrentSelectCityInfo(getApplicationContext()));
        Log.d("TEST","getMailMessageNewNumber");
        TourHttpClient.getMailMessageNewNum(getApplicationContext(), token,
                entity.location.key, mailListNumberListener);
    }

    /**
     * 设置server的数据
     */
    private void setServiceData() {
        String token = SharedPreferencesUtil
                .getPublicToken(getApplicationContext());
        if (SharedPreferencesUtil.getLoginInfo(getApplicationContext()) != null) {
            token = SharedPreferencesUtil.getLoginInfo(getApplicationContext()).private_token;
        }

        if (token == null || token.isEmpty()) {
            if (token == null && !isSignUp) {
                isSignUp = true;
                TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                String szImei = TelephonyMgr.getDeviceId();
                TourHttpClient.getAnonymousUserInfo(HomeActivity.this, szImei,
                        publicUserTokenListener);
            }
        }

        WorldCityInfoEntity entity = WorldCityInfoEntity
                .toObject(SharedPreferencesUtil
                        .getCurrentSelectCityInfo(getApplicationContext()));
        String locationKey = entity.location.key;
        // This is skipped if the service is not connected yet. onServiceConnected calls this
        // method again once it is.
        if (bkService != null)
            bkService.setTokenAndLocation(token, locationKey);
    }

    /**
     * The receiver registered here is unregistered in onDestroy, so this must run exactly once per
     * instance.
     */
    void initData() {
        registerBoradcastReceiver();

        WorldCityInfoEntity entity = WorldCityInfoEntity
                .toObject(SharedPreferencesUtil
                        .getCurrentSelectCityInfo(getApplicationContext()));

        TourHttpClient.getWeatherData(entity.location.key,
                weatherRefreshListener);
    }

    /**
     * 加载天气数据
     */
    private void initWeathData() {
        String weather_data = SharedPreferencesUtil
                .getCurrentCityWeatherInfo(getApplicationContext());

        // With no stored weather, the views keep their layout defaults.
        if (weather_data == null || "".equals(weather_data)) {
            return;
        }
        WeatherDataEntity entity = WeatherDataEntity.toObject(weather_data);
        // Forecast entry 0 supplies today's high, low and weather code. The current temperature
        // comes from condition. Each field is set only when present.
        if (entity != null && entity.query != null && entity.query.results != null && entity.query.results.channel != null &&
                entity.query.results.channel.item != null && entity.query.results.channel.item.condition != null &&
                entity.query.results.channel.item.forecast.size() > 0
                ) {

            if (entity.query.results.channel.item.forecast.get(0).high != null) {
                homeWeatherUpTemperaturetext.setText(entity.fahrenheitToCelsius(entity.query.results.channel.item.forecast.get(0).high) + "°");
            }
            if (entity.query.results.channel.item.forecast.get(0).low != null) {
                homeWeatherDownTemperaturetext.setText(entity.fahrenheitToCelsius(entity.query.results.channel.item.forecast.get(0).low) + "°");
            }
            if (entity.query.results.channel.item.condition.temp != null) {
                homeWeatherCurrentTemperaturetext.setText(entity.fahrenheitToCelsius(entity.query.results.channel.item.condition.temp) + "°");
            }
            if (entity.query.results.channel.item.forecast.get(0).code != null) {
                homeWeatherShowtext.setText(entity.codeTOChinese(entity.query.results.channel.item.forecast.get(0).code));
                homeWeatherShowIcon.setImageResource(entity.codeToWeatherSmallIcon(entity.query.results.channel.item.forecast.get(0).code));
            }
        }
    }


    /**
     * 判断是否登录 实现跳转
     *
     * @param className 登录后要打开的页面
     */
    private void jumpActivity(Class<?> className) {
        if (SharedPreferencesUtil.getLoginInfo(getApplicationContext()) != null) {
            Intent intentCollection = new Intent(HomeActivity.this, className);
            startActivity(intentCollection);
        } else {
            // 姓名页面
            Intent intent_nickname = new Intent(HomeActivity.this,
                    LoginNicknameActivity.class);
            startActivity(intent_nickname);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the ones passed to startActivityForResult in ButtonListener. Other
        // codes are ignored.
        switch (requestCode) {
            case BACKWEATHERACTIVITY:
                // 天气界面返回
                initWeathData();

                break;
            case BACKMAILLIST:
                // Messages may have been read in the list, so the badge count is fetched again.
                getMailMessageNewNumber();
                break;
        }
    }

    /**
     * Both launch-image download threads and the main thread call this. Synchronizing keeps their
     * writes to "launchInfo" from interleaving.
     */
    synchronized void saveNetDataToPreferences(final Object obj) {
        SharedPreferencesUtil.saveObject(HomeActivity.this, "launchInfo", obj);
    }

    /**
     * 处理消息推送与新消息数
     */
    Handler mainHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 comes from ibServiceListener. The push is only a signal, and the count is
                // fetched fresh.
                case 1://服务器端推简信
                    getMailMessageNewNumber();
                    break;
                // what 2 comes from mailListNumberListener. obj is a count string, or "99+" once
                // the count exceeds 99.
                case 2:// 更新新消息数

                    // "99+" 不是数字，按大于0处理
                    int message_count = "99+".equals(msg.obj) ? 100 : Integer.valueOf((String) msg.obj);

                    if (message_count > 0) {
                        newMailNumTextView.setVisibility(View.VISIBLE);
                        // The original string is shown, not message_count, so "99+" stays
                        // readable.
                        newMailNumTextView.setText((String) msg.obj);
                    } else {
                        newMailNumTextView.setVisibility(View.INVISIBLE);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 控件点击事件处理
     */
    class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // The city is read on every click, so a city change elsewhere takes effect without
            // recreating this activity.
            WorldCityInfoEntity entity = WorldCityInfoEntity
                    .toObject(SharedPreferencesUtil
                            .getCurrentSelectCityInfo(getApplicationContext()));

            switch (v.getId()) {
                case R.id.dunhuang_home_weatherlayout: {
                    Intent intentweateher = new Intent(HomeActivity.this,
                            WeatherActivity.class);
                    startActivityForResult(intentweateher, BACKWEATHERACTIVITY);
                }
                break;
                case R.id.dunhuang_dunhuangmap: {
                    Intent intentdunhuangmap = new Intent(HomeActivity.this,
                            DunhuangTourMap.class);
                    startActivity(intentdunhuangmap);
                }
                break;

                case R.id.dunhuang_home_strategy: {

                    Intent strategyIntent = new Intent();
                    strategyIntent.setClass(HomeActivity.this,
                            RaidersActivity.class);
                    // The current city's guide_url is passed as the "url" extra.
                    strategyIntent.putExtra("url", entity.location.guide_url);
                    startActivity(strategyIntent);

                }
                break;
                case R.id.dunhuang_home_messagecenter: {
                    //跳转到消息中心
                    Intent maillIntent = new Intent(HomeActivity.this, MailListActivity.class);
                    startActivityForResult(maillIntent, BACKMAILLIST);

                }
                break;

                case R.id.dunhuang_home_maplayout: {
                    Intent intent_map = new Intent(HomeActivity.this.getApplicationContext(), BodyMapWebActivity.class);
                    startActivity(intent_map);
                }
                break;

                case R.id.dunhuang_home_staylayout: {
                    Intent intent_stay = new Intent();
                    // Eat, stay and play all open ProductListActivity. Only the theme style set
                    // just before differs, so it must be set before startActivity.
                    ThemeSetting.init(getApplicationContext()).setThemeStyle("stay");
                    intent_stay.setClass(HomeActivity.this, ProductListActivity.class);
                    startActivity(intent_stay);
                }
                break;
                case R.id.dunhuang_home_eatlayout: {
                    Intent intent = new Intent();
                    ThemeSetting.init(getApplicationContext()).setThemeStyle("eat");
                    intent.setClass(HomeActivity.this, ProductListActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.dunhuang_home_playlayout: {
                    Intent intent_play = new Intent();
                    ThemeSetting.init(getApplicationContext()).setThemeStyle("play");
                    intent_play.setClass(HomeActivity.this, ProductListActivity.class);
                    startActivity(intent_play);
                }
                break;
                case R.id.dunhuang_home_activity: {
                	Intent activityIntent=new Intent(HomeActivity.this,ActiveListActivity.class);
					// Only the location key is passed. The activity list gets no other city data.
					activityIntent.putExtra("location_key", WorldCityInfoEntity
							.toObject(SharedPreferencesUtil
									.getCurrentSelectCityInfo(getApplicationContext())).location.key);
                	startActivity(activityIntent);
                }
                break;
            }
        }
    }

    class homebarLeftButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            homeDrawerLayout.openDrawer(homeSlideLeftMenu);
        }
    }

    class homebarCenterButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * public 用户
     */
    TourHttpClient.ClinetNetListener publicUserTokenListener = new TourHttpClient.ClinetNetListener() {
        @Override
        public void ReturnResult(String data, Boolean isSuccess) {
            // The failure branch only logs and lets a later call sign up again.
            if (isSuccess) {
                AnonymousUserEntity entity = AnonymousUserEntity.toObject(data);
                if (entity.error.equals("0")) {
                    SharedPreferencesUtil.setPublicToken(
                            HomeActivity.this.getApplicationContext(),
                            entity.anonymous_user.private_token);

                    setServiceData();
                } else {
                    isSignUp = false;
                }

            } else {
                isSignUp = false;
                Log.d("TEST", data);
            }

        }
    };

    /**
     * 判断用户是否有新的邮件消息
     */
    TourHttpClient.ClinetNetListener mailListNumberListener = new TourHttpClient.ClinetNetListener() {
        @Override
        public void ReturnResult(String data, Boolean isSuccess) {
            Log.d("TEST",data+"YY");
            if (isSuccess) {
                MailCountEntity entity = MailCountEntity.toObject(data);
                if (entity.error.equals("0")) {
                    Message toMain = mainHandler.obtainMessage();
                    // Counts above 99 are capped as text. Example: 120 becomes "99+", and 42
                    // becomes "42".
                    if (entity.count > 99) {
                        toMain.obj = "99+";
                    } else {
                        toMain.obj = String.valueOf(entity.count);
                    }

                    // The result goes through mainHandler so the badge is updated on the main
                    // thread.
                    toMain.what = 2;
                    mainHandler.sendMessage(toMain);
                }
            } else {
                Log.d("TEST",data);
            }
        }
    };

    /**
     * 天气刷新
     */
    TourHttpClient.ClinetNetListener weatherRefreshListener = new TourHttpClient.ClinetNetListener() {
        @Override
        public void ReturnResult(String data, Boolean isSuccess) {
            if (isSuccess) {
                System.out.println(data);
                WeatherDataEntity entity = WeatherDataEntity.toObject(data);
                // 回复里没有 "query"（查不到这个城市的天气）时为 null：面板保持原样
                if (entity == null) {
                    return;
                }
                // The fetch time is stamped before saving, so the stored weather records when it
                // was refreshed.
                entity.updateTimeByTimeMillis = System.currentTimeMillis();
                SharedPreferencesUtil.setCurrentCityWeatherInfo(
                        HomeActivity.this.getApplicationContext(),
                        entity.toJsonObject());

                // The views are filled from the stored copy, so network and cached weather take
                // the same display path.
                initWeathData();


            }
        }
    };
    /**
     * 0 means no earlier back press. The first press always shows the toast.
     */
    private long exitTime = 0;

    /**
     * 左侧滑菜单的监听事件
     */
    HomeLeftMenuLayout.LeftMenuListListener leftMenuListener = new HomeLeftMenuLayout.LeftMenuListListener() {
        @Override
        public void ClickItem(int position) {
            // Positions 0–4 are list rows. 99 and 100 are fixed items. Only positions 0, 1 and 99
            // close the drawer after navigating.
            switch (position) {
                case 0:// 采集
                    jumpActivity(CollectionActivity.class);
                    homeDrawerLayout.closeDrawer(homeSlideLeftMenu);
                    break;
                case 1:// 我的活动
                    jumpActivity(MyActivityActivity.class);
                    homeDrawerLayout.closeDrawer(homeSlideLeftMenu);
                    break;
                case 2:// 应用推荐
                    Intent boutiqueAppIntent = new Intent(HomeActivity.this,
                            BoutiqueAppActivity.class);
                    startActivity(boutiqueAppIntent);
                    break;
                case 3:// 版本检查
                    String json = SharedPreferencesUtil
                            .getAppVersionInfoByJson(getApplicationContext());
                    // With no stored version info, nothing is shown at all.
                    if (json == null || "".equals(json)) {
                        break;
                    }
                    AppVersionInfoEntity entity = AppVersionInfoEntity
                            .toObject(json);
                    // A missing server version counts as 0, so no update is offered.
                    String version_on = "0";
                    if (entity.version != null && !"".equals(entity.version)) {
                        version_on = entity.version;
                    }
                    // Versions are compared number by number. Example: server "1.10" against
                    // installed "1.9" offers the update. Equal values show the up-to-date message.
                    String version_off = MethodUtil
                            .init(HomeActivity.this).getVersionName();

                    // Kept in a field so onDestroy can clear it.
                    dialog = new AppUpdateDialog(HomeActivity.this);
                    if (MethodUtil.compareVersion(version_on, version_off) > 0) {
                        dialog.setMessage(entity.description);
                        dialog.setUpdate(true);
                        dialog.setTitle(entity.title);
                        dialog.setUrl(entity.url);
                        dialog.show();
                    } else {
                        dialog.setMessage("当前版本为最新版本");
                        dialog.setUpdate(false);
                        dialog.setTitle("提示");
                        dialog.show();
                    }
                    break;
                case 4:// 关于我们
                    Intent intent_aboutus = new Intent(HomeActivity.this.getApplicationContext(), AboutActivity.class);
                    startActivity(intent_aboutus);
                    break;
                case 99:// 我的信息
                    jumpActivity(MyInfomationActivity.class);
                    homeDrawerLayout.closeDrawer(homeSlideLeftMenu);
                    break;
                // This falls through into default, which only breaks.
                case 100: {
                    Intent settingIntent = new Intent(HomeActivity.this.getApplicationContext(), SettingActivity.class);
                    startActivity(settingIntent);
                }
                default:
                    break;
            }
        }
    };

    private AppUpdateDialog dialog;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 注册监听
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.telvavio.android.USER_CHANGE");
        myIntentFilter.addAction("com.telvavio.android.APPISFRONT");
        myIntentFilter.addAction("com.telvavio.android.APPISBACK");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 销毁监听
     */
    private void unregisterListener() {
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerBoradcastReceiver in initData and bindService in onCreate. Each is
        // undone once here.
        super.onDestroy();
        unregisterListener();
        unbindService(conn);
        if (dialog != null) {
            dialog.clear();
        }
    }

    /**
     * Broadcast监听
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Order: setServiceData gives the service the new token before it is asked to send it.
            // Then the badge and menu are refreshed for the new login state.
            if (action.equals("com.telvavio.android.USER_CHANGE")) {//当有用户登录或退出的时，切换到相应的数据
                setServiceData();
                if (bkService != null)
                    bkService.sendTokenAndLocationKey();
                getMailMessageNewNumber();
                homeSlideLeftMenu.changeLoginState();

            } else if (action.equals("com.telvavio.android.APPISFRONT")) {//app转入前台
            } else if (action.equals("com.telvavio.android.APPISBACK")) {//app转入后台
                // APPISFRONT needs no action here. Going to the background only requests a garbage
                // collection.
                System.gc();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms exit. Example: a press at t then another at t+1500
            // ends the app. A gap of 2500 shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // System.exit ends the whole process, not just this activity.
                System.exit(0);
                finish();
            }
            // Back is always consumed here, so the default back handling never runs for this key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * server链接
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so the null checks skip the service while it is gone. The field is static,
            // so it is shared by all instances.
            bkService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bkService = ((BackService.MsgBinder) service).getService();
            // setServiceData needs bkService set, which is true only from here on. That is why it
            // runs after the assignment.
            setServiceData();
            bkService.TcpListener(ibServiceListener);
        }
    };

    /**
     * 服务器端推送消息回调
     */
    IBackService ibServiceListener = new IBackService() {
        @Override
        public boolean responseMessage(String message) {
            // Only a signal is posted. The message text is not passed on.
            Message toMain = mainHandler.obtainMessage();
            toMain.what = 1;
            mainHandler.sendMessage(toMain);
            return false;
        }
    };

    /**
     * The entity from the latest launch-info response. The download threads persist it once both
     * images are in.
     */
    private LaunchImageDowloadEntity entity;
    /***
     * 启动页数据
     */
    TourHttpClient.ClinetNetListener getlaunchImage = new TourHttpClient.ClinetNetListener() {

        @Override
        public void ReturnResult(String data, final Boolean isSuccess) {
            if (isSuccess) {
                // 判断里面值是否与本地有改变
                entity = LaunchImageDowloadEntity.toObject(data);
                // If update_time is unchanged, nothing is downloaded or saved.
                if (entity.error.equals("0")) {
                    LaunchImageDowloadEntity oldentity = (LaunchImageDowloadEntity) SharedPreferencesUtil
                            .readObject(HomeActivity.this, "launchInfo");
                    // 判断是否存匹配
                    if (oldentity != null) {
                        // The stored "launchInfo" is still the old entity during downloads. It is
                        // overwritten only after both images finish, so old image paths stay
                        // readable for deletion.
                        if (!oldentity.start_screen.update_time.equals(entity.start_screen.update_time)) {
                            if (!oldentity.start_screen.back.equals(entity.start_screen.back) &&
                                    !oldentity.start_screen.front.equals(entity.start_screen.front)) {
                                TourHttpClient.getNetImageFile(entity.start_screen.back,
                                        backListener);
                                TourHttpClient.getNetImageFile(entity.start_screen.front,
                                        fontListener);
                            } else if (!oldentity.start_screen.back.equals(entity.start_screen.back)) {
                                // Only the back image changed, so the front flag is preset true
                                // and the back download alone completes the pair.
                                fontflag = true;
                                TourHttpClient.getNetImageFile(entity.start_screen.back,
                                        backListener);
                            } else if (!oldentity.start_screen.front.equals(entity.start_screen.front)) {
                                // Only the front image changed, so the back flag is preset true
                                // and the front download alone completes the pair.
                                backflag = true;
                                TourHttpClient.getNetImageFile(entity.start_screen.front,
                                        fontListener);
                            } else if (oldentity.start_screen.movable != entity.start_screen.movable || (oldentity.start_screen.jump == null) != (entity.start_screen.jump == null)
                                    || oldentity.start_screen.jump != null && (!oldentity.start_screen.jump.type.equals(entity.start_screen.jump.type)
                                    || !oldentity.start_screen.jump.location.equals(entity.start_screen.jump.location))) {
                                saveNetDataToPreferences(entity);
                            }
                        }
                    } else {
                        // With no stored launch info, both images are downloaded.
                        TourHttpClient.getNetImageFile(entity.start_screen.back,
                                backListener);
                        TourHttpClient.getNetImageFile(entity.start_screen.front,
                                fontListener);
                    }
                }
            }

        }
    };
    /**
     * backflag and fontflag are set by the download threads. Whichever thread finds both true
     * deletes the replaced old images and saves the new entity.
     */
    private volatile boolean backflag;
    private volatile boolean fontflag;

    /**
     * 下载背景图片
     */
    TourHttpClient.ClinetNetDataListener backListener = new TourHttpClient.ClinetNetDataListener() {

        @Override
        public void ReturnResult(final String url, final byte[] data,
                                 final Boolean isSuccess) {
            if (isSuccess) {
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The new image is saved first, then this image's flag is set.
                        ImageSaveUtil.savePicture(data, url);
                        backflag = true;
                        if (backflag && fontflag) {
                            // 删除旧图片数据
                            LaunchImageDowloadEntity oldentity = (LaunchImageDowloadEntity) SharedPreferencesUtil
                                    .readObject(HomeActivity.this, "launchInfo");
                            // The replaced old images are deleted before saveNetDataToPreferences
                            // replaces the entity that holds their paths. A thread that reads the
                            // already saved new entity finds nothing replaced.
                            if (oldentity != null) {
                                if (!oldentity.start_screen.back.equals(entity.start_screen.back)) {
                                    ImageSaveUtil.deletePicture(oldentity.start_screen.back);
                                }
                                if (!oldentity.start_screen.front.equals(entity.start_screen.front)) {
                                    ImageSaveUtil.deletePicture(oldentity.start_screen.front);
                                }
                            }
                            saveNetDataToPreferences(entity);
                        }
                    }
                });
                // Saving and deleting files runs off the thread that delivered the callback.
                th.start();

            }
        }
    };
    /**
     * 下载前景图片
     */
    TourHttpClient.ClinetNetDataListener fontListener = new TourHttpClient.ClinetNetDataListener() {
        @Override
        public void ReturnResult(final String url, final byte[] data,
                                 final Boolean isSuccess) {
            if (isSuccess) {
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Mirrors backListener for the front image.
                        ImageSaveUtil.savePicture(data, url);
                        fontflag = true;
                        if (backflag && fontflag) {
                            LaunchImageDowloadEntity oldentity = (LaunchImageDowloadEntity) SharedPreferencesUtil
                                    .readObject(HomeActivity.this, "launchInfo");
                            if (oldentity != null) {
                                if (!oldentity.start_screen.back.equals(entity.start_screen.back)) {
                                    ImageSaveUtil.deletePicture(oldentity.start_screen.back);
                                }
                                if (!oldentity.start_screen.front.equals(entity.start_screen.front)) {
                                    ImageSaveUtil.deletePicture(oldentity.start_screen.front);
                                }
                            }

                            saveNetDataToPreferences(entity);
                        }
                    }
                });

                th.start();
            }
        }
    };


}
