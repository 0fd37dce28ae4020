/*
 * Shows a store's reviews and lets the user filter them by technician and by rating level through
 * two drop-down popups. On start it loads the level labels from resources, builds parallel
 * technician name and id lists from SharePutils, and requests reviews with tech_id "" and level
 * "0". Picking a popup entry updates tech_id or level and requests again with both filters. The
 * response arrives in the getEvalua handler, which replaces the list, updates the adapter and
 * shows the no-data footer when the list is empty. Pull-to-refresh and load-more only redraw what
 * is already loaded.
 */
package com.fm.castillo.activity.evaluation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fm.castillo.BaseFragment;
import com.fm.castillo.R;
import com.fm.castillo.adapter.StringAdapter;
import com.fm.castillo.bean.Evalua;
import com.fm.castillo.bean.EvaluaBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.dialog.SpotsDialog;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.http.ErrorUtils;
import com.fm.castillo.views.MyListView;
import com.fm.castillo.views.refresh.SimpleFooter;
import com.fm.castillo.views.refresh.SimpleHeader;
import com.fm.castillo.views.refresh.ZrcListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("HandlerLeak")
public class EvaluaFragment extends BaseFragment implements View.OnClickListener {
	
	private RelativeLayout rl_frevalua_tech;
	private RelativeLayout rl_frevalua_eval;
	private ImageView iv_frevalua_name;
	private ImageView iv_frevalua_score;
	
	private PopupWindow pop1;
	private PopupWindow pop2;
	private TextView tv_frevalue_name;
	private TextView tv_frevalua_score;
	
	private ZrcListView lv_frevalua_list;
	private EvaluaAdapter adapter;
	private View ll_frorder_foot;
	/**
	 * Level labels shown in the level popup; position i is sent as levelParams[i].
	 */
	private List<String> lvs=new ArrayList<String>();		
	private String arry[];

	private SharePutils sp;
	
	/**
	 * Maps a level popup position to the request's level value: positions 0, 1 and 2 send "0", "1"
	 * and "2", and position 3 sends null.
	 */
	private String[] levelParams={"0","1","2",null};
	/**
	 * Kept in step with tilist: the name at position i belongs to the id at position i, and the
	 * trailing 全部 pairs with "".
	 */
	private List<String> 	tnlist = new ArrayList<String>();//技师名列表
	private List<String>  	tilist = new ArrayList<String>();//技师id列表
	private List<Evalua> list = new ArrayList<Evalua>();//评价列表
	/**
	 * Starts as "", the same id the 全部 entry stores, so the first load and picking 全部 send the
	 * same tech_id.
	 */
	private String tech_id="";//id
	/**
	 * The first load asks for level "0", the value of level popup position 0.
	 */
	private String level="0";
	Handler handler = new Handler();
	SpotsDialog dialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_evalua, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle("评价", 0, null, 0, null);
		// initView must run before getTech and getEvaluation, because both read sp, which is only
		// assigned inside initView.
		initView();
		getLevels();//加载评价等级
		getTech();//加载技师信息
		
		getEvaluation(tech_id,level);//加载评价
	}

	//初始化view view
	private void initView() {
		sp = SharePutils.getInstance();
		rl_frevalua_tech =(RelativeLayout) getView().findViewById(R.id.rl_evalua_byp);
		rl_frevalua_eval =(RelativeLayout) getView().findViewById(R.id.rl_evalua_bye);
		tv_frevalue_name = (TextView) getView().findViewById(R.id.tv_frevalua_name);
		iv_frevalua_name =(ImageView) getView().findViewById(R.id.iv_frevalua_name);
		tv_frevalua_score =(TextView) getView().findViewById(R.id.tv_frevalua_score);
		iv_frevalua_score =(ImageView)getView().findViewById(R.id.iv_frevalua_score);
		lv_frevalua_list = (ZrcListView) getView().findViewById(R.id.lv_frevalua_list);
		adapter = new EvaluaAdapter(getActivity(), list, arry);
		ll_frorder_foot = getView().findViewById(R.id.ll_nodata_foot);
	
		initZrList();
		rl_frevalua_tech.setOnClickListener(this);
		rl_frevalua_eval.setOnClickListener(this);
	}

	private void initZrList() {
		// 设置下拉刷新样式
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(getResources().getColor(R.color.violet));
		header.setCircleColor(getResources().getColor(R.color.violet));
		lv_frevalua_list.setHeadable(header);
		
		// 设置加载更多样式
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xFF33BBEE);
		lv_frevalua_list.setFootable(footer);
		lv_frevalua_list.setDivider(null);

		// 设置列表项出现动画
		lv_frevalua_list.setItemAnimForTopIn(R.anim.topitem_in);
		lv_frevalua_list.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// 下拉刷新事件回调
		lv_frevalua_list
				.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
					@Override
					public void onStart() {
						refresh();
					}
				});
		// 加载更多事件回调
		lv_frevalua_list.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		lv_frevalua_list.setAdapter(adapter);
		lv_frevalua_list.refresh();
	}

	private void refresh() {
		// Nothing is fetched here: after 1000 ms this only redraws the current list and ends the
		// pull-down animation. New data comes only from getEvaluation.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				lv_frevalua_list.setRefreshSuccess("加载成功"); 
			}
		}, 1000); 
	}

	private void loadMore() {
		// There is no paging: load-more redraws the same list after 1000 ms and stops the footer
		// animation.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				lv_frevalua_list.stopLoadMore();
			}
		}, 1000);
	}
	@Override
	public void onClick(View view) {
		// Each filter bar toggles its own popup, so a second tap while it is open closes it.
		switch (view.getId()) {
		case R.id.rl_evalua_byp:
			initPopWind1(rl_frevalua_tech,tnlist);
			break;
		case R.id.rl_evalua_bye:
			initPopWind2(rl_frevalua_eval,lvs);
			break;

		default:
			break;
		}
		
	}
	//获取评价等级
	private void getLevels() {
		// The array's order must match levelParams, since a label's position decides the level
		// that is sent.
		arry=getResources().getStringArray(R.array.list);
		for(String str:arry){
			lvs.add(str);
		}
		
	}
	
	//获取技师信息
	private void getTech() {
		// Ids are sorted so the popup order does not depend on the map's key order. For example,
		// {7:"B", 3:"A"} gives tilist "3","7","" and tnlist "A","B","全部".
		Map<Integer, String> map = sp.getAllTech();//技师hash表
		List<Integer> keys=rank(map.keySet());

		for(Integer id:keys){
			tilist.add(""+id);
			Log.e("技师id=", "技师id="+id);
			tnlist.add(map.get(id));
		}
		// The trailing entry clears the technician filter: in the example above, position 2 sets
		// tech_id to "".
		tilist.add("");
		tnlist.add("全部");
	
	}
	// key排序
	private List<Integer> rank(Set<Integer> set){
		// The keys are copied into a new list and sorted ascending; the set itself is not changed.
		List<Integer> rank=new ArrayList<Integer>();
		for(int d:set){
			rank.add(d);
		}
		Collections.sort(rank);
		return rank;
		
	}

	// 技师筛选
	private void initPopWind1(View view,List<String> arr) {
		// Tapping the bar while its popup is open only closes it.
		if (pop1 != null && pop1.isShowing()){
			pop1.dismiss();
		}else{
			final View contentView = getActivity().getLayoutInflater().inflate(
					R.layout.pop_list, null);
			MyListView list = (MyListView) contentView
					.findViewById(R.id.lv_pop_list);
			StringAdapter adapter = new StringAdapter(getActivity(), arr);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (pop1 != null && pop1.isShowing()) {
						pop1.dismiss();
					}
					tv_frevalue_name.setText(arr.get(arg2));
					// arr is tnlist, so the same position in tilist gives the matching id.
					tech_id=tilist.get(arg2);
					getEvaluation(tech_id,level);
				}
			});
			boolean focusable = true;
			// The window is built on the first open after the fragment is created or after onStop,
			// which resets it to null.
			if (pop1 == null)
				pop1 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			pop1.setFocusable(focusable);
			// 设置能否点击外边可以退出
			pop1.setOutsideTouchable(focusable);
			// A background is set because on older Android versions a PopupWindow without one does
			// not close on an outside touch or on back.
			pop1.setBackgroundDrawable(getResources().getDrawable(
					R.color.transparent));

			// 这里是位置显示方式,在下面显示
			pop1.showAsDropDown(view, 0, 2);

			// 改变显示的按钮图片为向上
			iv_frevalua_name.setImageResource(R.drawable.up_on);
			// 设置PopupWindow的隐藏事件处理
			pop1.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// The arrow is restored however the popup closes: an item tap, an outside
					// touch, a second tap on the bar, or onStop.
					iv_frevalua_name.setImageResource(R.drawable.upoff);
				}
			});
		}
	}

	// 评论等级筛选
	private void initPopWind2(View view,List<String> arr) {
		// This mirrors initPopWind1, but for the level labels.
		if (pop2 != null && pop2.isShowing()){
			pop2.dismiss();
		}else{
			final View contentView = getActivity().getLayoutInflater().inflate(
					R.layout.pop_list, null);
			MyListView list = (MyListView) contentView
					.findViewById(R.id.lv_pop_list);
			StringAdapter adapter = new StringAdapter(getActivity(), arr);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (pop2 != null && pop2.isShowing()) {
						pop2.dismiss();
					}
					tv_frevalua_score.setText(arr.get(arg2));
					// The position must exist in levelParams; a levels array with more than four entries
					// would throw here.
					level=levelParams[arg2];
					// The request reuses the current tech_id, so the technician and level filters
					// combine.
					getEvaluation(tech_id,level);
				}
			});
			boolean focusable = true;
			if (pop2 == null)
				pop2 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			pop2.setFocusable(focusable);
			// 设置能否点击外边可以退出
			pop2.setOutsideTouchable(focusable);
			pop2.setBackgroundDrawable(getResources().getDrawable(
					R.color.transparent));

			// 这里是位置显示方式,在下面显示
			pop2.showAsDropDown(view, 0, 2);

			// 改变显示的按钮图片为向上
			iv_frevalua_score.setImageResource(R.drawable.up_on);
			// 设置PopupWindow的隐藏事件处理
			pop2.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					iv_frevalua_score.setImageResource(R.drawable.upoff);
				}
			});
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Both popups are dismissed and dropped, so none stays open while the fragment is stopped
		// and the next tap builds a new one.
		if(pop1!=null&&pop1.isShowing()){
			pop1.dismiss();
		}
		pop1=null;
		if(pop2!=null&&pop2.isShowing()){
			pop2.dismiss();
		}
		pop2 =null;
	}
	/**
	 * getEvaluation hands this handler to AsyncHttp, and it reads the parsed EvaluaBean from the
	 * message bundle under the key "baseData".
	 */
	Handler getEvalua=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// dialog is not null here, because getEvaluation creates it before every request.
			dialog.mydismiss();
			EvaluaBean baseData=(EvaluaBean) msg.getData().getSerializable("baseData");
			if(baseData!=null){
				// Code 0 means success; any other code is shown through ErrorUtils, and the
				// current list stays.
				if(baseData.code==0){
					if(baseData.data!=null){
						// The list field is replaced, not filled, so the adapter still holds the
						// old reference until setList is called.
						list=baseData.data;
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
				}else {
					ErrorUtils.showError(getActivity(), baseData.code);
				}
			}
			// This runs even when baseData is null or the call failed, so the footer reflects
			// whatever list is still shown.
			if(list.size()>0){
				ll_frorder_foot.setVisibility(View.GONE);
			}else {
				ll_frorder_foot.setVisibility(View.VISIBLE);
			}
		};
	};
	/**
	 * 评价接口
	 * @param tech_id
	 * @param level
	 */
	private void getEvaluation(String tech_id, String level) {
		// One dialog is created lazily and reused for every request.
		if(dialog==null){
			dialog = new SpotsDialog(getActivity(), "正在加载");
		}
		dialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> head = new HashMap<String, String>();
		map.put("tech_id", tech_id);
		// level is null when the level popup's last position was chosen.
		map.put("level", level);
		// The URL template's "<store_id>" placeholder is replaced with the store id saved in
		// SharePutils.
		String url = Urls.EVALUALIST
				.replace("<store_id>", sp.getInfo("store_id"));
		// The result comes back as a Message to getEvalua, which closes the dialog.
		AsyncHttp.asynHttpGet(getActivity(), map, head, url, EvaluaBean.class, getEvalua); 
			
	}
	
}
