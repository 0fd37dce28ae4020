/*
 * Lists the store's projects and reloads them from the server each time the activity becomes
 * visible, so coming back from AddProjectActivity reloads the list. A loading dialog opened in
 * initView is closed by the Handler when the response arrives. The Handler then swaps the parsed
 * list into ProjectAdapter and shows or hides the empty-state footer. Pull-down and load-more only
 * redraw the rows already on hand after one second, and the title button "添加" opens
 * AddProjectActivity.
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
import com.fm.castillo.bean.Service;
import com.fm.castillo.bean.ServiceBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.dialog.SpotsDialog;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.views.refresh.SimpleFooter;
import com.fm.castillo.views.refresh.SimpleHeader;
import com.fm.castillo.views.refresh.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 项目管理
 */
@SuppressLint("HandlerLeak")
public class ProjectActivity extends BaseActivity {
    private ZrcListView zv_project_list;
    private View ll_nodata_foot;

    private ProjectAdapter adapter;
    private List<Service> list = new ArrayList<Service>();
    SharePutils sp;
    SpotsDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CastilloApplication.getInstance().addActivity(this);
        setContentView(R.layout.ac_project);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every onStart, not only the first, so the list is fetched again whenever the
        // user returns to this screen.
        getData();
    }

    private void initView() {
        sp = SharePutils.getInstance();
        initTitle1(true, "项目管理", "添加", action);
        zv_project_list = (ZrcListView) findViewById(R.id.zv_project_list);
        ll_nodata_foot = findViewById(R.id.ll_nodata_foot);

        adapter = new ProjectAdapter(this, list);
        zv_project_list.setAdapter(adapter);

        initZrList();

        // The dialog is created and shown once, before the first request. Later reloads from
        // onStart do not show it again.
        if (dialog == null) {
            dialog = new SpotsDialog(this, "正在加载");
        }
        dialog.show();
    }

    /**
     * 下拉刷新上拉加载
     */
    private void initZrList() {
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(getResources().getColor(R.color.violet));
        header.setCircleColor(getResources().getColor(R.color.violet));
        zv_project_list.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        zv_project_list.setFootable(footer);

        // 设置列表项出现动画
        zv_project_list.setItemAnimForTopIn(R.anim.topitem_in);
        zv_project_list.setItemAnimForBottomIn(R.anim.bottomitem_in);

        zv_project_list.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        zv_project_list.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
    }

    private void refresh() {
        // Runs on the response Handler after 1000 ms and only ends the header's refresh state; no
        // request is sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                zv_project_list.setRefreshSuccess("加载成功");
            }
        }, 1000);
    }

    private void loadMore() {
        // Likewise only stops the footer's load-more state after one second; no further page is
        // fetched.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                zv_project_list.stopLoadMore();
            }
        }, 1000);
    }

    View.OnClickListener action = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // 添加项目
            gotoOtherActivity(AddProjectActivity.class, -1);
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.mydismiss();
            // Clears the list the adapter holds now, before the reference is replaced. A response
            // without data therefore leaves the screen empty and shows the no-data footer.
            list.clear();
            ServiceBean baseData = (ServiceBean) msg.getData().getSerializable(
                    "baseData");

            if (baseData != null && baseData.data != null) {
                // The parsed list becomes the new backing list, and initList below hands the
                // adapter this same reference.
                list = baseData.data;
            }

            if (list.size() > 0) {
                ll_nodata_foot.setVisibility(View.GONE);
            } else {
                ll_nodata_foot.setVisibility(View.VISIBLE);
            }
            adapter.initList(list);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 获取项目
     */
    private void getData() {
        HashMap<String, String> datas = new HashMap<String, String>();
        HashMap<String, String> header = new HashMap<String, String>();
        // Both maps are sent empty, so the request carries no catalog filter and no token.
        new AsyncHttp().asynHttpGet(this, datas, header,
                Urls.PROJECTLIST, ServiceBean.class, handler);
    }

}
