// Stand-in for the SwipeMenuListView library's list: a ListView whose row shows its created menu items when swiped open (swipeOpen), and reports a tap on one to the OnMenuItemClickListener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/**
	 * 模拟向左滑开第 position 行 (adapter 中的位置, 不含 header), 其它行的菜单收起.
	 * 该行须已显示在屏幕上. 返回菜单视图 (每个菜单项一个子视图, performClick 即点击), 行不在屏幕上时为 null.
	 */
	public View swipeOpen(int position) {
		MenuRow opened = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof MenuRow) {
				MenuRow row = (MenuRow) child;
				boolean open = row.position == position && !row.menu.items.isEmpty();
				row.menuView.setVisibility(open ? View.VISIBLE : View.GONE);
				if (open) {
					opened = row;
				}
			}
		}
		return opened != null ? opened.menuView : null;
	}

	// 一行: 原内容, 右侧叠一层菜单 (收起时 GONE)
	private class MenuRow extends FrameLayout {
		final SwipeMenu menu;
		final LinearLayout menuView;
		View content;
		int position;

		MenuRow(View content, SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			this.content = content;
			this.menu = menu;
			addView(content);
			menuView = new LinearLayout(getContext());
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			menuView.setVisibility(View.GONE);
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				// 图标在上, 标题在下, 黑字在红、灰两种菜单项背景上都看得清
				TextView button = new TextView(getContext());
				// Only background, icon, title and width are applied; the library's items also
				// carry a title colour and size.
				button.setBackground(item.background);
				button.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
				button.setText(item.title);
				button.setTextColor(Color.BLACK);
				button.setGravity(Gravity.CENTER);
				final int index = i;
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// 返回 false 时收起菜单
						if (onMenuItemClickListener == null
								|| !onMenuItemClickListener.onMenuItemClick(position, MenuRow.this.menu, index)) {
							menuView.setVisibility(View.GONE);
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(menuView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		}

		void setContent(View view) {
			if (view != content) {
				removeView(content);
				content = view;
				addView(view, 0);
			}
		}
	}

	// 包住调用方的 adapter, 每行套上菜单
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			if (convertView == null) {
				// The menu carries no view type, unlike the library's SwipeMenu, so the creator
				// cannot give different menus to different row types.
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new MenuRow(adapter.getView(position, null, parent), menu);
			} else {
				row = (MenuRow) convertView;
				row.menuView.setVisibility(View.GONE);
				row.setContent(adapter.getView(position, row.content, parent));
			}
			row.position = position;
			return row;
		}

		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		public int getCount() {
			return adapter.getCount();
		}

		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
