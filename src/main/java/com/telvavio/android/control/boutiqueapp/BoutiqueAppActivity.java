/*
 * Lists two recommended apps and opens or downloads one when its row is tapped. onCreate inflates
 * the layout, initView looks up the views, and initData builds the fixed two-entry list. initData
 * then binds the list to BoutiqueAppAdapter and wires the back and item listeners. initView must
 * run first because initData uses the views it finds.
 */
package com.telvavio.android.control.boutiqueapp;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.adapter.BoutiqueAppAdapter;
import com.telvavio.android.control.base.BaseActivity;
import com.telvavio.android.custom.ApkDownloadkit;
import com.telvavio.android.entity.BoutiqueAppEntity;
import com.telvavio.util.Const;
import com.telvavio.util.Util;
import com.valrotor.dunhuang.R;

import java.util.ArrayList;

/**
 * 精品应用页面
 * 
 */
public class BoutiqueAppActivity extends BaseActivity {

	private RelativeLayout leftButtonLayout;
	private RelativeLayout navigationNorightbuttonLayout;
	private TextView navigationTitle;
	private ListView boutiqueAppListview;
	private ArrayList<BoutiqueAppEntity> boutiqueAppList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boutiqueapp);
		initView();
		initData();
	}

	void initView() {
		boutiqueAppListview = findViewByIdEx(R.id.boutiqueapp_listview);
		leftButtonLayout = findViewByIdEx(R.id.include_norightbutton_leftbuttonlayout);
		navigationTitle = findViewByIdEx(R.id.include_norightbutton_title);
		navigationNorightbuttonLayout = findViewByIdEx(R.id.include_norightbutton_layout);
	}

	void initData() {
		// An anonymous ArrayList subclass filled in an instance initializer. It declares
		// serialVersionUID because ArrayList is Serializable, and its capacity of 2 matches the
		// two entries.
		boutiqueAppList = new ArrayList<BoutiqueAppEntity>(2) {
			/**
			 * 序列化版本号
			 */
			private static final long serialVersionUID = -1252287182767299054L;
			{
				add(new BoutiqueAppEntity(R.drawable.lvyoudianping, null, "旅游点评", "50多个国外目的地，境外游指南!",
						Const.server("https://apps.example/tour_server/travel_default.apk")));
				add(new BoutiqueAppEntity(R.drawable.taiaipuji, null, "泰爱普吉", "普吉岛旅游必备!",
						Const.server("https://apps.example/tour_server/phuket_1.0.apk")));
			}
		};
		BoutiqueAppAdapter adapter = new BoutiqueAppAdapter(this, boutiqueAppList);
		boutiqueAppListview.setAdapter(adapter);
		navigationTitle.setText("精品应用");
		leftButtonLayout.setOnClickListener(new LeftButtonLayoutClickListener());
		boutiqueAppListview.setOnItemClickListener(new BoutiqueAppListviewItemClickListener());
	}

	class LeftButtonLayoutClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Closing the activity is the only action of the left navigation button.
			BoutiqueAppActivity.this.finish();
		}
	}

	class BoutiqueAppListviewItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Row positions follow list order: position 0 is the first entry and 1 the second, and
			// any other position does nothing.
			switch (position) {
			case 0:
				// If the app's package is installed it is launched. Otherwise the download URL of
				// the entry at the same position goes to ApkDownloadkit, together with that app's
				// icon, name and index.
				if (Util.isHasApp(BoutiqueAppActivity.this, "com.telvavio.travel")) {
					Util.startAPP(BoutiqueAppActivity.this, "com.telvavio.travel");
				} else {
					ApkDownloadkit.getOBject(getApplicationContext()).downloadApk(
							boutiqueAppList.get(position).appDownloadUrl, R.drawable.download_travel, R.id.pb,
							R.layout.layout, R.id.down_img, R.drawable.lvyoudianping, "旅游点评", 0);
				}
				break;
			case 1:
				if (Util.isHasApp(BoutiqueAppActivity.this, "com.telvavio")) {
					Util.startAPP(BoutiqueAppActivity.this, "com.telvavio");
				} else {
					ApkDownloadkit.getOBject(getApplicationContext()).downloadApk(
							boutiqueAppList.get(position).appDownloadUrl, R.drawable.download_telvavio, R.id.pb,
							R.layout.layout, R.id.down_img, R.drawable.taiaipuji, "泰爱普吉", 1);
				}
				break;
			}
		}

	}

}
