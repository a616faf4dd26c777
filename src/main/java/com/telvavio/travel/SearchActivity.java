/*
 * Search screen for places: typing two or more characters, or pressing Enter, empties the list and
 * sends a query through TourHttpClient.searchPoisData. The query is scoped to the stored city key
 * and category only when the launching intent's flags equal exactly 106; otherwise both are sent
 * as empty strings. Each reply passes through a request counter, then returnListener parses the
 * JSON "pois" array into arrayList and posts HandlerOk or HandlerError to handler. The handler
 * refreshes the adapter and switches the spinner and the no-data panel. arrayList is the same list
 * MyAdapter draws from, and tapping a row opens DetailsActivity with that row's id.
 */
package com.telvavio.travel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.android.entity.WorldCityInfoEntity;
import com.telvavio.android.net.http.TourHttpClient;
import com.telvavio.android.savedatautil.sharedsave.SharedPreferencesUtil;
import com.telvavio.model.SearchInfo;
import com.telvavio.util.JSONUtil;
import com.telvavio.util.MethodUtil;
import com.telvavio.util.Util;
import com.valrotor.dunhuang.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:搜索页面
 */
public class SearchActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private LinearLayout bgWhiteLin;
    private RelativeLayout cancelRel;
    private EditText searchContentEdt;
    private TextView searchHintTxt;
    private ImageView searchDeleteImg;
    private ProgressBar progressBar;// 进度条

    private ListView searchListView;
    private MyAdapter myAdapter;
    private ArrayList<SearchInfo> arrayList;

    private RelativeLayout bgRel;
    private RelativeLayout rl_nodata;
    /**
     * Read from the launching intent in onCreate (0 when the extra is absent) and sent with every
     * search.
     */
    private double lon, lat;
    /**
     * Only ever incremented, in searchDate; a reply is accepted only while its own number still
     * equals this count.
     */
    private int searchCount;// 已发出的搜索次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The coordinates must be read before initView, because the listeners it installs can
        // start a search.
        lat = getIntent().getDoubleExtra("lat", 0);
        lon = getIntent().getDoubleExtra("lon", 0);
        initView();
        initDate();
    }

    @SuppressLint("NewApi")
    private void initView() {
        bgRel = (RelativeLayout) findViewById(R.id.search_bg_rel);
        bgWhiteLin = (LinearLayout) findViewById(R.id.search_bg_white_lin);
        cancelRel = (RelativeLayout) findViewById(R.id.search_cancel_rel);

        searchContentEdt = (EditText) findViewById(R.id.search_edt);
        searchHintTxt = (TextView) findViewById(R.id.search_hint_txt);
        searchDeleteImg = (ImageView) findViewById(R.id.search_delete_img);
        searchListView = (ListView) findViewById(R.id.search_list);
        progressBar = (ProgressBar) findViewById(R.id.search_prbar);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);


        cancelRel.setOnClickListener(this);
        searchDeleteImg.setOnClickListener(this);
        searchListView.setOnItemClickListener(this);
        // Reads the currently selected city the same way the scoped searches do.
        String info = SharedPreferencesUtil
                .getCurrentSelectCityInfo(getApplicationContext());
        WorldCityInfoEntity entity = WorldCityInfoEntity
                .toObject(info);
        final String key = entity.location.key;
        // Focus is requested at once so the user can type without tapping the field first.
        searchContentEdt.setFocusable(true);
        searchContentEdt.setFocusableInTouchMode(true);
        searchContentEdt.requestFocus();
        searchContentEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint text overlays the empty field, so it is hidden as soon as there is any
                // text; an emptied field also hides the no-data panel left by an earlier search.
                if (s.length() > 0) {
                    searchHintTxt.setVisibility(View.GONE);
                } else {
                    searchHintTxt.setVisibility(View.VISIBLE);
                    rl_nodata.setVisibility(View.GONE);
                }
                // Searching starts at two characters: "a" sends nothing, "ab" sends a request.
                // Deleting back to one character sends nothing and leaves the last results on
                // screen.
                if (s.length() >= 2) {
                    clearList();
                    // The city key and category are read from preferences again on every change,
                    // not cached, so a search uses whatever is stored at that moment.
                    if (getIntent().getFlags() == 106) {
                        String info = SharedPreferencesUtil
                                .getCurrentSelectCityInfo(getApplicationContext());
                        WorldCityInfoEntity entity = WorldCityInfoEntity
                                .toObject(info);
                        String newWorldCity = entity.location.key;
                        String category = SharedPreferencesUtil
                                .getCurrentType(getApplicationContext());
                        searchDate(searchContentEdt.getText().toString(),
                                newWorldCity, category);
                    } else {
                        searchDate(searchContentEdt.getText().toString(), "","");
                    }
                }
            }
        });
        searchContentEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 回车键触发搜索
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // This uses the same scoping as afterTextChanged. Only the up event of the key
                    // searches, so one Enter sends one request.
                    clearList();
                    if (getIntent().getFlags() == 106) {
                        String info = SharedPreferencesUtil
                                .getCurrentSelectCityInfo(getApplicationContext());
                        WorldCityInfoEntity entity = WorldCityInfoEntity
                                .toObject(info);
                        String newWorldCity = entity.location.key;
                        String category = SharedPreferencesUtil
                                .getCurrentType(getApplicationContext());
                        searchDate(searchContentEdt.getText().toString(),
                                newWorldCity, category);
                    } else {
                        searchDate(searchContentEdt.getText().toString(), "","");
                    }
                }
                // Returning false lets the EditText go on handling the key itself.
                return false;
            }
        });
    }

    private void initDate() {
        // The adapter gets this same list object, so later clears and fills of arrayList are what
        // the list view shows once the adapter is notified.
        arrayList = new ArrayList<SearchInfo>();
        myAdapter = new MyAdapter(this, arrayList);
        searchListView.setAdapter(myAdapter);
        if (getIntent().getFlags() == 106) {
            bgWhiteLin.setBackgroundColor(getResources().getColor(
                    R.color.white_script));
            String category = SharedPreferencesUtil
                    .getCurrentType(getApplicationContext());
            // For a category other than eat, stay or play, the hint keeps whatever text the layout
            // gives it.
            if (category.equalsIgnoreCase("eat")) {
                searchHintTxt.setText("想去哪里吃？");
            } else if (category.equalsIgnoreCase("stay")) {
                searchHintTxt.setText("想去哪里住？");

            } else if (category.equalsIgnoreCase("play")) {
                searchHintTxt.setText("想去哪里玩？");

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Opening a row needs arrayList to still hold the rows on screen, which holds because the
        // list is only changed together with a notifyDataSetChanged call.
        Intent intent = new Intent(SearchActivity.this,
                DetailsActivity.class);
        intent.setFlags(105);
        // The id is stored as a string and parsed here; Long.parseLong throws
        // NumberFormatException for a non-numeric id.
        intent.putExtra("id", Long.parseLong(arrayList.get(position).getId()));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel_rel:
                finish();
                break;
            case R.id.search_delete_img:
                String content = searchContentEdt.getText().toString();
                rl_nodata.setVisibility(View.GONE);
                // Setting empty text runs afterTextChanged with length 0, which shows the hint
                // again; an already empty field is left alone.
                if (content.length() > 0) {
                    searchContentEdt.setText("");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The spinner appears only because clearList has just emptied the list, since
     * visibilityProgressBar(false) shows it only for an empty list. Only the reply to the latest
     * search reaches returnListener; replies to earlier ones are dropped.
     */
    private void searchDate(String searchContent, String locationKey,
                            String category) {
        visibilityProgressBar(false);
        rl_nodata.setVisibility(View.GONE);
        // Pre-increment gives each request its own number. Example: typing "ab", "abc" and "abcd"
        // quickly sends requests 1, 2 and 3 and leaves searchCount at 3; when the replies for 1
        // and 2 arrive, 1 ≠ 3 and 2 ≠ 3, so only reply 3 is passed on.
        final int count = ++searchCount;
        TourHttpClient.searchPoisData(getApplicationContext(), searchContent,
                locationKey, category, lat, lon, new TourHttpClient.ClinetNetListener() {

                    @Override
                    public void ReturnResult(String data, Boolean isSuccess) {
                        if (count == searchCount) {
                            returnListener.ReturnResult(data, isSuccess);
                        }
                    }
                });
    }

    /**
     * Receives only the reply to the latest search; any failure ends in a HandlerError message.
     */
    TourHttpClient.ClinetNetListener returnListener = new TourHttpClient.ClinetNetListener() {

        @Override
        public void ReturnResult(String data, Boolean isSuccess) {
            if (isSuccess) {
                try {
                    System.out.println(data);
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws JSONException when "error" is missing; the catch below
                    // turns that into HandlerError.
                    String error = jsonObject.getString("error");
                    if ("0".equals(error)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("pois");
                        // Each element of "pois" is converted to a SearchInfo. The list is emptied
                        // first, so replies to overlapping requests do not show a hit twice. The
                        // list view is refreshed only through the handler message that follows.
                        arrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is turned back into its JSON text and mapped onto
                            // SearchInfo by JSONUtil.toBean.
                            arrayList.add(JSONUtil.toBean(
                                    jsonArray.get(i).toString(),
                                    SearchInfo.class));
                        }
                        // 没有结果时同出错一样显示无数据
                        handler.sendEmptyMessage(arrayList.size() > 0 ? HandlerOk : HandlerError);
                    } else {
                        handler.sendEmptyMessage(HandlerError);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(HandlerError);
                }

            } else {
                // On a failed request the spinner is hidden first, then the network dialog is
                // shown and the error message is posted.
                visibilityProgressBar(true);
                Util.checkNetDiolog(SearchActivity.this);
                handler.sendEmptyMessage(HandlerError);
            }
        }
    };

    /**
     * Values of msg.what: HandlerOk for a non-empty result, HandlerError for an empty result, a
     * bad reply or a failed request.
     */
    private final int HandlerOk = 1;
    private final int HandlerError = 2;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * view work below runs on that thread.
     */
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case HandlerOk:
                    // The adapter is notified only here, after the data change; the spinner is
                    // hidden because the list is no longer empty.
                    myAdapter.notifyDataSetChanged();
                    visibilityProgressBar(false);
                    break;
                case HandlerError:
                    // The adapter is notified here as well, since returnListener may have emptied
                    // the list before finding zero results.
                    myAdapter.notifyDataSetChanged();
                    visibilityProgressBar(true);
                    rl_nodata.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The adapter is notified at once, so the list view never lays out rows that are gone.
     */
    private void clearList() {

        // An already empty list needs no refresh, so repeated searches that find nothing do not
        // redraw the list.
        if (arrayList.size() > 0){
            arrayList.clear();
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MethodUtil.init(this).clear();
    }

    class MyAdapter extends BaseAdapter {
        /**
         * Shared across getView calls; it always ends up holding the holder of the row that was
         * bound most recently.
         */
        private ViewHolder viewHolder;
        private Context context;
        private ArrayList<SearchInfo> list;
        private Bitmap bm;

        public MyAdapter(Context context, ArrayList<SearchInfo> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id; onItemClick reads the real id from SearchInfo
            // instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its child views cached in a ViewHolder tag; a recycled row
            // reuses the tag and skips the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_search, null);
                viewHolder = new ViewHolder();
                viewHolder.typeImg = (ImageView) convertView
                        .findViewById(R.id.item_search_img);
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.item_search_title_txt);
                viewHolder.subtitle = (TextView) convertView
                        .findViewById(R.id.item_search_subtitle_txt);
                viewHolder.type = (TextView) convertView
                        .findViewById(R.id.item_search_type_txt);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Category is compared case-insensitively against eat, stay and play to choose the
            // icon and the label background; any other category has neither.
            viewHolder.title.setText(list.get(position).getName());
            viewHolder.subtitle.setText(list.get(position).getAddress());
            viewHolder.type.setVisibility(View.VISIBLE);
            if (list.get(position).getCategory().equalsIgnoreCase("eat")) {
                viewHolder.typeImg
                        .setImageResource(R.drawable.eat_icon);
                viewHolder.type
                        .setBackgroundResource(R.color.search_eat_bg);
            } else if (list.get(position).getCategory()
                    .equalsIgnoreCase( "stay")) {
                viewHolder.typeImg
                        .setImageResource(R.drawable.stay_icon);
                viewHolder.type
                        .setBackgroundResource(R.color.search_hotel_bg);
            } else if (list.get(position).getCategory()
                    .equalsIgnoreCase( "play")) {
                viewHolder.typeImg
                        .setImageResource(R.drawable.play_icon);
                viewHolder.type
                        .setBackgroundResource(R.color.search_play_bg);
            } else {
                // 其他分类：同新建的行一样，没有图标和底色
                viewHolder.typeImg.setImageDrawable(null);
                viewHolder.type.setBackgroundResource(0);
            }
            return convertView;
        }
    }

    private class ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView typeImg;
        TextView type;
    }

    /**
     * Shows the spinner only when the list is empty and the argument is false. Example: empty list
     * with false gives VISIBLE; empty list with true gives GONE; a non-empty list gives GONE
     * either way.
     */
    private void visibilityProgressBar(boolean exception) {
        if (arrayList.size() <= 0 && !exception) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
