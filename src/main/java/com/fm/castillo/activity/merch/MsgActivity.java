/*
 * Shows the merchant's message list. On creation it sends one authenticated GET for the store's
 * messages. The Handler receives the parsed MsgBean, appends its items to the list it shares with
 * MsgAdapter, and shows or hides the empty-state footer. Pulling the list down only redraws the
 * rows already loaded after two seconds; it sends no new request.
 */
package com.fm.castillo.activity.merch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.Msg;
import com.fm.castillo.bean.MsgBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.views.refresh.SimpleFooter;
import com.fm.castillo.views.refresh.SimpleHeader;
import com.fm.castillo.views.refresh.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息中心
 */
@SuppressLint("HandlerLeak")
public class MsgActivity extends BaseActivity {
    private ZrcListView zv_msg_list;
    private View ll_nodata_foot;

    private MsgAdapter adapter;
    /**
     * The same List instance is handed to MsgAdapter, so appending to it changes what the adapter
     * shows once notifyDataSetChanged is called.
     */
    private List<Msg> list = new ArrayList<Msg>();
    SharePutils sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CastilloApplication.getInstance().addActivity(this);
        setContentView(R.layout.ac_msg);
        initView();
        // getData reads sp, which initView sets, so initView must run first.
        getData();
    }

    private void initView() {
        sp = SharePutils.getInstance();
        initTitle1(true, "消息中心", null, null);
        zv_msg_list = (ZrcListView) findViewById(R.id.zv_msg_list);
        ll_nodata_foot = findViewById(R.id.ll_nodata_foot);

        adapter = new MsgAdapter(this, list);
        zv_msg_list.setAdapter(adapter);

        initZrList();
    }

    /**
     * 下拉刷新上拉加载
     */
    private void initZrList() {
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(getResources().getColor(R.color.violet));
        header.setCircleColor(getResources().getColor(R.color.violet));
        zv_msg_list.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        zv_msg_list.setFootable(footer);

        // 设置列表项出现动画
        zv_msg_list.setItemAnimForTopIn(R.anim.topitem_in);
        zv_msg_list.setItemAnimForBottomIn(R.anim.bottomitem_in);

        zv_msg_list.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

    }

    private void refresh() {
        // Posts to the same Handler that receives responses. After 2000 ms the Runnable only
        // redraws the rows and ends the header's refresh state, so a pull brings in no new data.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                zv_msg_list.setRefreshSuccess("加载成功");
            }
        }, 2000);

    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The response comes as a Serializable under the key "baseData" in the message's
            // Bundle. When it is missing or has no data, the list is left as it was.
            MsgBean baseData = (MsgBean) msg.getData().getSerializable(
                    "baseData");

            if (baseData != null && baseData.data != null) {
                list.addAll(baseData.data);
                adapter.initList(list);
                adapter.notifyDataSetChanged();
                zv_msg_list.refresh();
            }

            // This check runs even when the response carried nothing, so the no-data footer
            // reflects whatever the list already held.
            if (list.size() > 0) {
                ll_nodata_foot.setVisibility(View.GONE);
            } else {
                ll_nodata_foot.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 获取消息
     */
    private void getData() {
        HashMap<String, String> datas = new HashMap<String, String>();
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("backend", "MerchantAuthBackend");
        // Both the token and the store_id come from SharePutils; the store_id replaces the
        // "<store_id>" placeholder in the MSGS URL template.
        header.put("token", sp.getInfo("token"));
        String murl = Urls.MSGS.replace("<store_id>",
                sp.getInfo("store_id"));
        new AsyncHttp().asynHttpGet(this, datas, header, murl, MsgBean.class,
                handler);
    }

}
