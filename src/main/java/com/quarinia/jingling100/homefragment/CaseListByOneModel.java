/*
 * Shows every case for one model as a paged XListView with pull-to-refresh and load-more. The
 * model name arrives as the "model" intent extra and also becomes the title. getData posts
 * GetCaseListByOneModel with that model and page. On success its callback sets flag from NP,
 * replaces the list for page 1 or appends otherwise, and then calls the handler, which refreshes
 * the adapter, stops the spinners and clears isLoading. Load-more is switched off at setup and
 * never switched on again, so further pages come only through the scroll listener. Tapping a row
 * raises its view count locally and opens CaseMessageActivity.
 */
package com.quarinia.jingling100.homefragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.message.CaseMessageActivity;
import com.quarinia.jingling100.fragment.adapter.FragmentCaseAdapter;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.CaseDAO;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.JsonData;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.Util;
import com.quarinia.jingling100.view.xlist.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一模型下的所有案例
 * 
 */
public class CaseListByOneModel extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private List<CaseDAO> mList;
	private ImageView back;
	private TextView title;
	private String onemodel;
	private XListView listView;
	private FragmentCaseAdapter adapter;
	private static final String TAG = "CaseListByOneModel";
	/**
	 * Mirrors the server's NP field: it is true only after a reply with NP "1", and only then can
	 * onLoadMore fetch the next page.
	 */
	private boolean flag = false;
	private int page = 1;
	private boolean isBottom = false;
	private boolean isLoading = false;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String message = (String) msg.obj;
			switch (msg.what) {
			case 1: // 成功
				adapter.setList(mList);
				adapter.notifyDataSetChanged();
				// Runs after every successful load, refreshes included; for example, 60 entries
				// selects row 40.
				listView.setSelection(mList.size() - 20);
				listView.stopLoadMore();
				listView.stopRefresh();
				break;
			case 2: // 失败
			case 3:
				Util.showToast(CaseListByOneModel.this, message);
				// Any failure after page 1 steps page back, so the failed page is requested again
				// next time.
				if (page > 1) {
					page--;
				}
				listView.stopLoadMore();
				listView.stopRefresh();
				break;
			default:
				break;
			}
			isLoading = false;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_list_bymodel);
		initView();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Each resume loads page 1 again, replacing the list on success.
		onRefresh();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		// The same string names the page and filters the request by model.
		onemodel = getIntent().getStringExtra("model");
		System.out.println("首页------》》" + onemodel);
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(CaseListByOneModel.this);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText(onemodel);
		mList = new ArrayList<CaseDAO>();
		adapter = new FragmentCaseAdapter(this);
		listView = (XListView) findViewById(R.id.anli_ListView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);// 底部加载更多关闭
		listView.setPullRefreshEnable(true);
		listView.pullRefreshing();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isBottom) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if (flag) {
							onLoadMore();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position > 0) {
			CaseDAO caseDAO = adapter.getList().get(position - 1);
			// getLookCount must hold an integer string, and a non-numeric value throws
			// NumberFormatException. For example, "12" becomes "13" on the list row before the
			// detail screen opens.
			int cnt = Integer.parseInt(caseDAO.getLookCount());
			cnt++; // 一项点击，浏览数量加一
			caseDAO.setLookCount(String.valueOf(cnt));
			adapter.notifyDataSetChanged();
			Intent intent = new Intent(CaseListByOneModel.this,
					CaseMessageActivity.class);
			intent.putExtra("case", caseDAO);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Because 1 is passed directly, resetting page after the call has no effect on this
		// request.
		getData(1);
		page = 1;
	}

	@Override
	public void onLoadMore() {
		// A load in flight blocks another, so page cannot advance twice before a reply.
		if (isLoading) {
			return;
		}
		if (flag) {
			isLoading = true;
			page++;
			getData(page);
		} else {
			Util.showToast(this, "没有更多数据了...");
			listView.stopLoadMore();
		}

	}

	private void getData(int page) {
		String method = "GetCaseListByOneModel";
		Map<String, String> maps = HttpPostParams.getGetCaseListByOneModelParams(
				method, "0", "0", onemodel, page + "");
		// iscache is true only when offline and is passed straight to postJson. Unlike the
		// fragment, there is no Connect check first.
		boolean iscache = false;
		if (NetStateUtils.isNetworkConnected(CaseListByOneModel.this)) {
			iscache = false;
		} else {
			iscache = true;
		}
		HttpUtils.getInstace(this).postJson(URLPath.CaseAbout, maps, iscache,
				new PostCommentResponseListener() {

					@Override
					public void requestStarted() {
						
					}

					@Override
					public void requestEndedWithError(String error) {
						Message message = Message.obtain();
						message.what = 3;
						message.obj = error;
						handler.sendMessage(message);
						
					}

					@Override
					public void requestCompleted(String response) {
						Message message = Message.obtain();
						Log.i("-----caselistmodel------", response);
						StandardDAO<CaseDAO> standardDAO = new StandardDAO<CaseDAO>();
						standardDAO = GsonUtils.json2Bean(response,
								StandardDAO.class);
						String status = standardDAO.getStatus();
						String mes = standardDAO.getMes();
						String NP = standardDAO.getNP();
						if ("1".equals(NP)) { // 是否还有之前的
							flag = true;
						} else {
							flag = false;
						}
						// The callback checks the page captured at request time; page 1 clears the
						// list only when the status is a success.
						if (status.equals("0")) {
							message.what = 1;
							if (page == 1) {
								mList.clear();
							}
							mList.addAll(JsonData.getData(response,
									new ArrayList<CaseDAO>(), CaseDAO.class));
						} else if ("-1".equals(status)) { // 过期
							// Status -1 shows the login dialog and leaves what at 0, so the
							// handler matches no case and only clears isLoading.
							LoginDialogShow
									.showDialog(CaseListByOneModel.this);
						} else {
							message.what = 2;
						}
						message.obj = mes;
						// The reply comes on the main thread; the handler runs in this same step, so
						// the adapter hears of the changed list at once.
						handler.handleMessage(message);
					
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		default:
			break;
		}
	}
}
