/*
 * Shows a store's name, address, description and a horizontal strip of album images, loaded from
 * the server when the screen opens. onCreate sets up the views and a loading dialog, then getData
 * sends a GET whose response reaches handler, which fills the text views, the shared picList and
 * the content field. Tapping the description row opens UpdataInfoActivity with request code 1212.
 * Text coming back from it replaces the description, and upData sends a PUT built from the three
 * text views. The content field carries the current description between the loaded data, the
 * editor and the update.
 */
package com.fm.castillo.activity.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.BaseBean;
import com.fm.castillo.bean.Store;
import com.fm.castillo.bean.StoreBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.dialog.SpotsDialog;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.http.ErrorUtils;
import com.fm.castillo.views.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 门店信息
 *
 */
@SuppressLint("HandlerLeak")
public class ShopInfoActivity extends BaseActivity {
    /**
     * Preferences helper: initView clears its "picPaths" entry, and upData reads "store_id" from
     * it to build the update URL.
     */
    SharePutils sp;
    private TextView tv_shopinfo_name, tv_shopinfo_address, tv_shopinfo_content;
    private RelativeLayout rl_shopinfo_go;
    private MyRecyclerView rv_shopinfo_list;
    SpotsDialog dialog;
    GalleryAdapter mAdapter;
    /**
     * Backing list shared with GalleryAdapter. handler clears and refills this same instance, so
     * replacing the reference would leave the adapter showing an old list.
     */
    private List<String> picList = new ArrayList<String>();
    private Store shop;
    /**
     * Current description, set by the load and by the editor result and passed to the editor. It
     * stays null until a load succeeds, and the editor then starts empty.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CastilloApplication.getInstance().addActivity(this);
        setContentView(R.layout.ac_shopdetail);
        // initView must run before getData, because the response handler uses the dialog, the
        // adapter and the text views that initView sets up.
        initView();
        getData();
    }

    private void initView() {
        sp = SharePutils.getInstance();
        // Resets the stored "picPaths" value to an empty string each time this screen is created.
        sp.saveInfo("picPaths", "");
        tv_shopinfo_name = (TextView) findViewById(R.id.tv_shopdetail_name);
        tv_shopinfo_address = (TextView) findViewById(R.id.tv_shopdetail_address);
        tv_shopinfo_content = (TextView) findViewById(R.id.tv_shopdetail_content);
        rl_shopinfo_go = (RelativeLayout) findViewById(R.id.rl_shopinfo_content);
        rv_shopinfo_list = (MyRecyclerView) findViewById(R.id.rv_shopdetail_show);
        rv_shopinfo_list.setOverScrollMode(View.OVER_SCROLL_NEVER);

        initTitle1(true, "店铺信息", null, null);
        initRecyView();
        rl_shopinfo_go.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(ShopInfoActivity.this, UpdataInfoActivity.class);
                i.putExtra("content", content);
                // Flag 1212 makes the editor use the store-description title, and the editor
                // returns the same number as its result code.
                i.putExtra("flag", 1212);
                startActivityForResult(i, 1212);
            }
        });
        // The dialog is created once and stays visible until handler dismisses it when the load
        // response arrives.
        if (dialog == null) {
            dialog = new SpotsDialog(this, "正在加载");
        }
        dialog.show();
    }

    private void initRecyView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_shopinfo_list.setLayoutManager(linearLayoutManager);
        mAdapter = new GalleryAdapter(this, picList);
        rv_shopinfo_list.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked. If the editor closes without a result, data is null
        // and the exception is absorbed by the catch, leaving the description unchanged.
        if (requestCode == 1212) {
            try {
                if (data.getStringExtra("content") != null) {
                    tv_shopinfo_content.setText(data.getStringExtra("content"));
                    // content is updated before the PUT, so a second edit starts from the newly
                    // saved text.
                    content = data.getStringExtra("content");
                    upData();
                }
            } catch (Exception e) {
            }
        }
    }

    //更新
    private void upData() {
        HashMap<String, String> map = new HashMap<String, String>();
        HashMap<String, String> head = new HashMap<String, String>();
        // The PUT is built from what the views display, so name and address are the values shown
        // from the load, while telephone and hotplace are sent as empty strings.
        map.put("name", tv_shopinfo_name.getText().toString());
        map.put("address", tv_shopinfo_address.getText().toString());
        map.put("telephone", "");
        map.put("hotplace", "");
        map.put("comments", tv_shopinfo_content.getText().toString());
        // The saved store id replaces the <store_id> placeholder in the update URL.
        String url = Urls.UPDATASHOP
                .replace("<store_id>", sp.getInfo("store_id"));
        AsyncHttp.asynHttpPut(this, map, head, url, BaseBean.class, updata);
    }

    /**
     * Response to the update request; a code other than 0 is shown as the server's error (a
     * failed request is already reported by AsyncHttp).
     */
    Handler updata = new Handler() {
        public void handleMessage(Message msg) {
            // The parsed response travels in the message bundle under "baseData". When it is null,
            // nothing is shown here.
            BaseBean baseData = (BaseBean) msg.getData().getSerializable("baseData");
            if (baseData != null) {
                int code = baseData.code;
                if (code != 0) {
                    ErrorUtils.showError(ShopInfoActivity.this, code);
                }
            }
        }
    };

    private void getData() {
        HashMap<String, String> map = new HashMap<String, String>();
        HashMap<String, String> head = new HashMap<String, String>();
        AsyncHttp.asynHttpGet(this, map, head, Urls.SHOPINFO, StoreBean.class, handler);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Dismissed first, so the dialog closes whatever the response holds.
            dialog.mydismiss();
            picList.clear();
            StoreBean baseData = (StoreBean) msg.getData().getSerializable("baseData");
            // With no response or no store data, the text views keep their text and the emptied
            // list is not announced to the adapter.
            if (baseData != null && baseData.data != null) {
                shop = baseData.data;
                tv_shopinfo_name.setText(shop.name);
                tv_shopinfo_address.setText(shop.address);
                tv_shopinfo_content.setText(shop.comments);
                content = shop.comments;
                // A null album leaves the gallery empty. Otherwise, for example, three URLs become
                // three gallery items after notifyDataSetChanged.
                if (shop.album != null) {
                    picList.addAll(shop.album);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };
}
