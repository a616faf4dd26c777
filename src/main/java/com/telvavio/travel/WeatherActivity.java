/*
 * Shows the weather for the selected city: today's temperatures and type, three following days,
 * when the data was fetched, and location info for the city. On start it draws from weather JSON
 * and city info saved in SharedPreferences, then requests the location info. A pull-to-refresh
 * fetches new weather, saves it with the fetch time and redraws from the saved copy. Both requests
 * send the key of worldCityInfoEntity, which settingWeatherInfo sets, so settingWeatherInfo must
 * run before either request.
 */
package com.telvavio.travel;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.android.entity.WeatherDataEntity;
import com.telvavio.android.entity.WeatherLocationInfoEntity;
import com.telvavio.android.entity.WorldCityInfoEntity;
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.net.http.TourHttpClient.ClinetNetListener;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.db.SearchWorldDB;
import com.telvavio.util.Util;
import com.valrotor.dunhuang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class WeatherActivity extends Activity implements OnClickListener{
	private PullToRefreshScrollView sv_weather;
	
	private TextView tv_city;
	private TextView tv_updateTime;
	private TextView tv_current_temper;
	private TextView tv_temper;
	private TextView tv_type;
	private TextView no_type;
	private TextView tv_tomorrow_temper;
	private TextView tv_tomorrow_date;
	private TextView tv_aftertomorrow_temper;
	private TextView tv_aftertomorrow_date;
	private TextView tv_bigaftertomorrow_temper;
	private TextView tv_bigaftertomorrow_date;
	
	private TextView tv_description;
	private TextView tv_goodtime;
	
	
	private RelativeLayout rl_location;
	private RelativeLayout title_back_rel;
	
	private ImageView iv_type;
	private ImageView iv_tomorrow_type;
	private ImageView iv_aftertomorrow_type;
	private ImageView iv_bigaftertomorrow_type;
	
	/**
	 * Set from the saved selected-city JSON in settingWeatherInfo; its location.key is sent with
	 * both requests and its location.name becomes the city title.
	 */
	private WorldCityInfoEntity worldCityInfoEntity;
	private SearchWorldDB db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_weather);
		initView();
		initData();
	}
	private void initData() {
		// settingWeatherInfo runs first because it loads worldCityInfoEntity, whose key
		// getLocationInfo needs.
		settingWeatherInfo();
		getLocationInfo();
	}
	private void settingWeatherInfo() {
		String weatherJson = SharedPreferencesUtil.getCurrentCityWeatherInfo(getApplicationContext());
		WeatherDataEntity data = WeatherDataEntity.toObject(weatherJson);
		long updateT = data.updateTimeByTimeMillis;
		// A stored time of 0 means no fetch time was saved, so "Unknow" is shown; otherwise the
		// stored milliseconds go to Util.friendly_time.
		if(updateT == 0){
			tv_updateTime.setText("Unknow");
		}else{
			tv_updateTime.setText(Util.friendly_time(updateT));
		}
		// The city is read before inputData, which takes the city name from it.
		worldCityInfoEntity = WorldCityInfoEntity.toObject( SharedPreferencesUtil.getCurrentSelectCityInfo(getApplicationContext()));
		inputData(data);
	}
	
	private void inputData(WeatherDataEntity data){
		// The outer check needs the nested path down to condition and at least two forecast
		// entries; if it fails, only the no-data label is shown and all temperature and forecast
		// texts keep what they held.
		if(data != null 
				&& data.query != null
				&& data.query.results != null
				&& data.query.results.channel != null
				&& data.query.results.channel.item != null
				&& data.query.results.channel.item.condition != null
				&& data.query.results.channel.item.forecast.size() > 1){
			// Today's block needs the current temperature plus code, high and low of forecast
			// entry 0; the current value comes from condition, the range, icon and type name from
			// forecast entry 0.
			if(data.query.results.channel.item.condition.temp != null
					&& data.query.results.channel.item.forecast.get(0).code != null
					&& data.query.results.channel.item.forecast.get(0).high != null
					&& data.query.results.channel.item.forecast.get(0).low != null){
			tv_current_temper.setText(data.fahrenheitToCelsius(data.query.results.channel.item.condition.temp)+"°" );
			// The range is written low first, as "L°/H°", each part passed through the entity's
			// fahrenheitToCelsius.
			tv_temper.setText(data.fahrenheitToCelsius(data.query.results.channel.item.forecast.get(0).low)+"°/"+data.fahrenheitToCelsius(data.query.results.channel.item.forecast.get(0).high)+"°" );
			iv_type.setVisibility(View.VISIBLE);
			tv_type.setVisibility(View.VISIBLE);
			iv_type.setBackgroundResource(data.codeToWeatherColorIcon(data.query.results.channel.item.forecast.get(0).code));
			tv_type.setText(data.codeTOChinese(data.query.results.channel.item.forecast.get(0).code));
			no_type.setVisibility(View.GONE);
			}else{
				no_type.setVisibility(View.VISIBLE);
				iv_type.setVisibility(View.GONE);
				tv_type.setVisibility(View.GONE);
			}
			
			// The three small forecasts need at least four entries (indices 1 to 3) with no
			// missing field; if any is missing, all three keep their previous contents.
			if(data.query.results.channel.item.forecast.size() > 3
					&& data.query.results.channel.item.forecast.get(1).code != null
					&& data.query.results.channel.item.forecast.get(1).high != null
					&& data.query.results.channel.item.forecast.get(1).low != null
					&& data.query.results.channel.item.forecast.get(2).code != null
					&& data.query.results.channel.item.forecast.get(2).high != null
					&& data.query.results.channel.item.forecast.get(2).low != null
					&& data.query.results.channel.item.forecast.get(3).code != null
					&& data.query.results.channel.item.forecast.get(3).high != null
					&& data.query.results.channel.item.forecast.get(3).low != null){
				tv_tomorrow_temper.setText(data.fahrenheitToCelsius(data.query.results.channel.item.forecast.get(1).low)+"°/"+data.fahrenheitToCelsius(data.query.results.channel.item.forecast.get(1).high)+"°" );
				iv_tomorrow_type.setBackgroundResource(data.codeToWeatherSmallIcon(data.query.results.channel.item.forecast.get(1).code));
				tv_aftertomorrow_temper.setText(data.fahrenheitToCelsius(data.query.results.channel.item.forecast.get(2).low)+"°/"+data.fahrenheitToCelsius(data.query.results.channel.item.forecast.get(2).high)+"°" );
				iv_aftertomorrow_type.setBackgroundResource(data.codeToWeatherSmallIcon(data.query.results.channel.item.forecast.get(2).code));
				tv_bigaftertomorrow_temper.setText(data.fahrenheitToCelsius(data.query.results.channel.item.forecast.get(3).low)+"°/"+data.fahrenheitToCelsius(data.query.results.channel.item.forecast.get(3).high)+"°" );
				iv_bigaftertomorrow_type.setBackgroundResource(data.codeToWeatherSmallIcon(data.query.results.channel.item.forecast.get(3).code));
				// Entry 1 always gets a fixed label, while entries 2 and 3 show their date text
				// passed through Util.month2num.
				tv_tomorrow_date.setText("明天");
				tv_aftertomorrow_date.setText(Util.month2num(data.query.results.channel.item.forecast.get(2).date));
				tv_bigaftertomorrow_date.setText(Util.month2num(data.query.results.channel.item.forecast.get(3).date));
			}
			// The city name is set whenever the outer check passes, even if one of the inner
			// blocks was skipped.
			tv_city.setText(worldCityInfoEntity.location.name);
		}else{
			no_type.setVisibility(View.VISIBLE);
			iv_type.setVisibility(View.GONE);
			tv_type.setVisibility(View.GONE);
		}
	}
	
	private void initView() {
		tv_city = (TextView) findViewById(R.id.tv_city);
		sv_weather = (PullToRefreshScrollView) findViewById(R.id.sv_weather);
		// Only a pull from the top starts a refresh; the three labels cover the pull, release and
		// refreshing states.
		sv_weather.setMode(Mode.PULL_FROM_START);
		sv_weather.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		sv_weather.getLoadingLayoutProxy().setReleaseLabel("放开以刷新");
		sv_weather.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
		sv_weather.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Two requests start together; only the weather listener calls onRefreshComplete,
				// so the spinner stops when the weather reply arrives, whatever becomes of the
				// location-info request.
				getWeatherInfo();
				getLocationInfo();
			}
		});
		
		rl_location = (RelativeLayout) findViewById(R.id.rl_location);
		rl_location.setOnClickListener(WeatherActivity.this);
		title_back_rel = (RelativeLayout) findViewById(R.id.title_back_rel);
		title_back_rel.setOnClickListener(WeatherActivity.this);
		
		tv_updateTime = (TextView) findViewById(R.id.tv_updateTime);
		tv_current_temper = (TextView) findViewById(R.id.tv_current_temper);
		tv_temper = (TextView) findViewById(R.id.tv_temper);
		
		iv_type = (ImageView) findViewById(R.id.iv_type);
		no_type = (TextView) findViewById(R.id.no_type);
		tv_type = (TextView) findViewById(R.id.tv_type);
		
		iv_tomorrow_type = (ImageView) findViewById(R.id.iv_tomorrow_type);
		tv_tomorrow_temper = (TextView) findViewById(R.id.tv_tomorrow_temper);
		tv_tomorrow_date = (TextView) findViewById(R.id.tv_tomorrow_date);
		
		iv_aftertomorrow_type = (ImageView) findViewById(R.id.iv_aftertomorrow_type);
		tv_aftertomorrow_temper = (TextView) findViewById(R.id.tv_aftertomorrow_temper);
		tv_aftertomorrow_date = (TextView) findViewById(R.id.tv_aftertomorrow_date);
		
		iv_bigaftertomorrow_type = (ImageView) findViewById(R.id.iv_bigaftertomorrow_type);
		tv_bigaftertomorrow_temper = (TextView) findViewById(R.id.tv_bigaftertomorrow_temper);
		tv_bigaftertomorrow_date = (TextView) findViewById(R.id.tv_bigaftertomorrow_date);
		
		tv_description = (TextView) findViewById(R.id.tv_description);
		tv_goodtime = (TextView) findViewById(R.id.tv_goodtime);
	}
	/**
	 * Reads worldCityInfoEntity, so it must not run before settingWeatherInfo has set it.
	 */
	public void getWeatherInfo(){
		TourHttpClient.getWeatherData(worldCityInfoEntity.location.key,weatherListener);
	}
	ClinetNetListener weatherListener = new ClinetNetListener() {
		@Override
		public void ReturnResult(String data, Boolean isSuccess) {
			// A reply without "query" (toObject gives null) is handled like a network failure.
			WeatherDataEntity dataEntity = isSuccess ? WeatherDataEntity.toObject(data) : null;
			if(dataEntity != null){
				// The fetch time is stamped before saving so that settingWeatherInfo can show it.
				dataEntity.
				setupdateTimeByTimeMillis(System.currentTimeMillis());
				// The reply is saved before initData because the redraw reads the saved JSON, not
				// dataEntity; initData itself runs settingWeatherInfo and getLocationInfo, so the
				// screen is drawn twice and the location info is requested again.
				SharedPreferencesUtil.setCurrentCityWeatherInfo(getApplicationContext(), dataEntity.toJsonObject());
				initData();
				settingWeatherInfo();
				sv_weather.onRefreshComplete();
			}else{
				// The spinner is stopped on both paths; on failure the saved weather and the
				// screen stay as they were and a short toast is shown.
				sv_weather.onRefreshComplete();
				Toast.makeText(WeatherActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	ClinetNetListener getWeatherLocationInfoListener = new ClinetNetListener() {
		@Override
		public void ReturnResult(String data, Boolean isSuccess) {
			// The location texts are written only when the request succeeds and the reply's error
			// field is 0; any other reply leaves both texts unchanged without a message.
			if(isSuccess){
				WeatherLocationInfoEntity infoEntity = WeatherLocationInfoEntity.toObject(data);
				if(infoEntity.error == 0){
					tv_description.setText(infoEntity.local);
					tv_goodtime.setText(infoEntity.best_season);
				}
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_rel:
			finish();
			break;

		default:
			break;
		}
	}
	private void getLocationInfo() {
		TourHttpClient.getWeatherLocationTourInfo(getApplicationContext(), worldCityInfoEntity.location.key, getWeatherLocationInfoListener);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed on its down event and closes the activity; every other key goes
		// to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
            return true; 
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (db != null) {
			db.clear();
		}

	}
}
