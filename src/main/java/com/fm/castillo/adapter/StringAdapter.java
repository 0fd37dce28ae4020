/*
 * ListView adapter that shows each string of arr as one item_string row, inflating a row only when
 * no recycled view is offered. getItem returns null and getItemId returns 0 for every position.
 */
package com.fm.castillo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fm.castillo.R;
import com.fm.castillo.utils.ViewHolder;

import java.util.List;

/**
 * String 的适配器
 */
public class StringAdapter extends BaseAdapter {
    private List<String> arr;
    private Context mContext;

    public StringAdapter(Context context, List<String> arr) {
        // Keeps the caller's list reference, so later changes to it show once the list view is
        // refreshed.
        this.arr = arr;
        mContext = context;
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int postion, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = View.inflate(mContext, R.layout.item_string, null);
        }
        // Looks up the row's TextView through ViewHolder, then sets it to the string at this
        // position.
        TextView tv = ViewHolder.get(contentView, R.id.item_string_tv);
        tv.setText(arr.get(postion));
        return contentView;
    }
}
