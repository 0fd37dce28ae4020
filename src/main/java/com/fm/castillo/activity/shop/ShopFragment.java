/*
 * Shows the shop home screen: a pull-to-refresh list whose header holds the shop name, icon,
 * counts, balance and turnover, plus rows that open related screens. The view is built once in
 * onActivityCreated, which also shows a loading dialog, and each onStart requests the home data
 * with an empty GET. The handler dismisses the dialog, keeps the Shop, fills the header and saves
 * store_id, service_size and maxCash to shared preferences. Detail, withdrawal and certification
 * taps check the saved isCheck flag and send unchecked shops to NotAuthentActivity.
 */
package com.fm.castillo.activity.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm.castillo.BaseFragment;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.activity.AboutActivity;
import com.fm.castillo.activity.NotAuthentActivity;
import com.fm.castillo.activity.UserActivity;
import com.fm.castillo.activity.merch.CashActivity;
import com.fm.castillo.activity.merch.DetailActivity;
import com.fm.castillo.activity.merch.MsgActivity;
import com.fm.castillo.activity.merch.ProjectActivity;
import com.fm.castillo.activity.merch.TechActivity;
import com.fm.castillo.adapter.MyAdapter;
import com.fm.castillo.bean.Shop;
import com.fm.castillo.bean.ShopBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.dialog.SpotsDialog;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.StringUtils;
import com.fm.castillo.views.refresh.SimpleHeader;
import com.fm.castillo.views.refresh.ZrcListView;

import java.util.HashMap;

public class ShopFragment extends BaseFragment implements View.OnClickListener {
    private ZrcListView zv_frshop_list;
    private View ll_frshop_head;
    private RelativeLayout rl_frshop_info, rl_frshop_auth, rl_frshop_project, rl_frshop_tech,
            rl_frshop_about, rl_frshop_account;
    private TextView tv_frshop_name, tv_frshop_pcount, tv_frshop_tcount, tv_frshop_detail, tv_frshop_cash,
            tv_frshop_balance, tv_frshop_turnover;
    private ImageView iv_frshop_face;
    private Drawable iv_frshop_vipon, iv_frshop_vipoff;
    private MyAdapter adapter;
    /**
     * Color resource the list background falls back to when the scroll state is neither DOWN nor
     * UP; it holds whichever of those two was seen last.
     */
    private int defaultColor = R.color.hui_color;
    /**
     * Last loaded shop; null until the first home reply that carries data.
     */
    private Shop shop;
    SharePutils sp;
    SpotsDialog dialog;
    /**
     * Service count from the last reply, also saved as service_size.
     */
    private int pcount = 0;
    private double blance = 0.0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout params are not resolved against
        // container.
        return inflater.inflate(R.layout.fr_shop,null);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	 // Views are looked up here, not in onCreateView, because initView reaches them through
    	 // getView(), which is only set after onCreateView has returned.
    	 initView();
    	
    }
    @Override
    public void onStart() {
    	super.onStart();
    	// Runs on every start, so coming back from any opened screen reloads the header; the
    	// loading dialog, however, is shown only once in initView.
    	getData();
    }
    private void initView() {
        // The title's right icon opens the message screen through listener.
        initTitle("店铺", 0, null, R.drawable.msg, listener);
        sp = SharePutils.getInstance();
        // Bounds are set because setCompoundDrawables, used in the handler, draws with the
        // drawable's own bounds and shows nothing when they are empty.
        iv_frshop_vipoff = getResources().getDrawable(
                R.drawable.vipoff);
        iv_frshop_vipoff.setBounds(0, 0,
                iv_frshop_vipoff.getMinimumWidth(),
                iv_frshop_vipoff.getMinimumHeight());
        iv_frshop_vipon = getResources().getDrawable(
                R.drawable.vipon);
        iv_frshop_vipon.setBounds(0, 0,
                iv_frshop_vipon.getMinimumWidth(),
                iv_frshop_vipon.getMinimumHeight());

        zv_frshop_list = (ZrcListView) getView().findViewById(R.id.zv_frshop_list);
        // The header is a separately inflated view added to the list, so its rows are found
        // through ll_frshop_head rather than getView().
        ll_frshop_head = LayoutInflater.from(getActivity()).inflate(R.layout.shop_head, null,
                false);
        // initHead must run before the handler can fire, because the handler writes into the views
        // it looks up.
        initHead();

        rl_frshop_info = (RelativeLayout) ll_frshop_head.findViewById(R.id.rl_frshop_name);
        rl_frshop_project = (RelativeLayout) ll_frshop_head
                .findViewById(R.id.rl_frshop_project);
        rl_frshop_tech = (RelativeLayout) ll_frshop_head.findViewById(R.id.rl_frshop_skiller);
        rl_frshop_auth = (RelativeLayout) ll_frshop_head.findViewById(R.id.rl_frshop_auth);
        rl_frshop_account = (RelativeLayout) ll_frshop_head.findViewById(R.id.rl_frshop_user);
        rl_frshop_about = (RelativeLayout) ll_frshop_head.findViewById(R.id.rl_frshop_help);


        rl_frshop_info.setOnClickListener(this);
        rl_frshop_project.setOnClickListener(this);
        rl_frshop_tech.setOnClickListener(this);
        rl_frshop_auth.setOnClickListener(this);
        rl_frshop_account.setOnClickListener(this);
        rl_frshop_about.setOnClickListener(this);
        initzrList();
        // The dialog is created once and reused; the handler dismisses it when a reply arrives.
        if ( null == dialog){
            dialog = new SpotsDialog(getActivity(),"正在加载");
        }
        dialog.show();
    }

    private void initHead() {
        tv_frshop_detail = (TextView) ll_frshop_head.findViewById(R.id.tv_frshop_detail);
        tv_frshop_cash = (TextView) ll_frshop_head.findViewById(R.id.tv_frshop_cash);
        tv_frshop_turnover = (TextView) ll_frshop_head.findViewById(R.id.tv_frshop_turnover);
        tv_frshop_balance = (TextView) ll_frshop_head.findViewById(R.id.tv_frshop_balance);

        iv_frshop_face = (ImageView) ll_frshop_head.findViewById(R.id.iv_frshop_face);
        tv_frshop_name = (TextView) ll_frshop_head.findViewById(R.id.tv_frshop_name);
        tv_frshop_pcount = (TextView) ll_frshop_head
                .findViewById(R.id.tv_frshop_project_num);
        tv_frshop_tcount = (TextView) ll_frshop_head
                .findViewById(R.id.tv_frshop_skiller_num);

        tv_frshop_detail.setOnClickListener(this);
        tv_frshop_cash.setOnClickListener(this);

    }

    private void initzrList() {
        SimpleHeader header = new SimpleHeader(getActivity());
        // Pull header is drawn in violet, the same color the list takes on UP.
        header.setTextColor(getResources().getColor(R.color.violet));
        header.setCircleColor(getResources().getColor(R.color.violet));
        zv_frshop_list.setHeadable(header);
        zv_frshop_list.setDivider(null);
        zv_frshop_list.setOnScrollStateListener(new ZrcListView.OnScrollStateListener() {

            @Override
            public void onChange(int state) {
                // the background follows the list's scroll state
                switch (state) {
                    case ZrcListView.DOWN:
                        zv_frshop_list.setBackgroundColor(getResources().getColor(
                                R.color.hui_color));
                        defaultColor = R.color.hui_color;
                        break;
                    case ZrcListView.UP:
                        zv_frshop_list.setBackgroundColor(getResources().getColor(
                                R.color.violet));
                        defaultColor = R.color.violet;
                        break;
                    // Any other state reuses whichever color was set last, for example violet
                    // after an UP.
                    default:
                        zv_frshop_list.setBackgroundColor(getResources()
                                .getColor(defaultColor));
                        break;
                }
            }
        });
        adapter = new MyAdapter(getActivity());
        // The header is added before setAdapter, so it sits above the rows MyAdapter supplies.
        zv_frshop_list.addHeaderView(ll_frshop_head);
        zv_frshop_list.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_frshop_detail:
                // ShopCertActivity's login handler saves isCheck as empty, and any value other
                // than "1" sends these taps to NotAuthentActivity.
                if (sp.getInfo("isCheck").equals("1")) {
                    gotoOtherActivity(DetailActivity.class, -1);
                } else {
                    gotoOtherActivity(NotAuthentActivity.class, -1);
                }
                break;
            case R.id.tv_frshop_cash:
                if (sp.getInfo("isCheck").equals("1")) {
                    // The balance comes with the home data; until it has come the tap does nothing.
                    if (shop != null) {
                        Intent intent = new Intent(this.getActivity(),CashActivity.class);
                        // The current balance is passed to the withdrawal screen as max_size.
                        intent.putExtra("max_size", shop.balance);
                        startActivity(intent);
                    }
                } else {
                    gotoOtherActivity(NotAuthentActivity.class, -1);
                }
                break;
            case R.id.rl_frshop_name:
                gotoOtherActivity(ShopInfoActivity.class, -1);
                break;
            case R.id.rl_frshop_project:
                gotoOtherActivity(ProjectActivity.class, -1);
                break;
            case R.id.rl_frshop_skiller:
                gotoOtherActivity(TechActivity.class, -1);
                break;
            case R.id.rl_frshop_auth:
                authen();
                break;
            case R.id.rl_frshop_user:
                gotoOtherActivity(UserActivity.class, -1);
                break;
            case R.id.rl_frshop_help:
                gotoOtherActivity(AboutActivity.class, -1);
                break;
            default:
                break;
        }
    }

    private void authen() {
        if (sp.getInfo("isCheck").equals("1")) {
            // Certified shops open the certification screen with 1 as the second argument, where
            // every other screen here gets -1.
            gotoOtherActivity(ShopAuthentActivity.class, 1);
        } else {
            gotoOtherActivity(NotAuthentActivity.class, -1);
        }
    }

    private void getData() {
        HashMap<String, String> head = new HashMap<String, String>();
        HashMap<String, String> map = new HashMap<String, String>();
        // Sends empty query and header maps; the reply goes to handler below.
        AsyncHttp.asynHttpGet(getActivity(), map, head, Urls.SHOPMAIN, ShopBean.class, handler);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(getActivity(), MsgActivity.class);
            startActivity(intent);
        }
    };
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before the bean is checked, so a null or empty reply still
            // clears it.
            dialog.mydismiss();
            ShopBean baseData = (ShopBean) msg.getData().getSerializable("baseData");
            if (baseData != null) {
                if (baseData.data != null) {
                    shop = baseData.data;
                    if (baseData.data.icon != null) {
                        // The icon path is resolved by StringUtils.getImageUrl and gets "-ov"
                        // appended before loading with ImageUtils.getRudOptions.
                        String url = StringUtils.getImageUrl(baseData.data.icon) + "-ov";
                        CastilloApplication.getInstance().mImageLoader.displayImage(url, iv_frshop_face, ImageUtils.getRudOptions());
                    }
                    // Saved on every successful load, overwriting the store_id that
                    // ShopCertActivity stored after certification.
                    sp.saveInfo("store_id", shop.store_id + "");
                    Log.e("店铺id", "store_id" + sp.getInfo("store_id"));
                    tv_frshop_name.setText(shop.store_name);
                    tv_frshop_pcount.setText(shop.service_count + "");
                    pcount = shop.service_count;
                    tv_frshop_tcount.setText(shop.tech_count + "");
                    tv_frshop_balance.setText(shop.balance + "");
                    // With numeric fields, Java adds the two before appending the empty string, so
                    // 100.0 and 5.5 show "105.5".
                    tv_frshop_turnover.setText(shop.basic_revenue + shop.fee + "");
                    // The badge on the name follows the saved isCheck, not any field of the reply.
                    if (sp.getInfo("isCheck").equals("1")) {
                        tv_frshop_name.setCompoundDrawables(null, null, iv_frshop_vipon, null);
                    } else {
                        tv_frshop_name.setCompoundDrawables(null, null, iv_frshop_vipoff, null);
                    }
                    sp.saveInfo("service_size", pcount + "");
                    // The shop's withdrawals_limit is stored under the key maxCash.
                    sp.saveInfo("maxCash", baseData.data.withdrawals_limit + "");

                }

            }
        }

        ;
    };

}
