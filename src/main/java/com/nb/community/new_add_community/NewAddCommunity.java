/*
 * Loads all cities and their communities in one request, then lets the user pick a city on the
 * left and a community on the right. listHandler parses the reply into shiList and selects the
 * first city. showShi fills shequList from the chosen city, and a tap on a community ends the
 * screen with that community as the result.
 */
package com.nb.community.new_add_community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.adapter.ShequAdapter;
import com.nb.community.adapter.ShiAdapter;
import com.nb.community.model.Shequ;
import com.nb.community.model.Shi;
import com.nb.community.property.HttpUtil;
import com.nb.community.tool.PinyinComparator;

import ico.ico.util.IcoConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择社区：左侧为城市，右侧为该市的社区（按首字母分组），选中后以 "community" 返回 Shequ
 */
public class NewAddCommunity extends MyFragActivity {

	public static final String URL_CITY_SHEQU = IcoConstant.Server.IP_PORT + "SheQuApi/GetCitySheQu";

	/**
	 * Both lists belong to the adapters, so they are changed in place with clear and addAll and
	 * never replaced.
	 */
	private List<Shi> shiList = new ArrayList<Shi>();
	private List<Shequ> shequList = new ArrayList<Shequ>();
	private ShiAdapter shiAdapter;
	private ShequAdapter shequAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_add_community);
		ListView lvShi = (ListView) findViewById(R.id.lvShi);
		ListView lvShequ = (ListView) findViewById(R.id.lvShequ);
		shiAdapter = new ShiAdapter(this, shiList);
		shequAdapter = new ShequAdapter(this, shequList);
		lvShi.setAdapter(shiAdapter);
		lvShequ.setAdapter(shequAdapter);
		lvShi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showShi(position);
			}
		});
		lvShequ.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Shequ is Serializable, so it goes in as a Serializable extra.
				data.putExtra("community", shequList.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// Sends a POST with no parameters and shows a progress dialog; the reply reaches
		// listHandler on the main thread.
		new HttpUtil(mActivity, listHandler, URL_CITY_SHEQU).doStart();
	}

	/** 选中第 position 个城市，显示它的社区 */
	private void showShi(int position) {
		// With three cities and position 1, the flags become false, true, false.
		for (int i = 0; i < shiList.size(); i++) {
			shiList.get(i).setCheck(i == position);
		}
		shequList.clear();
		shequList.addAll(shiList.get(position).getList());
		Collections.sort(shequList, new PinyinComparator());
		shiAdapter.notifyDataSetChanged();
		shequAdapter.notifyDataSetChanged();
	}

	/**
	 * Built on the thread that creates the activity, which is the main thread here.
	 */
	public Handler listHandler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
			// 1 is the success code; a timeout or failure only shows a toast and leaves the lists
			// unchanged.
			if (msg.what != 1) {
				HttpUtil.handleFail(mActivity, msg);
				return;
			}
			List<Shi> list;
			try {
				list = new ObjectMapper().readValue(msg.obj.toString(), new TypeReference<List<Shi>>() {
				});
			} catch (Exception e) {
				mActivity.showToast("参数解析出错，请检查网络状态");
				return;
			}
			shiList.clear();
			shiList.addAll(list);
			// showShi(0) needs at least one city, so an empty reply only refreshes the now empty
			// city list.
			if (shiList.isEmpty()) {
				mActivity.showToast("暂无社区");
				shiAdapter.notifyDataSetChanged();
			} else {
				showShi(0);
			}
		}
	};
}
