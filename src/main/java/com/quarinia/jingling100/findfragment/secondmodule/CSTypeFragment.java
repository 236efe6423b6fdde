/*
 * Shows a pageable list of topics for the category whose id and title arrive as the host
 * activity's intent extras. Pages are fetched on plain worker threads by GetListRunnable, which
 * parses the server reply and posts the new rows back through handler, where they are appended to
 * the shared data list and the inner adapter is rebound. Pull-to-refresh clears the list and
 * refetches page 1, while reaching the bottom with the list idle asks onLoadMore for the next
 * page, guarded by flag and isLoading. Clicking a row raises its view count locally and on the
 * server, then opens GetTopicByIdActivity with the row's id and title.
 */
package com.quarinia.jingling100.findfragment.secondmodule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.findfragment.content.BaseListAdapter;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.GetSecTopic;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.ImageUtils;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.quarinia.jingling100.view.xlist.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级模块标签
 */
public class CSTypeFragment extends Fragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private static final String TAG = "CSTypeFragment";
	private LayoutInflater mInflater;
	private CSTypeFragmentAdapter mAdapter;
	private List<GetSecTopic> data;
	private ImageView mBack;
	private TextView mTitle;
	private XListView mListView;
	/**
	 * Category id read from the intent in onCreate and sent with every GetSecTopic request; null
	 * if the extra is absent.
	 */
	private String id;
	private String title;
	// 存储类别颜色
	private final int[] color = new int[] { Color.rgb(0x75, 0xe2, 0x9e),
			Color.rgb(0x95, 0xe0, 0xff), Color.rgb(0x66, 0xcc, 0x33),
			Color.rgb(0xff, 0x92, 0x7f), Color.rgb(0xfe, 0xcc, 0x59),
			Color.rgb(0xfe, 0x91, 0x59), Color.rgb(0x98, 0xe2, 0x9e),
			Color.rgb(0x87, 0xd3, 0xc9) };
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Written on the callback thread of each list request and read on the main thread by the
	 * scroll listener and onLoadMore.
	 */
	private boolean flag = false; // 判断是否有下一页
	/**
	 * Last page requested: reset to 1 by onRefresh, raised by onLoadMore before its request and
	 * lowered again by handler when that request fails, never below 1.
	 */
	private int page = 1;
	/**
	 * Recomputed on every scroll event; e.g. first visible 10 plus 5 visible equals a total of 15,
	 * so the last row is on screen.
	 */
	private boolean isBottom = false;
	/**
	 * Set only by onLoadMore; the refresh path neither checks nor sets it, and handler clears it
	 * on any message it handles while attached.
	 */
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getActivity().getIntent().getStringExtra("id");
		title = getActivity().getIntent().getStringExtra("title");
		// 实例化
		data = new ArrayList<GetSecTopic>();
		// Kept for the inner adapter's getView, which inflates every row with it.
		mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mAdapter = new CSTypeFragmentAdapter(getActivity());
		// Supplies the UID that AddLookCountByTopic sends.
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_children_story,
				container, false);
		mBack = (ImageView) view.findViewById(R.id.title_left_image);
		mTitle = (TextView) view.findViewById(R.id.title_title_text);
		mTitle.setText(title);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mListView = (XListView) view.findViewById(R.id.listview_topic);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load more fires only when scrolling comes to rest with the last row visible and
				// the last reply reported another page; onLoadMore checks flag again and also
				// isLoading.
				if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&flag) {
					onLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		// Shows the refreshing state while the first page, started from onActivityCreated, is on
		// its way; handler calls stopRefresh once that reply is handled.
		mListView.pullRefreshing();
		mListView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// First page fetch; data is still empty here, so nothing needs clearing as onRefresh does.
		new Thread(new GetListRunnable(1)).start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position < 1) {
			return;
		}
		AddLookCountByTopic(data.get(position - 1).getId());
		// The click position is shifted by one because the XListView puts its pull-to-refresh
		// header at position 0, so row n of the data sits at list position n + 1; a click on the
		// header itself is ignored above.
		int count = Integer.parseInt(data.get(position - 1).getLookCount()) + 1;
		data.get(position - 1).setLookCount(String.valueOf(count));
		mAdapter.notifyDataSetChanged();
		sendIntent(position - 1, GetTopicByIdActivity.class);
	}

	/**
	 * 点击某条开始后浏览+1
	 * 
	 * @param caseid
	 *            主题ID（接口中为caseid）
	 */
	public void AddLookCountByTopic(final String caseid) {
		// The request runs on its own thread and all three listener callbacks are empty, so
		// neither success nor failure changes the list or the local count already raised in
		// onItemClick.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String GUID = sharePreferenceUtil.getUID();
				String UID = sharePreferenceUtil.getUID();
				Map<String, String> params = HttpPostParams
						.getAddLookCountByTopicParams("AddLookCountByTopic",
								GUID, UID, caseid);
				HttpUtils.getInstace(getActivity()).postJson(URLPath.FindAbout,
						params, false, new PostCommentResponseListener() {

							@Override
							public void requestStarted() {
							}

							@Override
							public void requestEndedWithError(String error) {
							}

							@Override
							public void requestCompleted(String response) {
							}
						});
			}
		}).start();
	}

	/**
	 * 页面带值跳转
	 * 
	 * @param location
	 *            列表中的位置
	 * @param cls
	 *            要跳转的Activity对象
	 */
	private <T> void sendIntent(int location, Class<T> cls) {
		// location is a zero-based index into data, not a list position, so callers pass position
		// - 1.
		Intent i = new Intent(getActivity(), cls);
		i.putExtra("id", data.get(location).getId());
		i.putExtra("title", data.get(location).getResTitle());
		startActivity(i);
	}

	/**
	 * 根据模型分类返回颜色
	 */
	private int getColor(String label) {
		// Matches the label against seven short category names in order, mapping them to color[0]
		// through color[6]; any other label, null included since the literal is the receiver of
		// equals, gets color[7]. E.g. "品格" gives color[5].
		return "感统".equals(label) ? color[0] : "亲子".equals(label) ? color[1]
				: "自理".equals(label) ? color[2]
						: "基础学习".equals(label) ? color[3]
								: "关键学习".equals(label) ? color[4]
										: "品格".equals(label) ? color[5]
												: "社交".equals(label) ? color[6]
														: color[7];
	}

	@Override
	public void onRefresh() {
		// Rows are cleared and the adapter notified before the fetch so stale rows disappear at
		// once; unlike onLoadMore, isLoading is not checked here.
		data.clear();
		mAdapter.notifyDataSetChanged();
		page = 1;
		new Thread(new GetListRunnable(1)).start();
	}

	@Override
	public void onLoadMore() {
		// flag comes from the previous response's NP field, so a further page is requested only
		// when the server reported one, and none while a page is still on its way.
		if (isLoading) {
			return;
		}
		if (flag) {
			// page is advanced before the request and is rolled back by the handler if that
			// request fails.
			isLoading = true;
			page++;
			new Thread(new GetListRunnable(page)).start();
		} else {
			// Reached when the last reply had NP other than "1"; the footer is stopped so it does
			// not stay in its loading state.
			Util.showToast(getActivity(), "没有更多数据了...");
			mListView.stopLoadMore();
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment; list results reach it through handler.post and transport errors
	 * through sendMessage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply arriving after the fragment has left its activity is dropped, leaving
			// isLoading as it was.
			if (getActivity() == null) {
				return;
			}
			isLoading = false;
			switch (msg.what) {
			case 1:
				// The adapter is rebound on every successful page; with 40 rows loaded,
				// setSelection moves to position 20.
				mAdapter.setData(data);
				mListView.setAdapter(mAdapter);
				mListView.setSelection(data.size()-20); //listview滚动到某个位置
				mListView.stopLoadMore();
				mListView.stopRefresh();
				break;
			case 2:
			// Codes 2 (server status not "0") and 3 (transport error) both show the message,
			// take back the page a load-more asked for and stop the indicators.
			case 3:
				Util.showToast(getActivity(), (String) msg.obj);
				// E.g. a failed request for page 3 sets page back to 2, so the next load-more asks
				// for page 3 again.
				if (page > 1) {
					page--;
				}
				mListView.stopLoadMore();
				mListView.stopRefresh();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Holds the three views looked up once per inflated row, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		ImageView mimageView1;
		TextView mType_title;
		LinearLayout mLayout;

	}

	/**
	 * Captures the page number at construction, so later changes to the outer page field do not
	 * alter a request already started.
	 */
	private class GetListRunnable implements Runnable {
		private int page;

		public GetListRunnable(int page) {
			this.page = page;
		}

		@Override
		public void run() {
			// One Message is obtained per run and filled by whichever callback fires.
			final Message message = Message.obtain();
			boolean netState = NetStateUtils
					.isNetworkConnected(getActivity());
			Map<String, String> params = HttpPostParams.getGetSecTopicParams(
					"GetSecTopic", "0", "0", id, "" + page);
			HttpUtils.getInstace(getActivity()).postJson(URLPath.FindAbout,
					params, !netState, new PostCommentResponseListener() {

						@Override
						public void requestStarted() {
						}

						@Override
						public void requestEndedWithError(String error) {
							// The transport's error text is delivered as code 3 through the normal
							// message queue.
							message.what = 3;
							message.obj = error;
							handler.sendMessage(message);

						}

						@Override
						public void requestCompleted(String response)
								throws JSONException {
							StandardDAO dao = GsonUtils.json2Bean(response,
									StandardDAO.class);
							String status = dao.getStatus();
							String mes = dao.getMes();
							// flag is updated before the status check, so even a reply with a
							// failing status decides whether load-more may continue.
							String NP = dao.getNP();
							if ("1".equals(NP)) {
								flag = true;
							} else {
								flag = false;
							}
							// Only status "0" counts as success; rows are parsed one by one from
							// the raw "data" array here and appended to the shared list on the main
							// thread, in the step that runs the handler.
							final List<GetSecTopic> pageData = new ArrayList<GetSecTopic>();
							if ("0".equals(status)) {
								message.what = 1;
								// The reply is parsed twice: Gson for the status fields above and
								// org.json for the "data" array, each element re-serialised and
								// bound to GetSecTopic; a reply without a "data" array makes
								// getJSONArray throw JSONException, which requestCompleted
								// declares.
								JSONObject jsonObject = new JSONObject(response);
								JSONArray array = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									String result = array.getJSONObject(i)
											.toString();
									GetSecTopic getSecTopic = GsonUtils
											.json2Bean(result,
													GetSecTopic.class);
									pageData.add(getSecTopic);
								}
							} else {
								message.what = 2;
							}
							// mes is attached for both outcomes but shown only by the failure
							// branch of handler.
							message.obj = mes;
							// Appending pageData and calling handleMessage inside one posted
							// Runnable runs both on the handler's thread in a single step, so the
							// adapter is rebound right after the rows arrive.
							handler.post(new Runnable() {
								@Override
								public void run() {
									data.addAll(pageData);
									handler.handleMessage(message);
								}
							});

						}
					});
		}

	}

	/**
	 * getView reads rows straight from the fragment's data list.
	 */
	private class CSTypeFragmentAdapter extends BaseListAdapter {
		private TextView textView = null;
		private Context mContext;

		public CSTypeFragmentAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is given; recycled rows lose the
			// old image and all label chips, since chips are appended on every bind and would pile
			// up otherwise.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listview_chilrenstory,
						parent, false);
				holder.mimageView1 = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.mType_title = (TextView) convertView
						.findViewById(R.id.type_title);
				holder.mLayout = (LinearLayout) convertView
						.findViewById(R.id.ability);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.mimageView1.setImageDrawable(null);
				holder.mLayout.removeAllViews();
			}
			String path = CSTypeFragment.this.data.get(position).getResSmallUrl();
			ImageUtils.getInstance(mContext).getImage(holder.mimageView1,
					URLPath.CaseImage + path, R.drawable.login_logo);
			holder.mType_title.setText(CSTypeFragment.this.data.get(position).getResTitle());
			String ss = CSTypeFragment.this.data.get(position).getOneModel();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 10, 0);
			// The first chip comes from oneModel, then one per comma-separated secModel entry, all
			// sharing lp; e.g. oneModel "品格" with secModel "亲子,社交" gives three chips coloured
			// color[5], color[1] and color[6], and an empty secModel still adds one blank chip in
			// color[7].
			textView = new TextView(mContext);
			textView.setText(ss);
			textView.setPadding(10, 0, 10, 0);// 四个参数按顺序分别是左上右下
			textView.setLayoutParams(lp);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(10);
			textView.setBackgroundColor(getColor(ss));
			holder.mLayout.addView(textView);
			String[] s = CSTypeFragment.this.data.get(position).getSecModel().split(",");
			for (int i = 0; i < s.length; i++) {
				textView = new TextView(mContext);
				textView.setText(s[i]);
				textView.setPadding(10, 0, 10, 0);// 四个参数按顺序分别是左上右下
				textView.setLayoutParams(lp);
				textView.setTextSize(10);
				textView.setTextColor(Color.WHITE);
				textView.setBackgroundColor(getColor(s[i]));
				holder.mLayout.addView(textView);
			}
			return convertView;
		}

	}
}
