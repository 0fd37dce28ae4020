/*
 * Adapts a list of Msg objects to item_msg rows, showing each message's time_added and content.
 */
package com.fm.castillo.activity.merch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fm.castillo.R;
import com.fm.castillo.bean.Msg;
import com.fm.castillo.utils.ViewHolder;

import java.util.List;

/**
 * 消息中心适配器
 */
public class MsgAdapter extends BaseAdapter {
    private Context context;
    private List<Msg> list;

    public MsgAdapter(Context context, List<Msg> list) {
        super();
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces only the backing reference. MsgActivity passes the list the adapter already holds,
     * so nothing changes on screen until notifyDataSetChanged is called.
     */
    public void initList(List<Msg> list) {
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int postion, View contentView, ViewGroup parent) {
        // A row is inflated only when the ListView offers none to recycle, so both text fields
        // must be set on every call.
        if (contentView == null) {
            contentView = View.inflate(context, R.layout.item_msg, null);
        }
        TextView tv_time = ViewHolder.get(contentView, R.id.tv_itmsg_time);
        TextView tv_content = ViewHolder.get(contentView, R.id.tv_itmsg_content);
        tv_time.setText(list.get(postion).time_added);
        tv_content.setText(list.get(postion).content);

        return contentView;
    }

}
