/*
 * Shows the home spirit-tree tab. It shows a placeholder picture when no user is logged in, or
 * else a tree with nine tappable icons built from the current baby's test results. When the tab
 * becomes visible, initView rebuilds the tree inside parent, fills tree from
 * HomeActivity.mBabyCeshiDAO and calls getBGetXXAndGT. That call's reply, together with a locally
 * stored TestResultList, reaches the Handler and becomes the gtmainlevel and xxmainlevel arrays.
 * Tapping the tree runs animoView, which posts one Handler message per icon so icons appear or
 * vanish 50 ms apart. Icon taps and the two course buttons first check for incomplete tests, then
 * the tuino value, the over-course flag and any saved order number.
 */
package com.quarinia.jingling100.homefragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.addchild.DISCTreeActivity;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.familyeducation.CheckCourseActivity;
import com.quarinia.jingling100.familyeducation.FamilyEducationOrderActivity;
import com.quarinia.jingling100.home.AddChildTipActivity;
import com.quarinia.jingling100.home.GetTheTestPos;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.home.OverTheCourseUtil;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.issuecourse.IssueCourseFirtsActivity;
import com.quarinia.jingling100.login.LoginActivity;
import com.quarinia.jingling100.model.BabyCeshiDAO;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.TestResultInfo;
import com.quarinia.jingling100.model.TestResultList;
import com.quarinia.jingling100.model.TestSmallTipsDAO;
import com.quarinia.jingling100.mood.MoodActivity;
import com.quarinia.jingling100.test.GanTongActivity;
import com.quarinia.jingling100.test.GanTongTreeActivity;
import com.quarinia.jingling100.test.GuanJianXueXiActivity;
import com.quarinia.jingling100.test.GuanJianXueXiTreeActiivity;
import com.quarinia.jingling100.test.JiChuXueXiActivity;
import com.quarinia.jingling100.test.JiChuXueXiTreeActiivity;
import com.quarinia.jingling100.test.PinGeActivity;
import com.quarinia.jingling100.test.PinGeTreeActivity;
import com.quarinia.jingling100.test.QinZiActivity;
import com.quarinia.jingling100.test.QinZiTreeActivity;
import com.quarinia.jingling100.test.QingXuActivity;
import com.quarinia.jingling100.test.QingXuTreeActivity;
import com.quarinia.jingling100.test.SheJiaoActivity;
import com.quarinia.jingling100.test.SheJiaoTreeActivity;
import com.quarinia.jingling100.test.ZiLiActivity;
import com.quarinia.jingling100.test.ZiLiTreeActiivity;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.AgeUtil;
import com.quarinia.jingling100.utils.DatePickerDialog;
import com.quarinia.jingling100.utils.FileUtils;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.JsonData;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.SpiritTreeUtil;
import com.quarinia.jingling100.utils.Util;
import com.quarinia.jingling100.weekplay.WeekPlayActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 精灵树页面
 */
@SuppressLint("HandlerLeak")
public class SpiritFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "SpiritFragment";
	/**
	 * 记录是否已运行展开和隐藏动画，默认有个false(隐藏),动画根据点击后显示的状态true来执行
	 */
	private boolean isopen = false;
	/**
	 * 精灵树占位图
	 */
	private ImageView spiritTree;
	/**
	 * Guide picture for first-time users. setConstructIndex gives it an image and a listener that
	 * hides it and opens the tree, the same as tapping rl_tree.
	 */
	private ImageView mShouciYindaoTU;
	/**
	 * 树相关按钮的父容器
	 */
	private RelativeLayout parent;

	/**
	 * Runs on the thread that created the fragment, normally the main thread, so every view change
	 * here is on the UI thread. what 1 is a successful sub-score reply, 2 is an error text, 100 is
	 * no network, and 7 to 17 are icon toggles from animoView.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// what 1 is sent only from the success branch of getBGetXXAndGT, after
				// smallTipsDAO has been replaced by the first entry of the reply.
				MyProgressDialog.cancleProgress();
				FileUtils fileUtils = new FileUtils(preferenceUtil.getBabyId());
				TestResultList testResultList = null;
				try {
					// A failed read leaves testResultList null, and smallTipsDAO then keeps the
					// level strings the server returned.
					testResultList = fileUtils.readObject();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (testResultList != null) {
					if (testResultList.getData() != null && testResultList.getData().size() > 0) {
						List<TestResultInfo> list = testResultList.getData();
						// The entry at index 1 supplies the gt level string and the entry at index
						// 6 the xx one. The size checks skip an overwrite when the stored list is
						// too short, so a 6-entry list changes only the gt string.
						if (list.size() > 1) {
							smallTipsDAO.setGtmainlevel(list.get(1).getGxmaillevel());
						}
						if (list.size() > 6) {
							smallTipsDAO.setXxmainlevel(list.get(6).getGxmaillevel());
						}
					}
				}
				// Parses whatever level strings smallTipsDAO now holds into the int arrays passed
				// as "small" extras to the result pages.
				getSmallTips(smallTipsDAO);
				break;

			// 树图标逐个显示或隐藏
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
				// animoView sets what to the child index it sends, and that index runs from 7 up
				// to 17. For example, a start index of 9 gives messages 9 through 17. All of these
				// cases end in setView.
				ImageView view = (ImageView) msg.obj;
				setView(view);
				break;
			case 2:
				// Also used for request errors, where obj is the error text.
				MyProgressDialog.cancleProgress();
				String message = (String) msg.obj;
				Util.showToast(getActivity(), message);
				break;
			case 100:
				// Sent by getBGetXXAndGT when there is no connection; it closes the progress
				// dialog that the same call opened.
				MyProgressDialog.cancleProgress();
				Util.showToast(getActivity(), "网络已断");
				break;
			default:
				break;
			}

		};
	};
	/**
	 * 共享偏好
	 */
	private SharePreferenceUtil preferenceUtil;
	/**
	 * 周计划，发现课程
	 */
	private ImageView weekPlay, issueCourse, mQingyunbiao;
	/**
	 * 精灵树工具
	 */
	private SpiritTreeUtil spiritTreeUtil;
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	/**
	 * 标签数组
	 */
	private SparseArray<String> tree;

	/**
	 * 宝宝的number值
	 */
	private String babyId;
	/**
	 * 测试小TIPS
	 */
	private TestSmallTipsDAO smallTipsDAO;

	/**
	 * Baby age in months, taken from the stored birthday in initView. animoView compares it with
	 * 48 to choose the first icon index.
	 */
	private int age;

	/**
	 * Test results of the current baby, copied from the static HomeActivity.mBabyCeshiDAO. The
	 * code treats an empty Qx or Jt, or a point value of "0", as a test not yet taken.
	 */
	private BabyCeshiDAO mBabyCeshiDAO;
	/**
	 * 感统小类到大类
	 */
	private int[] gtmainlevel;
	/**
	 * 关键学习小类到大类
	 */
	private int[] xxmainlevel;
	/**
	 * 记录当前是否有动画
	 */
	private boolean isOperate;
	/**
	 * 屏幕宽高,计算课程中，停课依赖此处
	 */
	DisplayMetrics displayMetrics;

	// 加载到树上的
	public void getSmallTips(TestSmallTipsDAO smallTipsDAO) {
		// Each non-empty level string is a comma-separated list that replaces the matching array.
		// An empty or null string keeps the previous array, which starts as the empty array set in
		// onAttach.
		if (!TextUtils.isEmpty(smallTipsDAO.getGtmainlevel())) {
			String gt[] = smallTipsDAO.getGtmainlevel().split(",");
			if (gt.length > 0) {
				gtmainlevel = new int[gt.length];
				for (int i = 0; i < gt.length; i++) {
					// "3,1,2" becomes [3, 1, 2]. A trailing comma is dropped by split, but "3,,2"
					// yields an empty part and Integer.parseInt throws NumberFormatException.
					gtmainlevel[i] = Integer.parseInt(gt[i]);
				}
			}
		}
		if (!TextUtils.isEmpty(smallTipsDAO.getXxmainlevel())) {
			String gj[] = smallTipsDAO.getXxmainlevel().split(",");
			if (gj.length > 0) {
				xxmainlevel = new int[gj.length];
				for (int i = 0; i < gj.length; i++) {
					xxmainlevel[i] = Integer.parseInt(gj[i]);
					Log.d(TAG, "关键学习能力测试：" + xxmainlevel[i]);
				}
			}
		}
	}

	/**
	 * Shows the purchase_nbuy_dialog layout. OK clears Contents.IS_BUY_COURSE and lets
	 * GetTheTestPos.goToPos choose the next screen; both buttons close the dialog.
	 */
	private void overTheTest(DisplayMetrics displayMetrics) {
		View view_notice = LayoutInflater.from(getActivity()).inflate(
				R.layout.purchase_nbuy_dialog, null);
		// Builds the dialog from the inflated layout, sized from the screen width. It returns the
		// dialog so the button listeners can dismiss it.
		final Dialog dialog = DatePickerDialog.showDialog(getActivity(),
				view_notice, displayMetrics.widthPixels, 100);
		Button notice_ok = (Button) view_notice
				.findViewById(R.id.purchase_test_ok);
		Button notice_cancel = (Button) view_notice
				.findViewById(R.id.purchase_test_cancel);
		notice_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Contents.IS_BUY_COURSE = false;

				GetTheTestPos.goToPos(getActivity());
			}
		});
		notice_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Course-finished prompt. OK clears IS_BUY_COURSE and sets Contents.fromTree to "0" before
	 * GetTheTestPos.goToPos picks the next screen.
	 */
	private void overTheCorse(DisplayMetrics displayMetrics) {
		View view_notice = LayoutInflater.from(getActivity()).inflate(
				R.layout.over_course_dialog, null);
		final Dialog dialog = DatePickerDialog.showDialog(getActivity(),
				view_notice, displayMetrics.widthPixels, 100);
		Button notice_ok = (Button) view_notice.findViewById(R.id.purchase_ok);
		Button notice_cancel = (Button) view_notice
				.findViewById(R.id.purchase_cancel);
		notice_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Contents.IS_BUY_COURSE = false;
				Contents.fromTree = "0";
				GetTheTestPos.goToPos(getActivity());
				dialog.dismiss();
			}
		});
		notice_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 购买体验课的提示框
	 * 
	 * @param displayMetrics
	 */
	private void purchaseNBuyDialog(DisplayMetrics displayMetrics) {
		// Prompt shown whenever judgeIsTest_purchase finds a missing test. OK runs
		// judgeIsTest_test, which opens the first test still missing.
		View view_notice = LayoutInflater.from(getActivity()).inflate(
				R.layout.purchase_nbuy_dialog, null);
		final Dialog dialog = DatePickerDialog.showDialog(getActivity(),
				view_notice, displayMetrics.widthPixels, 100);
		Button notice_ok = (Button) view_notice
				.findViewById(R.id.purchase_test_ok);
		Button notice_cancel = (Button) view_notice
				.findViewById(R.id.purchase_test_cancel);
		notice_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 体验课测试过后，再次点击时，先判断都要点什么
				judgeIsTest_test(mBabyCeshiDAO);
				dialog.dismiss();
			}
		});
		notice_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 购买课程的提示框
	 * 
	 * @param displayMetrics
	 */
	private void purchaseOrderDialog(DisplayMetrics displayMetrics) {
		// Order prompt whose OK opens FamilyEducationOrderActivity.
		View view_notice = LayoutInflater.from(getActivity()).inflate(
				R.layout.purchase_order_dialog, null);
		final Dialog dialog = DatePickerDialog.showDialog(getActivity(),
				view_notice, displayMetrics.widthPixels, 100);
		Button notice_ok = (Button) view_notice.findViewById(R.id.purchase_ok);
		Button notice_cancel = (Button) view_notice
				.findViewById(R.id.purchase_cancel);
		notice_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						FamilyEducationOrderActivity.class));
				dialog.dismiss();
			}
		});
		notice_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Opens AddChildTipActivity rather than a dialog. It is used wherever a logged-in user has no
	 * baby id stored.
	 */
	public void showDialog() {
		startActivity(new Intent(getActivity(), AddChildTipActivity.class));

	}

	/**
	 * 获取测试结果小项（感统、关键学习的小类）
	 */
	public void getBGetXXAndGT() {
		// Fetches the sub-category levels for the stored baby. The progress dialog opened here is
		// closed by Handler messages 1, 2 or 100, or directly in the "-1" branch.
		MyProgressDialog.progressDialog(getActivity());
		if (!NetStateUtils.isNetworkConnected(getActivity())) {
			handler.sendEmptyMessage(100);
		} else {
			// Request action "GetXXAndGT", sent with the stored GUID, UID and baby id to
			// URLPath.CourseAbout.
			Map<String, String> params = HttpPostParams.getGetXXAndGTParams(
					"GetXXAndGT", preferenceUtil.getGUID(),
					preferenceUtil.getUID(), preferenceUtil.getBabyId());
			HttpUtils.getInstace(getActivity()).postJson(URLPath.CourseAbout,
					params, false, new PostCommentResponseListener() {

						@Override
						public void requestStarted() {
						}

						@Override
						public void requestEndedWithError(String error) {
							Log.i("获取测试结果小项", error);
							// The error text goes to the Handler so the toast is shown on the UI
							// thread.
							handler.obtainMessage(2, error).sendToTarget();
						}

						@Override
						public void requestCompleted(String response)
								throws JSONException {
							Log.i("获取测试结果小项", "------------------>>"
									+ response);
							Message message = Message.obtain();
							StandardDAO standardDAO = new StandardDAO();
							standardDAO = GsonUtils.json2Bean(response,
									StandardDAO.class);
							String status = standardDAO.getStatus();
							String mes = standardDAO.getMes();
							// Status "0" means success and the first data entry becomes
							// smallTipsDAO; "-1" closes the progress dialog here, since the handler
							// ignores the message with what 0 it gets, and opens the login dialog;
							// any other status shows mes as a toast.
							if (status.equals("0")) {
								ArrayList<TestSmallTipsDAO> _smallTipsDAOs = new ArrayList<TestSmallTipsDAO>();
								List<TestSmallTipsDAO> smallTipsDAOs = JsonData
										.getData(response, _smallTipsDAOs,
												TestSmallTipsDAO.class);
								// Only the first entry is kept. The reply must carry at least one
								// entry, because get(0) on an empty list throws.
								smallTipsDAO = smallTipsDAOs.get(0);
								message.what = 1;
							} else if ("-1".equals(status)) {
								MyProgressDialog.cancleProgress();
								LoginDialogShow
										.showDialog(getActivity());
							} else {
								message.what = 2;
								message.obj = mes;
							}
							handler.sendMessage(message);
						}
					});
		}

	}

	/**
	 * Runs before onCreateView and before setUserVisibleHint can reach initView, so the fields set
	 * here exist before the first tree build.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Empty arrays keep the "small" extras non-null until a server reply has been parsed.
		gtmainlevel = new int[0];
		xxmainlevel = new int[0];
		preferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		// Screen metrics kept for the dialogs opened from icon taps and from the week-play button.
		displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The tree is rebuilt every time the tab becomes visible. A NullPointerException from
		// initView is caught and the rest of that rebuild is skipped; this can come, for example,
		// from HomeActivity.mBabyCeshiDAO or HomeActivity.leftBabyInfoDAO being null.
		if (isVisibleToUser) {
			try {
				initView();
			} catch (NullPointerException e) {
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 树初始化后异步生成的树图标设置可见或不可见
	 * 
	 * @param view
	 */
	public void setView(ImageView view) {
		// Shows or hides one icon to match isopen. animoView flips isopen before any of its
		// messages are handled, so an opening run shows icons and a closing run hides them; a null
		// view from an out-of-range child index is ignored.
		if (view != null) {
			if (!isopen) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Rebuilds the whole tree from the stored login and baby data. It does nothing until
	 * onCreateView has set parent.
	 */
	public void initView() {

		if (parent != null) {
			smallTipsDAO = new TestSmallTipsDAO();
			babyId = BaseApplication.getInstance().getSpUtil(
					Contents.SHAREPREFEREN_RECORD).getBabyId();
			mBabyCeshiDAO = HomeActivity.mBabyCeshiDAO;
			tree = new SparseArray<String>();
			// An empty GUID means no one is logged in, and the else branch shows the placeholder
			// instead. If a user is logged in but has no baby id or UID, the tree is left as it
			// was.
			if (!TextUtils.isEmpty(preferenceUtil.getGUID())) {
				if (!TextUtils.isEmpty(babyId)
						&& !TextUtils.isEmpty(BaseApplication.getInstance()
								.getSpUtil(Contents.SHAREPREFEREN_RECORD)
								.getUID())) {

					// Hides the placeholder and starts the sub-score request; the tree is then
					// drawn without waiting for the reply.
					spiritTree.setVisibility(View.INVISIBLE);
					getBGetXXAndGT();

					// 家长的
					Log.i("babyId", "------>>" + babyId);
					Log.i(TAG, "mBabyCeshiDAO : " + mBabyCeshiDAO);
					// Keys 1 to 8 hold the scores in the order SpiritTreeUtil.setImageView_big
					// reads them, and key 9 holds the DISC action model. These keys are not the
					// icon tags, so the click listener reads key 1 for gatong, key 2 for the qz
					// page and key 9 for the DISC page.
					tree.put(1, mBabyCeshiDAO.getGtPoint());
					tree.put(2, mBabyCeshiDAO.getJt());
					tree.put(3, mBabyCeshiDAO.getZlPoint());
					tree.put(4, mBabyCeshiDAO.getPgPoint());
					tree.put(5, mBabyCeshiDAO.getQx());
					tree.put(6, mBabyCeshiDAO.getSjPoint());
					tree.put(7, mBabyCeshiDAO.getXxPoint());
					tree.put(8, mBabyCeshiDAO.getGjPoint());
					// 孩子的disc入树
					tree.put(9, HomeActivity.leftBabyInfoDAO.getActionModel());

					// 获取屏幕宽度
					DisplayMetrics dm = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay()
							.getMetrics(dm);
					// Width in pixels used by SpiritTreeUtil and by addImageBtnView's scaling.
					screenWidth = dm.widthPixels;
					// 第一次进入时实例化工具
					if (spiritTreeUtil == null) {
						// Created once and reused across rebuilds; onDestroy clears it so a new
						// fragment view gets a new instance.
						spiritTreeUtil = new SpiritTreeUtil(
								getActivity(), parent, screenWidth);
					}
					parent.setVisibility(View.VISIBLE);
					parent.setOnClickListener(this);
					// 移除之前画好的树和图标
					parent.removeAllViews();

					// Draws the tree into the emptied parent first, so the icons added below get
					// child indexes after these views. animoView relies on this order when it
					// picks its start index.
					spiritTreeUtil.setImageView_big(tree);

					// Refreshed on each rebuild so a change of birthday moves the start index used
					// by animoView.
					age = AgeUtil.getMonth(BaseApplication.getInstance()
							.getSpUtil(Contents.SHAREPREFEREN_RECORD)
							.getBabyBirthday());

					// Nine icons tagged 1 to 9, all placed in 1080-pixel-wide design coordinates.
					// Each tag selects a case in clickListener, for example tag 6 is the gj icon.
					addImageBtnView(1, R.drawable.qz, 4, 538);
					addImageBtnView(2, R.drawable.qx, 54, 272);
					addImageBtnView(3, R.drawable.zl, 282, 74);
					addImageBtnView(4, R.drawable.sj, 590, 74);
					addImageBtnView(5, R.drawable.pg, 814, 272);
					addImageBtnView(6, R.drawable.gj, 864, 538);
					addImageBtnView(7, R.drawable.jb, 730, 798);
					addImageBtnView(8, R.drawable.disc, 434, 914);
					addImageBtnView(9, R.drawable.gt, 140, 798);

				}
				// Redraws parent even when the branch above did not rebuild it.
				parent.invalidate();

			} else {

				// No login: the placeholder shows, and tapping it opens LoginActivity.
				spiritTree.setVisibility(View.VISIBLE);
				parent.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only binds the views and their listeners. The tree itself is built later by initView
		// once parent is set.
		View view = inflater.inflate(R.layout.fragment_jinglingshu, container,
				false);
		spiritTree = (ImageView) view.findViewById(R.id.spirit_pic);
		spiritTree.setOnClickListener(this);
		mQingyunbiao = (ImageView) view
				.findViewById(R.id.ll_spirit_emotional_barometer);
		mQingyunbiao.setOnClickListener(this);
		weekPlay = (ImageView) view.findViewById(R.id.iv_week_play);
		issueCourse = (ImageView) view.findViewById(R.id.iv_issue_course);
		weekPlay.setOnClickListener(this);
		issueCourse.setOnClickListener(this);
		// 添加树imageview
		parent = (RelativeLayout) view.findViewById(R.id.rl_tree);
		// Starts without an image; setConstructIndex supplies one on the first generated course.
		mShouciYindaoTU = (ImageView) view
				.findViewById(R.id.jinglingshushouciyindao);
		return view;
	};
	/**
	 * Closes the analytics page session that onResume opens under TAG.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * Sets up the guide picture only while both the first-course and the spirit-first-initial
	 * preferences are true. Its click clears the spirit-page-first flag, hides the picture and
	 * toggles the tree unless an animation is still running.
	 */
	private void setConstructIndex() {

		Log.i(TAG, "第一次生成课程：精灵书页面");
		// 第一次生成课程
		if (preferenceUtil.getIsFirstCourseGenerate()) {
			Log.i(TAG, "preferenceUtil.getIsFirstCourseGenerate() : "
					+ preferenceUtil.getIsFirstCourseGenerate());
			if (preferenceUtil.getIsSpiritFirstInitial()) {
				Log.i(TAG, "preferenceUtil.getIsSpiritFirstInitial() :"
						+ preferenceUtil.getIsSpiritFirstInitial());
				mShouciYindaoTU.setImageResource(R.drawable.prompt_btn);
				mShouciYindaoTU.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						preferenceUtil.setIsSpiritPageFirst(false);
						mShouciYindaoTU.setVisibility(View.GONE);
						if (!isOperate) {
							animoView(isopen);
						}
					}
				});
			}
		}
	}

	/**
	 * Runs setConstructIndex on every resume, so the guide picture is set again while both
	 * preferences stay true.
	 */
	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(TAG);

		setConstructIndex();

		// After a logout, the placeholder replaces the tree without waiting for the tab to become
		// visible again.
		if (TextUtils.isEmpty(preferenceUtil.getGUID()) && parent != null) {
			spiritTree.setVisibility(View.VISIBLE);
			parent.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Adds one tree icon at a position given for a 1080-pixel-wide screen. position becomes the
	 * view tag that clickListener switches on.
	 */
	public void addImageBtnView(int position, int picId, int left, int top) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setImageResource(picId);
		imageView.setTag(position);
		// Icons start hidden; only animoView, through setView, makes them visible.
		imageView.setVisibility(View.INVISIBLE);
		imageView.setOnClickListener(clickListener);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the drawable's width and height, without keeping a bitmap, so the view can be
		// sized before layout.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getActivity().getResources(), picId,
				options);
		int picWidth = options.outWidth;
		int picHeigh = options.outHeight;
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 添加剧中方式
		// One factor scales x, y and size alike. On a 720-pixel screen the factor is about 0.667,
		// so left 434 and top 914 become margins of 289 and 609 pixels.
		float xs_X = screenWidth / 1080f;
		/* 各个BUTTON位置基于 1080*1920的分辨率 */
		int pivotX = (int) (left * xs_X);
		int pivoty = (int) (top * xs_X);
		int resultX = (int) (picWidth * xs_X);
		int resultY = (int) (picHeigh * xs_X);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				resultX, resultY);
		layoutParams.setMargins(pivotX, pivoty, 0, 0);
		imageView.setLayoutParams(layoutParams);
		parent.addView(imageView);
	}

	/**
	 * Toggles the icons. isOpen is the current state: false opens and true closes. isOperate stays
	 * true until the worker thread has queued its last message, and the two tap handlers check it
	 * so they cannot start a second run.
	 */
	public void animoView(boolean isOpen) {
		isOperate = true;
		if (!isOpen) {
			// 该线程播放动画
			new Thread(new Runnable() {
				public void run() {
					// 树图标在父容器中的起始下标
					int num = 0;
					// Start index of the first icon among parent's children. It is 9 at 48 months
					// or older with Jt empty, 8 when only one of those holds, and 7 when neither
					// does. Each run then covers nine indexes, such as 9 to 17.
					if (age >= 48) {
						Log.i(TAG, "年龄     age >= 48");
						if (TextUtils.isEmpty(mBabyCeshiDAO.getJt())) {// 亲子心理测试还没有结果
							num = 9;
							Log.i(TAG, "亲子未测     index : " + num);
						} else {
							num = 8;
							Log.i(TAG, "亲子已测     index : " + num);
						}
					} else {
						Log.i(TAG, "年龄     age < 48");
						if (TextUtils.isEmpty(mBabyCeshiDAO.getJt())) {// 亲子心理测试还没有结果
							num = 8;
							Log.i(TAG, "亲子未测     index : " + num);
						} else {
							num = 7;
							Log.i(TAG, "亲子已测     index : " + num);
						}
					}
					// Opening goes forward from num to num + 8, one icon every 50 ms, so nine
					// icons take about 450 ms. what equals the child index, which lands in the
					// Handler's cases 7 to 17.
					for (int i = num; i <= num + 8; i++) {
						Message message = Message.obtain();
						ImageView imageView = (ImageView) parent
								.getChildAt(i);
						message.what = i;
						message.obj = imageView;

						// Cleared just before the last message is queued, so taps are blocked only
						// while messages are still to come.
						if (i == num + 8) {
							isOperate = false;
						}
						handler.sendMessage(message);

						try {
							Thread.sleep(50);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}

				}
			}).start();

			// Set on the calling thread right after start. The Handler, on that same thread,
			// cannot run setView before this line, so every message of this run sees the new
			// value.
			isopen = true;
		} else {
			new Thread(new Runnable() {
				public void run() {
					// 树图标在父容器中的起始下标
					int num = 0;
					if (age >= 48) {
						if (TextUtils.isEmpty(mBabyCeshiDAO.getJt())) {// 亲子心理测试还没有结果
							num = 9;
						} else {
							num = 8;
						}
					} else {
						if (TextUtils.isEmpty(mBabyCeshiDAO.getJt())) {// 亲子心理测试还没有结果
							num = 8;
						} else {
							num = 7;
						}
					}

					// Closing hides the icons in reverse order, from num + 8 down to num.
					for (int i = (num + 8); i >= num; i--) {
						Message message = Message.obtain();
						ImageView imageView = (ImageView) parent
								.getChildAt(i);
						if (i == num) {
							isOperate = false;
						}

						message.what = i;
						message.obj = imageView;
						handler.sendMessage(message);
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
			// Set before any close message is handled, so setView hides each icon.
			isopen = false;
		}
	}

	// 测试
	public int judgeIsTest(BabyCeshiDAO mBabyCeshiDAO) {
		// Returns which test comes next without opening it: 1 for qx, 2 for gt, 3 for qz, and -1
		// when all three are done. The checks run in that order and stop at the first missing
		// test.
		int i = 0;
		SparseIntArray sparseIntArray = BaseApplication.getInstance()
				.getTreeResult();
		if (TextUtils.isEmpty(mBabyCeshiDAO.getQx())) {
			// 走情绪测试
			i = 1;
		} else if (mBabyCeshiDAO.getGtPoint().equals("0")) {
			// 走感统测试
			sparseIntArray.put(0,
					SpiritTreeUtil.getqingxu(mBabyCeshiDAO.getQx()));
			// Before pointing to a later test, the results already taken are stored in the
			// application's tree result array, under key 0 for qx and key 2 for gt.
			i = 2;
		} else if (TextUtils.isEmpty(mBabyCeshiDAO.getJt())) {
			// 走亲子测试
			sparseIntArray.put(0,
					SpiritTreeUtil.getqingxu(mBabyCeshiDAO.getQx()));
			sparseIntArray.put(2,
					SpiritTreeUtil.getgantong(mBabyCeshiDAO.getGtPoint()));
			i = 3;
		} else {
			i = -1;
		}
		return i;
	}

	/**
	 * 是否已测试
	 */
	public void judgeIsTest_test(BabyCeshiDAO mBabyCeshiDAO) {
		// Opens the first missing test in the same order as judgeIsTest, after setting fromTree to
		// "0". When all three tests are done it opens nothing.
		Contents.fromTree = "0";
		// Shared application-wide array that stores earlier results before the next test activity
		// starts.
		SparseIntArray sparseIntArray = BaseApplication.getInstance()
				.getTreeResult();
		if (TextUtils.isEmpty(mBabyCeshiDAO.getQx())) {
			// 走情绪测试
			Log.i("tag", "----------------情绪-------------->>"
					+ mBabyCeshiDAO.getQx());
			startActivity(new Intent(getActivity(), QingXuActivity.class));
		} else if (mBabyCeshiDAO.getGtPoint().equals("0")) {
			// 走感统测试
			Log.i("tag", "----------------感统-------------->>"
					+ mBabyCeshiDAO.getQx());
			sparseIntArray.put(0,
					SpiritTreeUtil.getqingxu(mBabyCeshiDAO.getQx()));
			startActivity(new Intent(getActivity(), GanTongActivity.class));
		} else if (TextUtils.isEmpty(mBabyCeshiDAO.getJt())) {
			// 走亲子测试
			Log.i("tag", "----------------亲子-------------->>"
					+ mBabyCeshiDAO.getQx());
			sparseIntArray.put(0,
					SpiritTreeUtil.getqingxu(mBabyCeshiDAO.getQx()));
			sparseIntArray.put(2,
					SpiritTreeUtil.getgantong(mBabyCeshiDAO.getGtPoint()));
			startActivity(new Intent(getActivity(), QinZiActivity.class));
		}
	}

	/**
	 * True when any of the three tests checked by judgeIsTest_test is missing; this is the gate
	 * used before every course or result screen.
	 */
	public boolean judgeIsTest_purchase(BabyCeshiDAO mBabyCeshiDAO) {
		return TextUtils.isEmpty(mBabyCeshiDAO.getQx())
				|| mBabyCeshiDAO.getGtPoint().equals("0")
				|| TextUtils.isEmpty(mBabyCeshiDAO.getJt());
	}

	/**
	 * Handles the placeholder, the tree container and the three buttons. Every branch except
	 * rl_tree first sends a logged-out user to LoginActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spirit_pic:
			// Logged in with a baby already stored: tapping the placeholder does nothing.
			if (!TextUtils.isEmpty(preferenceUtil.getGUID())) {
				if (TextUtils.isEmpty(BaseApplication.getInstance()
						.getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyId())) {

					showDialog();

				}
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;

		case R.id.rl_tree:
			// Tapping the tree also dismisses the first-use guide for good.
			preferenceUtil.setIsSpiritPageFirst(false);
			mShouciYindaoTU.setVisibility(View.GONE);
			if (!isOperate) {
				animoView(isopen);
			}
			break;
		case R.id.iv_week_play:
			// Week play. With no baby stored, the user goes to AddChildTipActivity; with tests
			// missing, to the test prompt. After that, tuino decides the screen, and with tuino
			// "-3" the over-course flag does.
			if (!TextUtils.isEmpty(preferenceUtil.getGUID())) {
				if (TextUtils.isEmpty(preferenceUtil.getBabyId())) {

					showDialog();

				} else {

					// A:tuino 为 0 的情况

					// B:tuino 为-3的情况

					// C:这里需要跳转到CheckCourseActivity的情况

					// D:上边三种均不为真，那么久需要手动去订阅了

					if (judgeIsTest_purchase(mBabyCeshiDAO)) {
						purchaseNBuyDialog(displayMetrics);
					} else {
						// tuino "0" shows the shared course-finished dialog from
						// OverTheCourseUtil.
						if ("0".equals(mBabyCeshiDAO.getTuino())) {
							OverTheCourseUtil.overTheCorse(displayMetrics, getActivity());
						} else if ("-3".equals(mBabyCeshiDAO.getTuino())) {
							// Flag "0" opens the week plan, "1" shows the finished dialog, and any
							// other value only shows a toast.
							if ("0".equals(preferenceUtil
									.getIsOverTheCourse())) {
								startActivity(new Intent(getActivity(),
										WeekPlayActivity.class));
							} else if ("1".equals(preferenceUtil
									.getIsOverTheCourse())) {
								OverTheCourseUtil.overTheCorse(displayMetrics, getActivity());
							} else {
								Util.showToast(getActivity(), "暂无计划！");
							}
						} else if (!TextUtils.isEmpty(preferenceUtil
								.getBabyOrderNo(preferenceUtil.getBabyId()))) {
							// With a saved order for this baby, the order check page receives its
							// order number, course id and trial flag.
							Intent intent = new Intent(getActivity(),
									CheckCourseActivity.class);
							intent.putExtra(
									"orderno",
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
							// No tuino match and no saved order: the user goes to the order page.
							startActivity(new Intent(getActivity(),
									FamilyEducationOrderActivity.class));
						}

					}

				}
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.iv_issue_course:
			if (!TextUtils.isEmpty(preferenceUtil.getGUID())) {
				// Fresh metrics for this branch only; they shadow the field.
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(displayMetrics);
				if (TextUtils.isEmpty(preferenceUtil.getBabyId())) {
					showDialog();

				} else {

					// A:tuino 为 0 的情况
					// B:tuino 为-3的情况
					// C:这里需要跳转到CheckCourseActivity的情况

					if (judgeIsTest_purchase(mBabyCeshiDAO)) {
						purchaseNBuyDialog(displayMetrics);
					} else {
						// Same routing as week play, except that tuino "-3" with flag "0" opens
						// IssueCourseFirtsActivity.
						if ("0".equals(mBabyCeshiDAO.getTuino())) {
							OverTheCourseUtil.overTheCorse(displayMetrics, getActivity());
						} else {
							if ("-3".equals(mBabyCeshiDAO.getTuino())) {
								if ("0".equals(preferenceUtil
										.getIsOverTheCourse())) {
									startActivity(new Intent(getActivity(),
											IssueCourseFirtsActivity.class));
								} else if ("1".equals(preferenceUtil
										.getIsOverTheCourse())) {
									OverTheCourseUtil.overTheCorse(displayMetrics, getActivity());
								} else {
									Util.showToast(getActivity(), "暂无计划！");
								}
							} else if (!TextUtils.isEmpty(preferenceUtil
									.getBabyOrderNo(preferenceUtil.getBabyId()))) {
								Intent intent = new Intent(getActivity(),
										CheckCourseActivity.class);
								intent.putExtra(
										"orderno",
										preferenceUtil
												.getBabyOrderNo(preferenceUtil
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
				}
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.ll_spirit_emotional_barometer:
			// The mood page needs only a login and a stored baby, with no test checks.
			if (!TextUtils.isEmpty(preferenceUtil.getGUID())) {
				if (TextUtils.isEmpty(preferenceUtil.getBabyId())) {
					showDialog();
				} else {
					startActivity(new Intent(getActivity(), MoodActivity.class));
				}
			} else {

				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检测测试流程
	 * 
	 * @return 是否可以直接进入测试
	 */
	private boolean checkTest() {
		// Used before opening a test from an icon. It returns true only when all three base tests
		// are done, tuino is "-3" and the over-course flag is "0". Every other case shows a
		// dialog, opens a page or does nothing, and returns false.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// A:tuino 为 0 的情况
		if (judgeIsTest_purchase(mBabyCeshiDAO)) {
			purchaseNBuyDialog(displayMetrics);
		} else {
			if ("0".equals(mBabyCeshiDAO.getTuino())) {
				OverTheCourseUtil.overTheCorse(displayMetrics, getActivity());
			} else {
				if ("-3".equals(mBabyCeshiDAO.getTuino())) {
					if ("0".equals(preferenceUtil.getIsOverTheCourse())) {
						// The only path on which the caller goes on to open the test itself.
						return true;
					} else if ("1"
							.equals(preferenceUtil.getIsOverTheCourse())) {
						// With tuino "-3" and a flag other than "0" or "1", nothing is shown here,
						// unlike the toast the button handlers give.
						OverTheCourseUtil.overTheCorse(displayMetrics, getActivity());
					}
				} else if (!TextUtils.isEmpty(preferenceUtil
						.getBabyOrderNo(preferenceUtil.getBabyId()))) {
					Intent intent = new Intent(getActivity(),
							CheckCourseActivity.class);
					intent.putExtra(
							"orderno",
							preferenceUtil.getBabyOrderNo(preferenceUtil
									.getBabyId()));
					intent.putExtra(
							"courseid",
							preferenceUtil.getBabyOrderNo_courseid(preferenceUtil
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
		// Reached after a dialog or page has been opened, or when nothing applied.
		return false;
	}

	@Override
	public void onDestroy() {
		// Drops the helper so the next initView builds a new one.
		spiritTreeUtil = null;
		super.onDestroy();
	}

	/**
	 * addImageBtnView中view的点击监听事件，点击实现跳转功能
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		// Handles taps on the nine tree icons. It reads fresh results from HomeActivity, so a
		// score updated elsewhere is used at once.
		@Override
		public void onClick(final View v) {
			mBabyCeshiDAO = HomeActivity.mBabyCeshiDAO;
			// 各项中都判断是否已测试，若没有测试，则弹窗没有测试过，提示去测试
			if (judgeIsTest_purchase(mBabyCeshiDAO)) {
				// Any missing base test stops here with the test prompt, whatever icon was tapped.
				purchaseNBuyDialog(displayMetrics);
			} else {
				// The tag set in addImageBtnView, 1 to 9, picks the icon.
				int indexView = (Integer) v.getTag();
				// "1" marks a tap from the tree. Branches that open a result page change it to
				// "2"; branches that open a test leave it at "1".
				Contents.fromTree = "1";
				Intent intent = null;
				switch (indexView) {
				case 1:
					// Each case needs a network connection. When smallTipsDAO is null it sends the
					// sub-score request again instead of opening a page.
					if (!NetStateUtils.isNetworkConnected(getActivity())) {
						Util.showToast(getActivity(), "网络已断");
					} else {
						if (smallTipsDAO != null) {
							Contents.fromTree = "2";
							// tree key 1 holds the gt point, stored as gatong. Key 2, the Jt
							// result, goes out as QZrelative; getQz goes out as JTrelative.
							Contents.gatong = tree.get(1);
							intent = new Intent(getActivity(),
									QinZiTreeActivity.class);
							intent.putExtra("QZrelative", tree.get(2));
							intent.putExtra("JTrelative", mBabyCeshiDAO.getQz());
							startActivity(intent);
						} else {
							getBGetXXAndGT();
						}
					}
					break;
				case 6:// 关键
					if (!NetStateUtils.isNetworkConnected(getActivity())) {
						Util.showToast(getActivity(), "网络已断");
					} else {
						if (smallTipsDAO != null) {
							// The gj test exists only from 48 months; younger babies get a toast.
							if (AgeUtil
									.getMonth(BaseApplication
											.getInstance()
											.getSpUtil(
													Contents.SHAREPREFEREN_RECORD)
											.getBabyBirthday()) >= 48) {
								// 添加关键学习能力
								if (!mBabyCeshiDAO.getGjPoint().equals("0")) {
									// A gj point other than "0" means a result exists, so the
									// result page opens with the gj point and the xxmainlevel
									// array.
									Contents.fromTree = "2";
									intent = new Intent(
											getActivity(),
											GuanJianXueXiTreeActiivity.class);
									intent.putExtra("result",
											mBabyCeshiDAO.getGjPoint());
									intent.putExtra("small", xxmainlevel);
									startActivity(intent);
								} else {
									if (checkTest()) {
										// A smallTips status other than "0", or none while the
										// sub-score request has not answered, opens the test with
										// Generate_course set to true.
										if ("0".equals(smallTipsDAO.getStatus())) {
											intent = new Intent(
													getActivity(),
													GuanJianXueXiActivity.class);
											startActivity(intent);
										} else {
											intent = new Intent(
													getActivity(),
													GuanJianXueXiActivity.class);
											intent.putExtra("Generate_course",
													true);
											startActivity(intent);

										}
									}

								}
							} else {
								Util.showToast(getActivity(),
										"2-3岁孩子没有关键学习能力测试！");
							}

						} else {
							getBGetXXAndGT();
						}
					}
					break;
				case 2:// 情绪
					if (!NetStateUtils.isNetworkConnected(getActivity())) {
						Util.showToast(getActivity(), "网络已断");
					} else {
						if (smallTipsDAO != null) {
							Contents.fromTree = "2";
							intent = new Intent(getActivity(),
									QingXuTreeActivity.class);
							intent.putExtra("result", mBabyCeshiDAO.getQx());
							startActivity(intent);
						} else {
							getBGetXXAndGT();
						}
					}
					break;
				case 9:// 感统
					if (!NetStateUtils.isNetworkConnected(getActivity())) {
						Util.showToast(getActivity(), "网络已断");
					} else {
						if (smallTipsDAO != null) {
							Contents.fromTree = "2";
							intent = new Intent(getActivity(),
									GanTongTreeActivity.class);
							// The gt result page receives gtmainlevel, which is still the empty
							// array from onAttach until a reply has been parsed.
							intent.putExtra("result", mBabyCeshiDAO.getGtPoint());
							intent.putExtra("small", gtmainlevel);
							startActivity(intent);
						} else {
							getBGetXXAndGT();
						}
					}
					break;
				case 3:// 自理
					if (!NetStateUtils.isNetworkConnected(getActivity())) {
						Util.showToast(getActivity(), "网络已断");
					} else {
						if (smallTipsDAO != null) {
							// A point of "0" opens the test only after checkTest allows it; any
							// other value opens the result page.
							if (!mBabyCeshiDAO.getZlPoint().equals("0")) {
								Contents.fromTree = "2";
								intent = new Intent(getActivity(),
										ZiLiTreeActiivity.class);
								intent.putExtra("result",
										mBabyCeshiDAO.getZlPoint());
								startActivity(intent);
							} else {
								// 自理
								if (checkTest()) {
									// Same status rule as the gj test: status "0" opens a plain
									// test, and anything else adds Generate_course true.
									if ("0".equals(smallTipsDAO.getStatus())) {
										intent = new Intent(getActivity(),
												ZiLiActivity.class);
										startActivity(intent);
									} else {
										intent = new Intent(getActivity(),
												ZiLiActivity.class);
										intent.putExtra("Generate_course", true);
										startActivity(intent);
									}
								}

							}
						} else {
							getBGetXXAndGT();
						}
					}
					break;
				case 4:// 社交
					if (!NetStateUtils.isNetworkConnected(getActivity())) {
						Util.showToast(getActivity(), "网络已断");
					} else {
						if (smallTipsDAO != null) {
							// Same pattern as zl: the sj result page opens with its point, or else
							// the test opens behind checkTest.
							if (!mBabyCeshiDAO.getSjPoint().equals("0")) {
								Contents.fromTree = "2";
								intent = new Intent(getActivity(),
										SheJiaoTreeActivity.class);
								intent.putExtra("result",
										mBabyCeshiDAO.getSjPoint());
								startActivity(intent);
							} else {
								if (checkTest()) {
									// 社交
									if ("0".equals(smallTipsDAO.getStatus())) {
										intent = new Intent(getActivity(),
												SheJiaoActivity.class);
										startActivity(intent);
									} else {
										intent = new Intent(getActivity(),
												SheJiaoActivity.class);
										intent.putExtra("Generate_course", true);
										startActivity(intent);
									}
								}

							}
						} else {
							getBGetXXAndGT();
						}
					}
					break;
				case 5:// 品格
					if (!NetStateUtils.isNetworkConnected(getActivity())) {
						Util.showToast(getActivity(), "网络已断");
					} else {
						if (smallTipsDAO != null) {
							// pg follows the same result-or-test pattern.
							if (!mBabyCeshiDAO.getPgPoint().equals("0")) {
								Contents.fromTree = "2";
								intent = new Intent(getActivity(),
										PinGeTreeActivity.class);
								intent.putExtra("result",
										mBabyCeshiDAO.getPgPoint());
								startActivity(intent);
							} else {
								// 品格
								if (checkTest()) {
									if ("0".equals(smallTipsDAO.getStatus())) {
										intent = new Intent(getActivity(),
												PinGeActivity.class);
										startActivity(intent);
									} else {
										intent = new Intent(getActivity(),
												PinGeActivity.class);
										intent.putExtra("Generate_course", true);
										startActivity(intent);
									}
								}

							}
						} else {
							getBGetXXAndGT();
						}
					}
					break;

				case 7:// 基础
					if (!NetStateUtils.isNetworkConnected(getActivity())) {
						Util.showToast(getActivity(), "网络已断");
					} else {
						if (smallTipsDAO != null) {
							// jb icon: the result page receives the xx point, and the
							// base-learning test opens behind checkTest.
							if (!mBabyCeshiDAO.getXxPoint().equals("0")) {
								Contents.fromTree = "2";
								intent = new Intent(getActivity(),
										JiChuXueXiTreeActiivity.class);
								intent.putExtra("result",
										mBabyCeshiDAO.getXxPoint());
								startActivity(intent);
							} else {
								if (checkTest()) {
									// 基础学习能力
									if ("0".equals(smallTipsDAO.getStatus())) {
										intent = new Intent(getActivity(),
												JiChuXueXiActivity.class);
										startActivity(intent);
									} else {
										intent = new Intent(getActivity(),
												JiChuXueXiActivity.class);
										intent.putExtra("Generate_course", true);
										startActivity(intent);
									}
								}

							}
						} else {
							getBGetXXAndGT();
						}
					}
					break;
				case 8:// disc
					if (!NetStateUtils.isNetworkConnected(getActivity())) {
						Util.showToast(getActivity(), "网络已断");
					} else {
						if (smallTipsDAO != null) {
							Contents.fromTree = "2";
							intent = new Intent(getActivity(),
									DISCTreeActivity.class);
							// The DISC page receives the child's action model from tree key 9 and,
							// as fatherResult, the isYX value of smallTipsDAO.
							intent.putExtra("result", tree.get(9));
							intent.putExtra("fatherResult",
									smallTipsDAO.getIsYX());
							startActivity(intent);
						} else {
							getBGetXXAndGT();
						}
					}
					break;

				// Only tags 1 to 9 are created, so no other value reaches this switch.
				default:
					break;
				}
			}
		}
	};

}
