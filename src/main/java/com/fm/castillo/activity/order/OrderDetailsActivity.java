/*
 * Displays one order passed in the starting Intent as a Serializable under the "order" key.
 * onCreate registers the activity with the application, sets the layout and calls initView.
 * initView binds every text and image view and then fills them from the order before setting the
 * title. The bottom view's text is chosen from the numeric order state.
 */
package com.fm.castillo.activity.order;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fm.castillo.BaseActivity;
import com.fm.castillo.CastilloApplication;
import com.fm.castillo.R;
import com.fm.castillo.bean.Order;
import com.fm.castillo.utils.ImageUtils;
import com.fm.castillo.utils.StringUtils;

public class OrderDetailsActivity extends BaseActivity {

	private TextView tv_odetail_nick;
	private TextView tv_odetail_name;
	private TextView tv_odetail_times;
	private ImageView iv_odetail_head;
	private TextView tv_odetail_type;
	private TextView tv_odetail_long;
	private TextView tv_odetail_start;
	private TextView tv_odetail_end;
	private TextView tv_odetail_no;
	private TextView tv_odetail_price;
	private TextView tv_odetail_tip;
	private TextView tv_odetail_count;
	private TextView bt_odetail_commit;
	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application's activity list.
		CastilloApplication.getInstance().addActivity(this);
		setContentView(R.layout.ac_orderdetail);
		initView();
	}

	private void initView() {
		// The extra must be present, because initData dereferences order and its tech and service
		// members without checks.
		order = (Order) getIntent().getSerializableExtra("order");
		tv_odetail_nick = (TextView) findViewById(R.id.tv_odetail_nick);
		tv_odetail_name = (TextView) findViewById(R.id.tv_odetail_name);
		tv_odetail_times = (TextView) findViewById(R.id.tv_odetail_times);
		iv_odetail_head = (ImageView) findViewById(R.id.iv_odetail_head);
		tv_odetail_type = (TextView) findViewById(R.id.tv_odetail_type);
		tv_odetail_long = (TextView) findViewById(R.id.tv_odetail_long);
		tv_odetail_start = (TextView) findViewById(R.id.tv_odetail_start);
		tv_odetail_end = (TextView) findViewById(R.id.tv_odetail_end);
		tv_odetail_no = (TextView) findViewById(R.id.tv_odetail_no);
		tv_odetail_price = (TextView) findViewById(R.id.tv_odetail_price);
		tv_odetail_tip = (TextView) findViewById(R.id.tv_odetail_tip);
		tv_odetail_count = (TextView) findViewById(R.id.tv_odetail_count);
		bt_odetail_commit = (TextView) findViewById(R.id.bt_odetail_commit);
		// initData runs only after every findViewById above, since it writes to all of those
		// views.
		initData();
		initTitle1(true, "订单详情", null, null);
	}

	private void initData() {
		tv_odetail_nick.setText(order.member_name);
		tv_odetail_name.setText(order.tech.name);
		tv_odetail_times.setText(order.time_added);
		// Loads the service icon asynchronously through the shared image loader; "-ov" is appended
		// to the full URL built by StringUtils.getImageUrl.
		CastilloApplication
				.getInstance()
				.mImageLoader
				.displayImage(StringUtils.getImageUrl(order.service.icon) + "-ov",
						iv_odetail_head, ImageUtils.getDelOptions());
		tv_odetail_type.setText(order.service.name);
		tv_odetail_long.setText(order.service.duration + "分钟");
		tv_odetail_start.setText("起始时间  " + order.service.start);
		tv_odetail_end.setText("结束时间  " + order.service.end);
		tv_odetail_no.setText(order.no);
		// basic, fee and total are each shown as stored with a currency suffix; total is not
		// recomputed from the other two here.
		tv_odetail_price.setText(order.basic + "元");
		tv_odetail_tip.setText(order.fee + "元");
		tv_odetail_count.setText(order.total + "元");
		// Only states -2, 0, 1 and 2 set text; any other value leaves the layout's default text on
		// the view.
		switch (order.state) {
		case -2:
			bt_odetail_commit.setText("已取消");
			break;
		case 0:
			bt_odetail_commit.setText("待付款");
			break;
		case 1:
			bt_odetail_commit.setText("待评价");
			break;
		case 2:
			bt_odetail_commit.setText("已完成");
			break;
		}
	}

}
