/*
 * Lists family-education cases page by page from the CaseList request in an XListView, with
 * pull-to-refresh and load-more at the bottom. getCaseData posts the request, and its callback
 * updates mList, flag and message.what, then calls the handler directly. The handler pushes mList
 * into the adapter, stops the refresh and load-more spinners, clears isLoading and enables
 * load-more only while flag is true. onRefresh resets to page 1 and replaces the list, while
 * onLoadMore advances page and appends. Tapping a row opens CaseMessageActivity for that case.
 */
package com.quarinia.jingling100.homefragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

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
 * 首页 家庭教育案例
 * 
 */
@SuppressLint("HandlerLeak")
public class CaseFragment extends Fragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private static final String TAG = "CaseFragment";
	private List<CaseDAO> mList;
	private FragmentCaseAdapter adapter;
	private XListView listView;
	private ImageView not_connect;
	/**
	 * True while more pages are available (NP "1", or after any successful refresh). It gates both
	 * the scroll-triggered load and the footer's load-more switch.
	 */
	private boolean flag = false;
	private int page = 1;
	/**
	 * Set by onRefresh and cleared by onLoadMore. It tells the callback whether to replace or
	 * append, and tells the handler whether to reposition the list and roll back page.
	 */
	private boolean isRefresh = false;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String message = (String) msg.obj;
			switch (msg.what) {
			case 1: // 成功
				adapter.setList(mList);
				adapter.notifyDataSetChanged();
				if (!isRefresh) {
					// After an append the list jumps back near the old end; for example, 40
					// entries selects row 20.
					listView.setSelection(mList.size() - 20);
				}
				listView.stopLoadMore();
				listView.stopRefresh();
				break;
			case 2: // 失败
			case 3:
				Util.showToast(getActivity(), message);
				// Only a failed load-more undoes its page++, so the next attempt asks for the same
				// page again. A refresh has already set page to 1.
				if (!isRefresh && page > 1) {
					page--;
				}
				listView.stopLoadMore();
				listView.stopRefresh();
				break;
			default:
				break;
			}
			isLoading = false;
			if (flag) {
				listView.setPullLoadEnable(true);// 底部加载更多开启
			} else {
				listView.setPullLoadEnable(false);
			}
		}
	};
	private boolean isBottom = false;
	private boolean isLoading = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getCaseData(page);
	}

	@Override
	public void onAttach(Activity activity) {
		// The list and adapter are created on attach, so they exist before onCreateView binds the
		// adapter and before the first request's callback reaches the handler.
		mList = new ArrayList<CaseDAO>();
		adapter = new FragmentCaseAdapter(getActivity());
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_anli, container, false);
		listView = (XListView) v.findViewById(R.id.anli_ListView);
		not_connect = (ImageView) v.findViewById(R.id.not_connect);
		not_connect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (NetStateUtils.isNetworkConnected(getActivity())) {
					onRefresh();
					not_connect.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					Util.showToast(getActivity(), "请检查网络");
				}
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load-more fires only when the last onScroll reached the bottom and scrolling has
				// just stopped, and only if more pages exist.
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
				// For example, a first visible row of 15 plus 6 visible rows equals a total of 21,
				// so the bottom is reached.
				isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		});
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);// 底部加载更多关闭
		listView.setPullRefreshEnable(true);
		listView.pullRefreshing();
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		// Every resume reloads page 1 and replaces the list. On first display this runs in
		// addition to the load in onActivityCreated.
		onRefresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 *  点赞之后刷新当前界面
	 */
	public void updateTheZan() {
		Log.i(TAG, "onRefresh");
		onRefresh();
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is skipped and the other rows are shifted by one; for example, tapping position 3
		// opens list entry 2.
		if (position > 0) {
			CaseDAO caseDAO = adapter.getList().get(position - 1);
			Intent intent = new Intent(this.getActivity(),
					CaseMessageActivity.class);
			intent.putExtra("case", caseDAO);
			startActivityForResult(intent, 100);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		isRefresh = true;
		getCaseData(page);
	}

	@Override
	public void onLoadMore() {
		// A load already in flight blocks another, so a second scroll stop cannot advance page
		// twice before a reply.
		if (isLoading) {
			return;
		}
		isRefresh = false;
		if (flag) {
			isLoading = true;
			page++;
			getCaseData(page);
		} else {
			Util.showToast(getActivity(), "没有更多数据了...");
			listView.stopLoadMore();
		}

	}

	/**
	 * 案例网络获取
	 * 
	 * */
	public void getCaseData(int page) {
		// One Message per request; whichever callback runs fills it and hands it to the handler.
		final Message message = Message.obtain();
		String method = "CaseList";
		Map<String, String> maps = HttpPostParams.getCaseListParams(method,
				"0", "0", page + "");
		// iscach is true only when offline. In that case Connect is checked first, and a false
		// result shows not_connect, hides the list, stops both spinners and returns without
		// posting.
		boolean iscach = false;
		if (NetStateUtils.isNetworkConnected(getActivity())) {
			iscach = false;
		} else {
			iscach = true;
		}
		if (iscach) {
			boolean con_nirabet = HttpUtils
					.getInstace(getActivity())
					.Connect(URLPath.CaseAbout, maps);
			if (!con_nirabet) {
				listView.stopRefresh();
				listView.stopLoadMore();
				isLoading = false;
				not_connect.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Util.showToast(getActivity(), "网络不给力");
				return;
			}
		}
		HttpUtils.getInstace(getActivity()).postJson(URLPath.CaseAbout, maps,
				iscach, new PostCommentResponseListener() {
					@Override
					public void requestStarted() {

					}

					@Override
					public void requestEndedWithError(String error) {
						message.what = 3;
						message.obj = error;
						handler.sendMessage(message);
					}

					@Override
					public void requestCompleted(String response) {
						Log.i("案例数据", "------------>>" + response);
						StandardDAO<CaseDAO> standardDAO = new StandardDAO<CaseDAO>();
						standardDAO = GsonUtils.json2Bean(response,
								StandardDAO.class);
						String status = standardDAO.getStatus();
						String mes = standardDAO.getMes();
						String NP = standardDAO.getNP();
						// flag follows NP here, but a successful refresh below forces it true, so
						// load-more stays enabled after page 1.
						if ("1".equals(NP)) { // 是否还有之前的
							flag = true;
						} else {
							flag = false;
						}
						if (status.equals("0")) {
							message.what = 1;
							if (isRefresh) {
								flag = true;
								mList.clear();
								mList.addAll(JsonData.getData(response,
										new ArrayList<CaseDAO>(), CaseDAO.class));
							} else
								mList.addAll(JsonData.getData(response,
										new ArrayList<CaseDAO>(), CaseDAO.class));
						} else if ("-1".equals(status)) { // 过期
							// Status -1 shows the login dialog and leaves what at the 0 that
							// Message.obtain gives. The handler then matches no case and only
							// clears isLoading and sets the load-more switch.
							LoginDialogShow.showDialog(getActivity());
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
}
