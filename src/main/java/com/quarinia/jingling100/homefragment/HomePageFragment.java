/*
 * Shows the home page: a paged list of cases under a header that holds the tree image and a row of
 * category icons. onResume, pull-to-refresh and load-more all lead to getHomeCaseData. It chooses
 * the user list when both a GUID and a baby id are stored, and the public case list otherwise. The
 * reply listener parses the status, fills the shared mList and sets flag from the NP field. The
 * handler then pushes mList to the adapter and settles the XListView indicators. A tap on the tree
 * sends the user to a test, a course, a comparison or an order screen, based on the baby's test
 * record.
 */
package com.quarinia.jingling100.homefragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.message.CaseMessageActivity;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.familyeducation.CheckCourseActivity;
import com.quarinia.jingling100.familyeducation.FamilyEducationOrderActivity;
import com.quarinia.jingling100.fragment.adapter.FragmentCaseAdapter;
import com.quarinia.jingling100.home.GetTheTestPos;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.home.OverTheCourseUtil;
import com.quarinia.jingling100.home.SpiritTreeIntActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.BabyCeshiDAO;
import com.quarinia.jingling100.model.CaseDAO;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.spiritcompar.SpiritComparedActivity;
import com.quarinia.jingling100.test.GanTongActivity;
import com.quarinia.jingling100.test.QinZiActivity;
import com.quarinia.jingling100.test.QingXuActivity;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.DatePickerDialog;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.JsonData;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.SpiritTreeUtil;
import com.quarinia.jingling100.utils.TimeUtil;
import com.quarinia.jingling100.utils.Util;
import com.quarinia.jingling100.view.xlist.XListView;
import com.quarinia.jingling100.view.xlist.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class HomePageFragment extends Fragment implements OnClickListener,
		OnItemClickListener, IXListViewListener {

	private static final String TAG = "HomePageFragment";
	private XListView listView;
	private View list_head;
	private ImageView spiritTree, not_connect;
	private LinearLayout ll_expend, ll_more, ll_guanli;
	private ImageView iv_more, iv_gantong, iv_mingan, iv_qinzi, iv_zili,
			iv_jiben, iv_guanjian, iv_close, iv_pinge, iv_qingxu, iv_shejiao;
	private FragmentCaseAdapter adapter;
	/**
	 * Set from the reply's NP field and true only for "1". It gates the scroll trigger, onLoadMore
	 * and the pull-up footer, which the handler re-enables after each message.
	 */
	private boolean flag = false;
	/**
	 * Page of the most recent request. A refresh resets it to 1, onLoadMore raises it before
	 * asking, and the handler lowers it again when a load-more fails.
	 */
	private int page = 1;
	private boolean isBottom = false;
	/**
	 * True for page-1 loads. The reply then replaces mList instead of appending to it, the handler
	 * keeps the list position, and a failure leaves page unchanged.
	 */
	private boolean isRefresh = false;
	/**
	 * Guard set only by onLoadMore and cleared after every handler message, so a second load-more
	 * cannot start while one is in flight.
	 */
	private boolean isLoading = false;
	/**
	 * Shared by the reply callback, which fills it, and the handler, which gives it to the
	 * adapter. It is created once per fragment instance and reused across refreshes.
	 */
	private List<CaseDAO> mList;
	private SharePreferenceUtil preferenceUtil;
	/**
	 * Filled from HomeActivity each time the tree is tapped. The test dialog's OK button reads it
	 * later.
	 */
	private BabyCeshiDAO mBabyCeshiDAO;
	/**
	 * True when there is no network. postJson receives it, and together with Connect it decides
	 * whether message 100 is sent.
	 */
	private boolean isUseCache;
	private TextView bubble;

	/**
	 * Reached in two ways: sendMessage queues message 100 and request errors, while the success
	 * callback calls handleMessage directly. The Runnables that showTheBubble posts on this
	 * handler run as they are and never reach handleMessage.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				String obj = (String) msg.obj;
				switch (msg.what) {
				// 1 means success and mList has been filled. 0 is the "-1" status (the login
				// dialog is open), 2 another non-zero status and 3 a request error; all three stop
				// the indicators and take back the page a load-more asked for. 100 means no
				// network and no cache.
				case 1:
					adapter.setList(mList);
					adapter.notifyDataSetChanged();
					// Only a load-more jumps to ten rows before the end of the merged list, which
					// keeps the view near the rows just appended. A refresh leaves the position
					// alone.
					if (!isRefresh) {
						listView.setSelection(mList.size() - 10);
					}
					listView.stopLoadMore();
					listView.stopRefresh();
					break;
				case 0:
				case 2:
				case 3:
					// Only a failed load-more rolls page back. For example, if the request for
					// page 3 fails, page returns to 2, so the next pull asks for page 3 again.
					if (!isRefresh && page > 1) {
						page--;
					}
					listView.stopLoadMore();
					listView.stopRefresh();
				
					break;

				case 100:
					listView.stopRefresh();
					listView.stopLoadMore();
					not_connect.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					break;

				}
				// Runs after every case, including 100. It frees the load-more guard and shows the
				// pull-up footer only when the last reply reported more pages.
				isLoading = false;
				if (flag) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Built at attach time, before onCreateView binds the adapter to the list.
		adapter = new FragmentCaseAdapter(getActivity());
		preferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList = new ArrayList<CaseDAO>();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shouye_listview,
				container, false);

		listView = (XListView) view.findViewById(R.id.listView);
		not_connect = (ImageView) view.findViewById(R.id.not_connect);
		// Visible only after message 100. When a network is present, a tap reloads page 1 and
		// swaps the list back in; otherwise it only shows a toast.
		not_connect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetStateUtils.isNetworkConnected(getActivity())) {
					onRefresh();
					not_connect.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					Util.showToast(getActivity(), "请检查网络");
				}
			}
		});

		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A scroll that comes to rest with the last row visible also loads more, alongside
				// the XListView pull-up. The isLoading check in onLoadMore stops the two from
				// requesting the same page twice.
				if (isBottom && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if(flag){
						onLoadMore();
					}	
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The count includes header and footer rows. For example, first visible 5 plus 8
				// visible equals a total of 13, so isBottom is true.
				isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		});
		// initView must run first: it inflates list_head and assigns spiritTree, which setView
		// then wires up.
		initView();
		setView();
		// The header is added before setAdapter, which older ListView versions require. It is one
		// of the two leading rows that onItemClick skips.
		listView.addHeaderView(list_head);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		// Shows the refresh spinner at once. The data itself arrives from the onRefresh that
		// onResume calls.
		listView.pullRefreshing();
		mList.clear();
		// Schedules the greeting bubble each time the view is created.
		showTheBubble();
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so the analytics library can time this page.
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		
		// Page 1 again; onRefresh picks the logged-in list (a GUID and a baby id) or the public case list.
		onRefresh();
	
	
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	public void setView() {
		spiritTree.setOnClickListener(this);
	}

	private void initView() {
		// Inflated without a parent, because onCreateView attaches the view to the list as a
		// header.
		list_head = LayoutInflater.from(getActivity().getApplication())
				.inflate(R.layout.fragment_shouye, null, false);

		spiritTree = (ImageView) list_head.findViewById(R.id.shouye_pic);
		ll_expend = (LinearLayout) list_head.findViewById(R.id.ll_expend);
		ll_more = (LinearLayout) list_head.findViewById(R.id.ll_more_daf);
		ll_guanli = (LinearLayout) list_head.findViewById(R.id.ll_guanli);
		iv_more = (ImageView) list_head.findViewById(R.id.iv_more);
		iv_close = (ImageView) list_head.findViewById(R.id.iv_close);
		iv_more.setOnClickListener(this);
		iv_close.setOnClickListener(this);

		iv_mingan = (ImageView) list_head.findViewById(R.id.iv_mingan);
		iv_mingan.setOnClickListener(this);
		iv_gantong = (ImageView) list_head.findViewById(R.id.iv_gantong);
		iv_gantong.setOnClickListener(this);
		iv_jiben = (ImageView) list_head.findViewById(R.id.iv_base_study);
		iv_jiben.setOnClickListener(this);
		iv_pinge = (ImageView) list_head.findViewById(R.id.iv_pinge);
		iv_pinge.setOnClickListener(this);
		iv_guanjian = (ImageView) list_head.findViewById(R.id.iv_guanjian);
		iv_guanjian.setOnClickListener(this);
		iv_zili = (ImageView) list_head.findViewById(R.id.iv_zili);
		iv_zili.setOnClickListener(this);
		iv_qingxu = (ImageView) list_head.findViewById(R.id.iv_qingxu);
		iv_qingxu.setOnClickListener(this);
		iv_shejiao = (ImageView) list_head.findViewById(R.id.iv_shejiao);
		iv_shejiao.setOnClickListener(this);

		iv_qinzi = (ImageView) list_head.findViewById(R.id.iv_qinzi);
		iv_qinzi.setOnClickListener(this);
		
		bubble = (TextView) list_head.findViewById(R.id.bubble_time);

	
		
	}

	/**
	 * Both helpers reset page to 1 before loading. This one asks for the public list; the next one
	 * asks for the logged-in user's list.
	 */
	private void getCaseImfo() {
		page = 1;
		getHomeCaseData(page, false);
	}

	private void getLoginListData() {
		page = 1;
		getHomeCaseData(page, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shouye_pic:
			// Without a stored UID, the tree opens the intro screen and nothing else runs.
			if (TextUtils.isEmpty(BaseApplication.getInstance()
					.getSpUtil(Contents.SHAREPREFEREN_RECORD).getUID())) {
				startActivity(new Intent(getActivity(),
						SpiritTreeIntActivity.class));
				return;
			}

			mBabyCeshiDAO = HomeActivity.mBabyCeshiDAO;
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			// With no baby id stored, the click does nothing past this point.
			if (!TextUtils.isEmpty(BaseApplication.getInstance()
					.getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyId())) {
				// A missing test takes priority over any course state. When one of the three is
				// still open, only the dialog offering it appears.
				if (judgeIsTest_purchase(mBabyCeshiDAO)) {
					purchaseNBuyDialog(displayMetrics);
					return;
				}

				// getTuino "0" and "-3" lead to course-end flows. Any other value goes to the
				// stored course order, or to buying one.
				if ("0".equals(mBabyCeshiDAO.getTuino())) {
					
					OverTheCourseUtil.overTheCorse(displayMetrics, getActivity());
				} else if ("-3".equals(mBabyCeshiDAO.getTuino())) {
					// For "-3", isOverTheCourse "0" opens the comparison screen with
					// HomeActivity's previous and current results, and "1" runs the course-end
					// flow. Any other value does nothing.
					if ("0".equals(BaseApplication.getInstance().getSpUtil(
							Contents.SHAREPREFEREN_RECORD).getIsOverTheCourse())) {

						Intent intent = new Intent(getActivity(),
								SpiritComparedActivity.class);
						intent.putExtra("previous", HomeActivity.getPrevious());
						intent.putExtra("current", HomeActivity.getCeshi());
						startActivity(intent);
					} else if ("1".equals(BaseApplication.getInstance()
							.getSpUtil(Contents.SHAREPREFEREN_RECORD)
							.getIsOverTheCourse())) {
						OverTheCourseUtil.overTheCorse(displayMetrics, getActivity());
					}

				} else {
					// An order number stored under this baby id means a course exists. Its order
					// number, course id and trial flag are passed on under the keys shown.
					if (!TextUtils.isEmpty(preferenceUtil
							.getBabyOrderNo(preferenceUtil.getBabyId()))) {
						Intent intent = new Intent(getActivity(),
								CheckCourseActivity.class);
						intent.putExtra("orderno",
								preferenceUtil.getBabyOrderNo(preferenceUtil
										.getBabyId()));
						intent.putExtra(
								"courseid",
								preferenceUtil
										.getBabyOrderNo_courseid(preferenceUtil
												.getBabyId()));
						intent.putExtra(
								"istry",
								preferenceUtil
										.getBabyOrderNo_courseid_istry(preferenceUtil
												.getBabyId()));
						startActivity(intent);
					} else {

						startActivity(new Intent(getActivity(),
								FamilyEducationOrderActivity.class));
					}
				}
			}
			break;
		case R.id.iv_mingan:
			getCaseListByOneModel("敏感期");
			break;

		case R.id.iv_gantong:
			getCaseListByOneModel("感觉统合");
			break;

		case R.id.iv_qinzi:
			getCaseListByOneModel("亲子关系");
			break;
		case R.id.iv_zili:
			getCaseListByOneModel("自理能力");
			break;
		case R.id.iv_base_study:
			getCaseListByOneModel("基础学习");
			break;
		case R.id.iv_more:
			
			// iv_more and iv_close toggle the same three layouts in opposite directions: more
			// hides ll_more and shows the other two, and close restores them.
			ll_more.setVisibility(View.GONE);
			ll_guanli.setVisibility(View.VISIBLE);
			ll_expend.setVisibility(View.VISIBLE);
			break;

		case R.id.iv_guanjian:
			getCaseListByOneModel("关键学习");
			break;

		case R.id.iv_pinge:
			getCaseListByOneModel("品格");
			break;

		case R.id.iv_shejiao:
			getCaseListByOneModel("社会交往");
			break;

		case R.id.iv_qingxu:
			getCaseListByOneModel("情绪");
			break;
		case R.id.iv_close:
			ll_more.setVisibility(View.VISIBLE);
			ll_guanli.setVisibility(View.GONE);
			ll_expend.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a list filtered by one category. Each icon passes its own Chinese label as the model
	 * extra.
	 */
	public void getCaseListByOneModel(String model) {
		Intent intent = new Intent(getActivity(), CaseListByOneModel.class);
		intent.putExtra("model", model);
		startActivity(intent);
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 are header rows, so position 2 maps to list index 0, and positions at
		// or below 1 are ignored.
		if (position > 1) {
			CaseDAO caseDAO = adapter.getList().get(position - 2);
			// The view count rises locally before the detail opens, so the row updates without a
			// reload. lookCount must parse as an int.
			int count = Integer.parseInt(caseDAO.getLookCount()) + 1;
			caseDAO.setLookCount(String.valueOf(count));
			adapter.notifyDataSetChanged();

			Intent intent = new Intent(getActivity(), CaseMessageActivity.class);
			intent.putExtra("case", caseDAO);
			startActivityForResult(intent, 101);

		}
	}

	/**
	 * Forces the logged-in list from page 1 without checking GUID or baby id, unlike onRefresh.
	 */
	public void updateTheData() {
		Log.i(TAG, "登陆后刷新数据");
		isRefresh = true;
		getLoginListData();
	}

	@Override
	public void onRefresh() {
		Log.i(TAG, "onRefresh");
		page = 1;
		isRefresh = true;
		// Both the GUID and the baby id must be non-empty for the user list. If either is missing,
		// the public cases load instead.
		if (!TextUtils.isEmpty(BaseApplication.getInstance()
				.getSpUtil(Contents.SHAREPREFEREN_RECORD).getGUID())&&!TextUtils.isEmpty(BaseApplication.getInstance()
						.getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyId())) {
			getLoginListData();
		} else {
			getCaseImfo();
		}

	}

	@Override
	public void onLoadMore() {
		if (isLoading) {
			return;
		}
		// isRefresh is false here even when flag is false, so the next reply appends unless a
		// refresh intervenes.
		isRefresh = false;
		if (flag) {
			isLoading = true;
			// page rises before the request; the handler lowers it again if the request fails.
			page++;
			if (!TextUtils.isEmpty(BaseApplication.getInstance()
					.getSpUtil(Contents.SHAREPREFEREN_RECORD).getGUID())&&!TextUtils.isEmpty(BaseApplication.getInstance()
							.getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyId())) {
				getHomeCaseData(page, true);
			} else {
				getHomeCaseData(page, false);
			}
		} else {
			// With no further pages, only the toast shows and the footer stops; no request is
			// made.
			Util.showToast(getActivity(), "没有更多数据了...");
			listView.stopLoadMore();
		}
	}

	/**
	 * The page parameter shadows the field. Both endpoints receive it as a decimal string, so 2
	 * becomes "2".
	 */
	private void getHomeCaseData(int page, boolean isLogin) {
		String path;
		Map<String, String> params;
		if (isLogin) {
			path = URLPath.UserAbout;
			Log.i(TAG, "登录状态数据");
			// The logged-in request sends the GUID, UID, page and baby id, all read afresh from
			// the same preference store.
			params = HttpPostParams.getUserTop50Params("UserTop50",
					BaseApplication.getInstance()
							.getSpUtil(Contents.SHAREPREFEREN_RECORD).getGUID(),
					BaseApplication.getInstance()
							.getSpUtil(Contents.SHAREPREFEREN_RECORD).getUID(),
					"" + page,
					BaseApplication.getInstance()
					.getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyId());
		} else {
			Log.i(TAG, "未登录状态数据------");
			path = URLPath.CaseAbout;
			// The public request always sends "0", "0" ahead of the page.
			params = HttpPostParams.getGetCaseByIndexParams("GetCaseByIndex",
					"0", "0", "" + page);
		}
		// http连接状态数据获取流程
		isUseCache = !NetStateUtils.isNetworkConnected(getActivity());
		// 如果网络连接不上且没有缓存，直接发送消息
		if (isUseCache && !HttpUtils.getInstace(getActivity())
				.Connect(path, params)) {
			Message message = Message.obtain();
			message.what = 100;
			handler.sendMessage(message);
		} else { // 请求网络或读取缓存
			HttpUtils.getInstace(getActivity()).postJson(path, params,
					isUseCache, new PostCommentResponseListener() {
						@Override
						public void requestStarted() {

						}

						@Override
						public void requestEndedWithError(String error) {
							// Errors are queued with sendMessage and reach handleMessage as case
							// 3, which rolls back a load-more page.
							Message message = Message.obtain();
							message.what = 3;
							message.obj = error;
							handler.sendMessage(message);
						}

						@Override
						public void requestCompleted(String response) {
							Message message = Message.obtain();
							Log.i("Case",response);
							StandardDAO standard = new StandardDAO();
							standard = GsonUtils.json2Bean(
									response, StandardDAO.class);
							String status = standard.getStatus();
							String mes = standard.getMes();
							String NP = standard.getNP();

							// NP "1" means more pages follow. Any other value, null included,
							// turns load-more off for the next handler pass.
							if ("1".equals(NP)) {
								flag = true;// 是否需要更多数据
							} else {
								flag = false;
							}

							// Status "0" fills mList. "-1" opens the login dialog and still sends
							// the message with what left at 0. Any other status sends message 2.
							if (status.equals("0")) {

								message.what = 1;
								if (mList == null) {
									mList = new ArrayList<CaseDAO>();
								}
								// A refresh replaces the list and a load-more appends, so two
								// pages of n rows each leave 2n entries in mList.
								if (isRefresh) {
									mList.clear();
									mList.addAll(JsonData.getData(response,
											new ArrayList<CaseDAO>(),
											CaseDAO.class));
								} else {
									mList.addAll(JsonData.getData(response,
											new ArrayList<CaseDAO>(),
											CaseDAO.class));
								}
							} else if ("-1".equals(status)) {
								LoginDialogShow.showDialog(getActivity());
							} else {
								message.what = 2;
							}

							// mes is placed in obj for every outcome, success and failure alike.
							message.obj = mes;
							// The reply comes on the main thread; the handler runs in this same
							// step, so the adapter hears of the changed list at once.
							handler.handleMessage(message);

						}

					});
		}

	}

	/**
	 * 点击树木判断是测试还是进入
	 * 
	 * @param baby
	 * @return 1 跳转情绪测试 2 跳转感统测试 3 跳转亲子测试 -1 已全部测试
	 */
	public int judgeIsTest(BabyCeshiDAO baby) {

		// This local flag shadows the paging field, which stays untouched. The checks run in a
		// fixed order: Qx first, then GtPoint, where "0" counts as not done, then Jt.
		int flag = 1;
		SparseIntArray array = BaseApplication.getInstance().getTreeResult();
		if (TextUtils.isEmpty(baby.getQx())) {
			flag = 1;// 情绪
		} else if (baby.getGtPoint().equals("0")) {
			flag = 2;// 感统
			// Before the next test starts, the results already taken go into the app-wide tree
			// array: key 0 from Qx and key 2 from GtPoint.
			array.put(0, SpiritTreeUtil.getqingxu(baby.getQx()));
		} else if (TextUtils.isEmpty(baby.getJt())) {
			flag = 3;// 亲子
			array.put(0, SpiritTreeUtil.getqingxu(baby.getQx()));
			array.put(2, SpiritTreeUtil.getgantong(baby.getGtPoint()));
		} else {
			flag = -1;
		}

		return flag;
	}

	public void judgeIsTest_test(BabyCeshiDAO baby) {
		// Uses the same check order as judgeIsTest but opens the matching test screen after
		// marking fromTree "0". When all three tests are done, nothing opens.
		Contents.fromTree = "0";
		SparseIntArray array = BaseApplication.getInstance().getTreeResult();
		if (TextUtils.isEmpty(baby.getQx())) {
			Log.i("tag", "----------------情绪-------------->>" + baby.getQx());
			startActivity(new Intent(getActivity(), QingXuActivity.class));
		} else if (baby.getGtPoint().equals("0")) {
			Log.i("tag", "----------------感统-------------->>" + baby.getQx());
			array.put(0, SpiritTreeUtil.getqingxu(baby.getQx()));
			startActivity(new Intent(getActivity(), GanTongActivity.class));
		} else if (TextUtils.isEmpty(baby.getJt())) {
			Log.i("tag", "----------------亲子-------------->>" + baby.getQx());
			array.put(0, SpiritTreeUtil.getqingxu(baby.getQx()));
			array.put(2, SpiritTreeUtil.getgantong(baby.getGtPoint()));
			startActivity(new Intent(getActivity(), QinZiActivity.class));
		}

	}

	/**
	 * OK starts the first missing test for mBabyCeshiDAO and then closes the dialog; cancel only
	 * closes it. The dialog width is the screen width.
	 */
	private void purchaseNBuyDialog(DisplayMetrics displayMetrics) {
		View view_notice = LayoutInflater.from(getActivity()).inflate(
				R.layout.purchase_nbuy_dialog, null);
		final Dialog dialog = DatePickerDialog.showDialog(getActivity(),
				view_notice, displayMetrics.widthPixels, 100);
		Button notice_ok = (Button) (view_notice
				.findViewById(R.id.purchase_test_ok));
		Button notice_cancel = (Button) (view_notice
				.findViewById(R.id.purchase_test_cancel));
		notice_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				judgeIsTest_test(mBabyCeshiDAO);
				dialog.dismiss();
			}

		});
		notice_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * True exactly when judgeIsTest would return 1, 2 or 3, that is, whenever at least one of the
	 * three tests remains.
	 */
	public boolean judgeIsTest_purchase(BabyCeshiDAO baby) {
		return (TextUtils.isEmpty(baby.getQx()) || baby.getGtPoint()
				.equals("0") || TextUtils.isEmpty(baby.getJt()));
	}

	/**
	 * Reuses the missing-test layout. OK closes the dialog, clears Contents.IS_BUY_COURSE and
	 * hands off to GetTheTestPos.
	 */
	private void overTheTest(DisplayMetrics displayMetrics) {
		View view_notice = LayoutInflater.from(getActivity()).inflate(
				R.layout.purchase_nbuy_dialog, null);

		final Dialog dialog = DatePickerDialog.showDialog(getActivity(),
				view_notice, displayMetrics.widthPixels, 100);

		Button notice_ok = (Button) (view_notice
				.findViewById(R.id.purchase_test_ok));
		Button notice_cancel = (Button) (view_notice
				.findViewById(R.id.purchase_test_cancel));

		notice_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				Contents.IS_BUY_COURSE=false;
				GetTheTestPos.goToPos(getActivity());
			}
		});

		notice_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Same handoff with the course-end layout, except the flag is cleared and GetTheTestPos runs
	 * before the dialog closes.
	 */
	private void overTheCorse(DisplayMetrics displayMetrics) {
		View view_notice = LayoutInflater.from(getActivity()).inflate(
				R.layout.over_course_dialog, null);

		final Dialog dialog = DatePickerDialog.showDialog(getActivity(),
				view_notice, displayMetrics.widthPixels, 100);

		Button notice_ok = (Button) (view_notice
				.findViewById(R.id.purchase_ok));

		Button notice_cancel = (Button) (view_notice
				.findViewById(R.id.purchase_cancel));

		notice_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Contents.IS_BUY_COURSE=false;
				
				GetTheTestPos.goToPos(getActivity());
				
				dialog.dismiss();
			}

		});

		notice_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * OK opens the family education order screen and then closes the dialog; cancel only closes
	 * it.
	 */
	private void purchaseOrderDialog(DisplayMetrics displayMetrics) {

		View view_notice = LayoutInflater.from(getActivity()).inflate(
				R.layout.purchase_order_dialog, null);

		final Dialog dialog = DatePickerDialog.showDialog(getActivity(),
				view_notice, displayMetrics.widthPixels, 100);

		Button notice_ok = (Button) (view_notice
				.findViewById(R.id.purchase_ok));
		Button notice_cancel = (Button) (view_notice
				.findViewById(R.id.purchase_cancel));

		notice_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						FamilyEducationOrderActivity.class));
				dialog.dismiss();
			}
		});
		notice_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	

	private String getCurrentTime(String babyname, String dependents) {// 按当前时段返回气泡问候语，无则返回null
		// The hour comes from "HH:mm". For example, "09:05" gives 9 and the morning greeting built
		// from nickname and dependent. Hours 6, 7 and 13 to 17 match no branch and return null, so
		// no bubble appears.
		String time = TimeUtil.getCurrentTime("HH:mm");
		String[] times = time.split(":");
		int timer = Integer.valueOf(times[0]);
		String content = null;
		if (timer >= 0 && timer < 6) {
			content = "zzz~";
			return "zzz~";
		} else if (timer >= 8 && timer < 11) {
			content = "早上好，" + babyname + "的" + dependents;
			return content;
		} else if (timer >= 11 && timer < 13) {
			content = "记得按时吃饭哦";
			return content;
		} else if (timer >= 18 && timer < 22) {
			content = "下班了就请多花点时间陪孩子吧";
			return content;
		} else if (timer >= 22 && timer < 24) {
			content = "请注意身体，早点休息哦";
			return content;
		}
		return content;
	}
	
	private void showTheBubble(){
		// When the stored open flag is true, the bubble is suppressed even if a greeting exists.
		boolean open = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD).getIsOpen();
		
		// The greeting needs the GUID, baby nickname and dependent all set, because the morning
		// text uses the last two.
		if (!TextUtils.isEmpty(BaseApplication.getInstance()
				.getSpUtil(Contents.SHAREPREFEREN_RECORD).getGUID())&&!TextUtils.isEmpty(BaseApplication.getInstance()
						.getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyNickName())&&!TextUtils.isEmpty(BaseApplication.getInstance()
								.getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyDependent())) {
			
			final String bubble_content = getCurrentTime(
					BaseApplication.getInstance()
							.getSpUtil(Contents.SHAREPREFEREN_RECORD)
							.getBabyNickName(), BaseApplication.getInstance()
							.getSpUtil(Contents.SHAREPREFEREN_RECORD)
							.getBabyDependent());
			
			
			if (bubble_content != null && !open) {
				
				// The bubble appears 2 seconds after the view is created and hides 3 seconds
				// later, both times through Runnables on the shared handler.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						bubble.setText(bubble_content);
						bubble.setVisibility(View.VISIBLE);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								bubble.setVisibility(View.GONE);
								
							}
						}, 3000);
						
					}
				}, 2000);
			}
		}
		
		
		
	}

}
