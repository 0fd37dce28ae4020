/*
 * Shows one tab page of the technician detail screen, chosen by the "num" argument. Page 0 lists
 * the technician's services straight from the host's intent, page 1 fetches works and page 2
 * fetches evaluations. Setup runs in onActivityCreated, when both the fragment's view and the host
 * intent are available. The fetch runs on each onStart, and its reply, through handler or hand,
 * refills the fragment's own list and redraws that page's adapter.
 */
package com.fm.castillo.activity.merch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fm.castillo.R;
import com.fm.castillo.bean.Evalua;
import com.fm.castillo.bean.EvaluaBean;
import com.fm.castillo.bean.Service;
import com.fm.castillo.bean.Tech;
import com.fm.castillo.bean.Work;
import com.fm.castillo.bean.WorkBean;
import com.fm.castillo.constants.Urls;
import com.fm.castillo.db.SharePutils;
import com.fm.castillo.http.AsyncHttp;
import com.fm.castillo.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TechFragment extends Fragment {
	private ListViewForScrollView lv_frtech_list;
	private Tech tech;
	private TechProjectAdapter tpAdapter;
	private TechWorkAdapter twAdapter;
	private TechEvaluaAdapter teAdapter;
	private List<Service> pList = new ArrayList<Service>();
	private List<Work> wList = new ArrayList<Work>();
	private List<Evalua> eList = new ArrayList<Evalua>();
	/**
	 * Page number 0, 1 or 2; any other value gets no adapter and no fetch.
	 */
	private int mNum = 0;
	SharePutils sp;

	static TechFragment newInstance(int page) {
		TechFragment fragment = new TechFragment();
		Bundle args = new Bundle();
		args.putInt("num", page);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_list, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate so it is set before initAdapter and onStart use it.
		mNum = getArguments() != null ? getArguments().getInt("num") : 0;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		sp = SharePutils.getInstance();
		// Read from the host activity's intent, not from the fragment's arguments.
		tech = (Tech) getActivity().getIntent().getSerializableExtra("tech");
		lv_frtech_list = (ListViewForScrollView) getView().findViewById(
				R.id.lv_frlist_list);
		// Assumes tech.service is non-null. A null icon is logged as "null": Log.e throws on a null
		// message.
		pList.addAll(tech.service);
		for (int i = 0; i < pList.size(); i++) {
			Log.e("icon", "" + pList.get(i).icon);
		}
		// Recreates the detail screen's static list after an earlier instance nulled it; this
		// fragment fills its own wList field, not that one.
		if (TechDetailActivity.wList == null)
			TechDetailActivity.wList = new ArrayList<Work>();
		initAdapter();
	}

	private void initAdapter() {
		switch (mNum) {
		case 0:
			tpAdapter = new TechProjectAdapter(getActivity(), pList);
			lv_frtech_list.setAdapter(tpAdapter);
			break;
		case 1:
			twAdapter = new TechWorkAdapter(getActivity(), wList, tech.id);
			lv_frtech_list.setAdapter(twAdapter);
			break;
		case 2:
			teAdapter = new TechEvaluaAdapter(getActivity(), eList);
			lv_frtech_list.setAdapter(teAdapter);
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Page 0 needs no request, since the services came with the Tech extra.
		switch (mNum) {
		case 1:
			getWorks();
			break;
		case 2:
			getEvaluas();
			break;
		}
	}

	private void getWorks() {
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> head = new HashMap<String, String>();
		String url = Urls.WORKS
				.replace("<tech_id>", tech.id + "");
		Log.e("新的url", url);
		AsyncHttp
				.asynHttpGet(getActivity(), map, head, url, WorkBean.class, handler);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			WorkBean baseData = (WorkBean) msg.getData().getSerializable(
					"baseData");
			// A null reply or null data leaves the previous rows. twAdapter is set here because
			// only page 1 calls getWorks.
			if (baseData != null && baseData.data != null) {
				wList.clear();
				// Refilled in place, so the adapter keeps the same list object and a redraw is
				// enough.
				wList.addAll(baseData.data);
				twAdapter.notifyDataSetChanged();
			}
		}
	};

	private void getEvaluas() {
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> head = new HashMap<String, String>();
		String url = Urls.COMMENT
				.replace("<tech_id>", tech.id + "");
		Log.e("新的url", url);
		AsyncHttp.asynHttpGet(getActivity(), map, head, url,
				EvaluaBean.class, hand);
	}

	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			EvaluaBean baseData = (EvaluaBean) msg.getData().getSerializable(
					"baseData");
			// Same rule as handler: only a non-null reply with data replaces the rows, and
			// teAdapter is set since only page 2 requests evaluations.
			if (baseData != null && baseData.data != null) {
				eList.clear();
				eList.addAll(baseData.data);
				teAdapter.notifyDataSetChanged();
			}
		}
	};
}
