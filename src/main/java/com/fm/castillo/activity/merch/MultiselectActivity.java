/*
 * Lets the user pick several entries and returns them to the caller as comma-joined strings. The
 * "from" extra picks the mode: 4242 loads services of a catalog type into MultisAdapter, and 4343
 * shows the seven weekdays through RestAdapter. Any other value leaves the list with no adapter.
 * The title button "完成" reads the adapter's choice maps, checks that something was chosen, puts
 * the result on the launching Intent and finishes with the mode as its result code.
 */
package com.fm.castillo.activity.merch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.Service;
import com.fm.castillo.bean.ServiceBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.views.refresh.SimpleFooter;
import com.fm.castillo.views.refresh.SimpleHeader;
import com.fm.castillo.views.refresh.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 多选
 */
@SuppressLint("HandlerLeak")
public class MultiselectActivity extends BaseActivity {
    private ZrcListView zv_choice_list;
    private View ll_nodata_foot;

    private String[] dates = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六",
            "星期日" };

    private MultisAdapter mAdapter;
    private RestAdapter rAdapter;

    private Context context;

    private List<Service> sList = new ArrayList<Service>();
    /**
     * These result strings start empty and are filled only when the finish button is pressed.
     */
    private String weeks = "", week_ids = "", names = "", ids = "", title = "";
    private String type_id = "";
    /**
     * The mode passed by the caller. It is -1 when the extra is missing, which matches neither
     * branch.
     */
    int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CastilloApplication.getInstance().addActivity(this);
        setContentView(R.layout.ac_choice);
        initView();
    }

    private void initView() {
        context = this;
        from = getIntent().getIntExtra("from", -1);
        zv_choice_list = (ZrcListView) findViewById(R.id.zv_choice_list);

        initTile();
        ll_nodata_foot = findViewById(R.id.ll_nodata_foot);
        initZrList();
    }

    private void initTile() {
        // In service mode the request is sent right away, and its response fills sList through the
        // handler.
        if (from == 4242) {
            title = "选择服务";
            type_id = getIntent().getStringExtra("type_id");
            mAdapter = new MultisAdapter(this, sList);
            zv_choice_list.setAdapter(mAdapter);
            getService();
        } else if (from == 4343) {
            title = "休息日";
            rAdapter = new RestAdapter(this, dates);
            zv_choice_list.setAdapter(rAdapter);
        }
        initTitle1(true, title, "完成", action);

    }

    /**
     * 下拉刷新上拉加载
     */
    private void initZrList() {
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(getResources().getColor(R.color.white));
        header.setCircleColor(getResources().getColor(R.color.white));
        zv_choice_list.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        zv_choice_list.setFootable(footer);

        // 设置列表项出现动画
        zv_choice_list.setItemAnimForTopIn(R.anim.topitem_in);
        zv_choice_list.setItemAnimForBottomIn(R.anim.bottomitem_in);

        // No refresh listener is set here, so this starts nothing and the header stays at rest.
        zv_choice_list.refresh();
    }

    View.OnClickListener action = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Results go back on the Intent this activity was started with, so any extras the
            // caller sent are returned as well.
            Intent it = getIntent();
            switch (from) {
                case 4343:
                    weeks = getWeek();
                    week_ids = getWeekIds();
                    it.putExtra("weekdays", weeks);
                    it.putExtra("ids", week_ids);
                    // Validation runs after the extras are added. Returning here keeps the
                    // activity open so the user can still choose.
                    if (TextUtils.isEmpty(week_ids)) {
                        Toast.makeText(context, "请选择休息日", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    setResult(4343, it);
                    break;
                case 4242:
                    names = getServiceName();
                    ids = getServiceId();
                    it.putExtra("names", names);
                    it.putExtra("ids", ids);

                    Log.e("names", names);
                    Log.e("ids", ids);

                    // 没有项目时要求创建
                    if (sList.size() < 1) {
                        Toast.makeText(context, "请添加相应类型的项目", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    if (TextUtils.isEmpty(ids)) {
                        Toast.makeText(context, "请选择项目", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    setResult(4242, it);

                    break;
                // An unknown mode sets no result and just closes the activity.
                default:
                    break;
            }

            // Reached only when the mode's checks passed or the mode was unknown.
            finish();
        }
    };

    /**
     * 获取选中的休息日
     */
    private String getWeek() {
        // Joins the non-empty values of RestAdapter.choices with commas; for example, picking 星期一
        // and 星期三 gives "星期一,星期三". The order follows the key set's iteration order.
        String week = "";
        Set<Integer> set = rAdapter.choices.keySet();
        for (int i : set) {
            if (!TextUtils.isEmpty(rAdapter.choices.get(i))) {
                week += rAdapter.choices.get(i) + ",";
            }
        }
        // Removes the trailing comma. With nothing picked, the empty string is returned.
        if (week.length() > 0) {
            week = week.substring(0, week.length() - 1);
            return week;
        }
        return "";
    }

    /**
     * Joins the non-empty weekday ids from RestAdapter.idchoices with commas, the same way getWeek
     * joins names.
     */
    private String getWeekIds() {
        String ids = "";
        Set<Integer> set = rAdapter.choices.keySet();
        for (int i : set) {
            if (!TextUtils.isEmpty(rAdapter.idchoices.get(i))) {
                ids += rAdapter.idchoices.get(i) + ",";
            }
        }

        // Any non-empty result is at least one character plus a comma, so requiring more than one
        // character still keeps single-character ids.
        if (ids.length() > 1) {
            ids = ids.substring(0, ids.length() - 1);
            return ids;
        }
        return "";
    }

    /**
     * 获取选中的服务名称
     */
    private String getServiceName() {
        // Only rows that MultisAdapter has drawn appear in its maps, so the names come from those
        // entries whose value is not empty.
        String names = "";
        Set<String> set = mAdapter.choices.keySet();
        for (String i : set) {
            if (!TextUtils.isEmpty(mAdapter.choices.get(i))) {
                names += mAdapter.choices.get(i) + ",";
            }
        }
        if (names.length() > 1) {
            names = names.substring(0, names.length() - 1);
            return names;
        }
        return "";
    }

    /**
     * 获取选中的ID
     */
    private String getServiceId() {
        // Joins the selected service ids; for example, marking ids 3 and 7 gives "3,7". Unselected
        // rows hold "" and are skipped.
        String ids = "";
        Set<String> set = mAdapter.idchoices.keySet();
        for (String i : set) {
            if (!TextUtils.isEmpty(mAdapter.idchoices.get(i))) {
                ids += mAdapter.idchoices.get(i) + ",";
            }
        }
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
            return ids;
        }
        return "";
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ServiceBean baseData = (ServiceBean) msg.getData().getSerializable(
                    "baseData");

            // A response with data replaces sList and, through setList, resets every selection in
            // the adapter. Without data, the previous list and choices stay.
            if (baseData != null && baseData.data != null) {
                sList = baseData.data;
                mAdapter.setList(sList);
                mAdapter.notifyDataSetChanged();
            }

            if (sList.size() > 0) {
                ll_nodata_foot.setVisibility(View.GONE);
            } else {
                ll_nodata_foot.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 获取项目
     */
    private void getService() {
        HashMap<String, String> datas = new HashMap<String, String>();
        HashMap<String, String> header = new HashMap<String, String>();
        // The catalog type from the launching Intent filters the project list; the header map is
        // sent empty.
        datas.put("catalog_id", type_id);
        new AsyncHttp().asynHttpGet(this, datas, header,
                Urls.PROJECTLIST, ServiceBean.class, handler);
    }
}
