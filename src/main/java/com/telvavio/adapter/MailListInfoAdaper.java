/*
 * Binds mail entries to rows showing title, content, sent time and an unread marker. getView fills
 * the shared mHolder field, either from a recycled RelativeLayout's tag or from a newly inflated
 * row. It then sets the read or unread style through two helpers that act on that field. The
 * helpers therefore style whichever row getView bound last.
 */
package com.telvavio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.android.entity.MailListEntity;
import com.telvavio.util.DateUtils;
import com.valrotor.dunhuang.R;

import java.util.List;

public class MailListInfoAdaper extends BaseAdapter {
    Context context;
    List<MailListEntity.MailInfo> entitylist;
    /**
     * Shared between getView and the two status helpers; it is null until the first getView call,
     * so calling a helper before then throws a NullPointerException.
     */
    ViewHolder mHolder;
    DateUtils dateUtils;

    public MailListInfoAdaper(Context context, List<MailListEntity.MailInfo> entityList) {
        this.context = context;
        entitylist = entityList;
        dateUtils = new DateUtils();
    }
    @Override
    public int getCount() {
        return entitylist.size();
    }

    @Override
    public Object getItem(int position) {
        return entitylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if(view != null&&view instanceof RelativeLayout ){
            mHolder = (MailListInfoAdaper.ViewHolder)view.getTag();
        }else {
            mHolder = new MailListInfoAdaper.ViewHolder();
            view = View.inflate(context, R.layout.mailist_info_adapter,null);
            mHolder.mailImageView = (ImageView)view.findViewById(R.id.maillistiteradapterimage);
            mHolder.mailItemTitle = (TextView)view.findViewById(R.id.maillistitemadaptertitle);
            mHolder.mailItemData = (TextView)view.findViewById(R.id.mailistitemadapterdata);
            mHolder.mailItemTime = (TextView)view.findViewById(R.id.maillistitemtimetextview);
            view.setTag(mHolder);
        }
        MailListEntity.MailInfo entity = entitylist.get(position);
        mHolder.mailItemTitle.setText(entity.title);
        mHolder.mailItemData.setText(entity.content);
        // sent_time is turned into display text by the DateUtils instance made in the constructor.
        String time = dateUtils.getTimeStr(entity.sent_time);
        mHolder.mailItemTime.setText(time);
        if(entity.read){
            setAlreadyStatus();
        }else {
            setUnreadStatus();
        }
        return view;
    }

    public void setAlreadyStatus(){
        mHolder.mailItemTitle.setTextColor(Color.GRAY);
        // INVISIBLE hides the unread marker but keeps its space, so read and unread rows stay
        // aligned.
        mHolder.mailImageView.setVisibility(View.INVISIBLE);

    }

    public void setUnreadStatus(){
        // Unread titles use this fixed colour value and show the marker; read ones use gray and
        // hide it.
        mHolder.mailItemTitle.setTextColor(0xFF030000);
        mHolder.mailImageView.setVisibility(View.VISIBLE);
    }

    class ViewHolder {
        ImageView mailImageView;
        TextView mailItemTitle;
        TextView mailItemData;
        TextView mailItemTime;
    }
}
