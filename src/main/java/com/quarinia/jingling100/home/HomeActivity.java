/*
 * Runs the app's main screen: a four-page ViewPager with tab labels, a left slide-out menu showing
 * the selected child's test scores and up to five child slots, and a right menu of account links.
 * Network methods post a request through HttpUtils, parse the JSON reply into fields such as
 * leftBabyInfoDAO, mBabyCeshiDAO and otherBabyInfoDAOs, then send a Message whose what code picks
 * the UI update in handler. Child data is shared through static fields, the SHAREPREFEREN_RECORD
 * preferences and the Contents flags, so other screens read what this class last stored. initView
 * must run before anything else because it creates preferenceUtil and empty data objects, and
 * addBabyInfo must run before any code that touches the ll_otherBaby slots. Extras passed to
 * onNewIntent (pay, pays, rest, test) trigger reloads that end in the handler's
 * LEFT_BABY_INFO_FROM_PAY and GET_NETWAVE_DATE branches.
 */
package com.quarinia.jingling100.home;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.aboutspirit.AboutSpiritActivity;
import com.quarinia.jingling100.aboutspirit.AppUpdate;
import com.quarinia.jingling100.activity.concern.ConcernActivity;
import com.quarinia.jingling100.addchild.AddChildMessageActivity;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.collect.CollectActivity;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.down.DownLoadActivity;
import com.quarinia.jingling100.familyeducation.CheckCourseActivity;
import com.quarinia.jingling100.familyeducation.FamilyEducationOrderActivity;
import com.quarinia.jingling100.feedback.FeedBackActivity;
import com.quarinia.jingling100.homefragment.CaseFragment;
import com.quarinia.jingling100.homefragment.FindFragment;
import com.quarinia.jingling100.homefragment.HomePageFragment;
import com.quarinia.jingling100.homefragment.SpiritFragment;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.login.LoginActivity;
import com.quarinia.jingling100.message.Messageactivity;
import com.quarinia.jingling100.model.BabyCeshiDAO;
import com.quarinia.jingling100.model.GetUserMesType;
import com.quarinia.jingling100.model.GetUserMesTypeBean;
import com.quarinia.jingling100.model.LeftBabyInfoDAO;
import com.quarinia.jingling100.model.OtherBabyInfoDAO;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.TaskNumDAO;
import com.quarinia.jingling100.model.TestResultInfo;
import com.quarinia.jingling100.model.TestResultList;
import com.quarinia.jingling100.modify.ModifyActivity;
import com.quarinia.jingling100.ordercase.OrderCaseActivity;
import com.quarinia.jingling100.set.SetActivity;
import com.quarinia.jingling100.special.residemenu.ResideMenu;
import com.quarinia.jingling100.test.GanTongActivity;
import com.quarinia.jingling100.test.QinZiActivity;
import com.quarinia.jingling100.test.QingXuActivity;
import com.quarinia.jingling100.test.TestResultPicUtil;
import com.quarinia.jingling100.todaytask.TodayTaskActivity;
import com.quarinia.jingling100.updateapk.UpdateService;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.user.UserPersonalDetailActivity;
import com.quarinia.jingling100.utils.AgeUtil;
import com.quarinia.jingling100.utils.DatePickerDialog;
import com.quarinia.jingling100.utils.FileUtils;
import com.quarinia.jingling100.utils.GetAgeByBirthday;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.ImageUtils;
import com.quarinia.jingling100.utils.JsonData;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.SpiritTreeUtil;
import com.quarinia.jingling100.utils.UpdateDialogShow;
import com.quarinia.jingling100.utils.Util;
import com.quarinia.jingling100.view.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppressed lint check concerns the anonymous inner Handler subclass bound to this activity.
 * Implementing OnClickListener lets one onClick switch serve the tabs, both side menus and the
 * bottom task bar.
 */
@SuppressLint("HandlerLeak")
public class HomeActivity extends BaseFragmentActivity implements	OnClickListener {

	private BaseApplication application;

	/**
	 * Built in setUpMenu; dispatchTouchEvent and the ll_closeResidle listener both route touches
	 * through it, so it must exist before the first touch arrives.
	 */
	private ResideMenu resideMenu;
	private LinearLayout home;
	private LinearLayout question;
	private ImageView right;
	/**
	 * Badge holding the summed task count; setTodayTaskNum shows it, while addTaskStatusInfo and
	 * onResume hide it.
	 */
	TextView tv_count;
	LinearLayout ll_count;
	

	public static BabyCeshiDAO mBabyCeshiDAO; //最新一次测试的数据

	
	/**
	 * Mirrors preferenceUtil.setisPurchase; both are written together by the COURSE_IS_BUY and
	 * COURSE_IS_NOT_BUY handler branches, so other classes can read either one.
	 */
	public static boolean isPurchase = false;
	/**
	 * Replaced wholesale by each LeftBabyInfo and ClickBabyInfo reply; initView first sets an
	 * empty instance so its getters can be called before any reply arrives.
	 */
	public static LeftBabyInfoDAO leftBabyInfoDAO;
	/**
	 * Cleared and refilled from the otherBabyInfo array of each LeftBabyInfo reply. Entry i is
	 * shown in side-menu slot i + 2, and a size of 4 disables the add button.
	 */
	private List<OtherBabyInfoDAO> otherBabyInfoDAOs;
	private static BabyCeshiDAO previousBabyCeshiDAO; //用户上次测试的数据
	/**
	 * Returns the static test data as last assigned by a reply or by getNetaveDate, or the empty
	 * instance from initView if no reply has come yet.
	 */
	public static BabyCeshiDAO getCeshi(){
		return mBabyCeshiDAO;
	}
	
	/**
	 * Filled only by getPreviousTest when its reply carries at least one entry; otherwise it stays
	 * the empty object created in initView.
	 */
	public static BabyCeshiDAO getPrevious(){
		return previousBabyCeshiDAO;
	}
	
	private static final String TAG = "HomeActivity";
	private ViewPager viewPager;
	private TextView tv_shouye, tv_nuomishu, tv_anli, tv_faxian;
	/**
	 * Order is fixed by addFragment; index i here matches tab label i in textViewList and the
	 * position values set in onClick.
	 */
	private List<Fragment> contentFragments;
	private FragmentManager manager;
	private MyAdapter myAdapter;
	private List<Boolean> imageViewIsChoseList;
	private List<TextView> textViewList;
	private HomePageFragment fragment1;
	private SpiritFragment fragment2;
	private CaseFragment fragment3;
	/**
	 * Tab index 0 to 3 last chosen by a tab click; being static, it is shared by every instance of
	 * this activity.
	 */
	private static int position;
	private ImageView already_bought_scheme;
	
	private String GUID, UID;
	private RoundedImageView mImage;

	private LinearLayout ll_left;
	private Button add;

	private RatingBar mGantong;
	private RatingBar mJichu;
	private RatingBar mGuanjian;
	private RatingBar mZili;
	private RatingBar mShejiao;
	private RatingBar mPinge;


	private LinearLayout mShouciYindao;
	private ImageView logo;
	/**
	 * Message what codes sent by the network callbacks to handler. Codes 2, 3 and 8 have no names:
	 * 2 and 3 come from failed or rejected requests and 8 from a successful getPreviousTest, and
	 * the handler only logs them. ERROR is declared further down.
	 */
	private static final int GET_NETWAVE_DATE = 7;
	private static final int NO_ADD_BABI_GET_NETWAVE_DATE = 11;
	private static final int TASK_NUM = 4;
	private static final int LEFT_BABY_INFO = 1;
	private static final int LEFT_BABY_INFO_FROM_PAY = 12;
	private static final int COURSE_IS_BUY = 15;
	private static final int COURSE_IS_NOT_BUY = 16;
	private static final int GET_MESSAGE_LIST = 17;
	private static final int APP_UPDATE =18;
	private TextView mRelative;
	private TextView mBehavior;
	private TextView mAge;
	private TextView mChildName;
	private ImageView mMood;
	private TextView mTextView_bottom_num1;
	private TextView mTextView_bottom_num2;
	private SharePreferenceUtil preferenceUtil;
	private LinearLayout ll_closeResidle;
	/**
	 * Set from the pay extra in onNewIntent. The LEFT_BABY_INFO and GET_NETWAVE_DATE branches read
	 * it to decide whether to reselect a child or open CourseCreatTipActivity, and set it back to
	 * false once that tip path has run.
	 */
	private boolean pay;

	

	/**
	 * Runs on the main thread; the first line closes the progress dialog, so any reply, even an
	 * error or a code with no case, dismisses the spinner a request opened.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case LEFT_BABY_INFO:
				Log.i(TAG, "1");
				//其他宝宝已满4个时禁用添加按钮
				if (otherBabyInfoDAOs.size() > 0
						&& otherBabyInfoDAOs.size() == 4) {
					// Four other children plus the main child fill all five side-menu slots, so
					// adding is switched off here.
					add.setTextColor(Color.GRAY);
					add.setEnabled(false);
					add.invalidate();
				}
				//显示有没有购买课程
				if("-3".equals(mBabyCeshiDAO.getTuino())){
					// equals is called on the literal, so a null tuino simply leaves IS_BUY_COURSE
					// false; the same test is repeated in the GET_NETWAVE_DATE and
					// LEFT_BABY_INFO_FROM_PAY branches.
					Contents.IS_BUY_COURSE = true;
				}else{
					Contents.IS_BUY_COURSE = false;
				}
				//左侧的宝宝列表对象不为空
				if (leftBabyInfoDAO != null) {
					// Preferences are written first because addLeftBabyInfo reads the birthday
					// from preferences for its age check, and getNetaveDate and getPreviousTest
					// look up the baby id there.
					restoreTheBabyInfo();
					addLeftBabyInfo();//侧边菜单的设置以及课程的显示等
					addBabyInfo();//侧边具体的布置
					// addBabyInfo has just bound ll_otherBaby1, which is why this highlight comes
					// after it; slot 1 is the main child.
					ll_otherBaby1.setBackgroundResource(R.drawable.leftmenu_head_2);
					getTodayNotviewtasknum(leftBabyInfoDAO.getBabyId());
					getuserstudycoursegrouplist();//获取试听课程列表
					
					// With other children present, the view switches to the last entry of
					// otherBabyInfoDAOs and pay stays set until the GET_NETWAVE_DATE branch
					// consumes it; with none, the tree marks are filled for the main child and the
					// course tip opens unless isCourseSkip was passed.
					if (pay) {
						if (otherBabyInfoDAOs.size() > 0) 
						{
							Log.i(TAG, "------------------first--------");
							clickBabyInfo(BaseApplication
									.getInstance()
									.getSpUtil(
											Contents.SHAREPREFEREN_RECORD)
									.getGUID(),
									BaseApplication
											.getInstance()
											.getSpUtil(
													Contents.SHAREPREFEREN_RECORD)
											.getUID(),
									otherBabyInfoDAOs.get(
											otherBabyInfoDAOs.size() - 1)
											.getId());
						} else {
							 setTheMark();
							if(!isCourseSkip){
								startActivity(new Intent(HomeActivity.this,CourseCreatTipActivity.class));
							}
							pay = false;
						}
					}
				}
				//首页已显示时刷新数据
				if (fragment1.isResumed()) {
					// fragment1 is created in addFragment; the isResumed check keeps updateTheData
					// from running while the home page fragment is not resumed.
					fragment1.updateTheData();
				}
				break;
			// Codes 2 and 3 are sent for failed requests or non-zero statuses; they are only
			// logged here, so the user sees nothing for them.
			case 2:
				Log.i(TAG, "2");
				break;
			case 3:
				Log.i(TAG, "3");
				break;
			// getTodayNotviewtasknum has already replaced taskNumDAO before sending this code, so
			// addTaskStatusInfo shows the new counts.
			case TASK_NUM://获取今日任务成功
				Log.i(TAG, "4");
				addTaskStatusInfo();
				break;
			// Sent by clickBabyInfo after a child switch; leftBabyInfoDAO and mBabyCeshiDAO
			// already hold the newly selected child, so the preferences are rewritten before the
			// home page and side menu redraw.
			case GET_NETWAVE_DATE://切换宝宝成功
				if("-3".equals(mBabyCeshiDAO.getTuino())){
					Contents.IS_BUY_COURSE = true;
				}else{
					Contents.IS_BUY_COURSE = false;
				}
				Log.i(TAG, "7");
				restoreTheBabyInfo();
				fragment1.updateTheData();
				Log.i("首页", "-----------切换宝宝------>>" + preferenceUtil.getBabyId());
				addLeftBabyInfo();
				// The rest runs only when the stored course flag is "0". If the test set is
				// incomplete and Contents.isback is false, judgeIsTest opens the next test screen;
				// otherwise the course list and task count are refreshed and a pending pay flag
				// opens the course tip once, then is cleared.
				if ("0".equals(preferenceUtil.getIsOverTheCourse())) {
					if (judgeIsTest_purchase(mBabyCeshiDAO)) {
						if (!Contents.isback) {
							judgeIsTest();
						}
					} else {
						getuserstudycoursegrouplist();
						getTodayNotviewtasknum(BaseApplication.getInstance()
								.getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyId());
						if (pay) {
							if (!isCourseSkip) {
								setTheMark();
								startActivity(new Intent(HomeActivity.this,CourseCreatTipActivity.class));
							}
							pay = false;
						}
					}
				}
				break;
			case 8:
				Log.i(TAG, "8");
				break;
			// Sent by getLeftBabyInfo_pay, which onNewIntent calls after the pay, pays or rest
			// extras.
			case LEFT_BABY_INFO_FROM_PAY://得到孩子的数据成功
				Log.i(TAG, "12");

				//左侧的宝宝列表对象不为空
				if (leftBabyInfoDAO != null) {
					if("-3".equals(mBabyCeshiDAO.getTuino())){
						Contents.IS_BUY_COURSE = true;
					}else{
						Contents.IS_BUY_COURSE = false;
					}
					//其他宝宝已满4个时禁用添加按钮
					if (otherBabyInfoDAOs.size() > 0
							&& otherBabyInfoDAOs.size() == 4) {
						add.setTextColor(Color.GRAY);
						add.setEnabled(false);
						add.invalidate();
					}
					//侧边具体的布置
					addBabyInfo();
					//判断是否有其他宝宝是正在试听课的宝宝
					getuserstudycoursegrouplist();
					
					//调用界面宝宝切换的相关布置
					if (pay||rest) {
						// When pay or rest is set, the child stored in preferences is selected
						// again. Example: if its id equals the id at otherBabyInfoDAOs index 2,
						// pos + 1 is 3 and ll_otherBaby4 is highlighted before clickBabyInfo
						// reloads that child.
						if (otherBabyInfoDAOs.size() > 0) {
							//统一把未选中的图片置为白色
							resetBackground();
							boolean flag_baby = false;
							for (OtherBabyInfoDAO bid : otherBabyInfoDAOs){//查看当前宝宝是否在其他宝宝列表里
								if (BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyId().equals(bid.getId())){			
									flag_baby = true;
									int pos = otherBabyInfoDAOs.indexOf(bid);
									switch(pos+1){
									case 1:
										ll_otherBaby2.setBackgroundResource(R.drawable.leftmenu_head_2);
										break;
									case 2:
										ll_otherBaby3.setBackgroundResource(R.drawable.leftmenu_head_2);
										break;
									case 3:
										ll_otherBaby4.setBackgroundResource(R.drawable.leftmenu_head_2);
										break;
									case 4:
										ll_otherBaby5.setBackgroundResource(R.drawable.leftmenu_head_2);
										break;
									}
									Log.i(TAG, "-----------12------other--");
									clickBabyInfo(BaseApplication.getInstance()
											.getSpUtil(Contents.SHAREPREFEREN_RECORD).getGUID(),
											BaseApplication.getInstance()
											.getSpUtil(Contents.SHAREPREFEREN_RECORD).getUID(),
											BaseApplication.getInstance()
											.getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyId());
									// Leaves the for loop at the first match, so a repeated id
									// later in the list is not used.
									break;

								}
							}
							//当前宝宝不在其他宝宝列表里，即为主宝宝
							if (!flag_baby) {
								Log.i(TAG, "-----------12------mainbaby--");
								clickBabyInfo(BaseApplication
										.getInstance()
										.getSpUtil(
												Contents.SHAREPREFEREN_RECORD)
										.getGUID(),
										BaseApplication
												.getInstance()
												.getSpUtil(
														Contents.SHAREPREFEREN_RECORD)
												.getUID(),
										BaseApplication
												.getInstance()
												.getSpUtil(
														Contents.SHAREPREFEREN_RECORD)
												.getBabyId()
												);
								ll_otherBaby1.setBackgroundResource(R.drawable.leftmenu_head_2);
								// Only this main-child branch fills the tree marks; the
								// other-child branch above and the no-other-children branch below
								// leave them as they are here.
								setTheMark();
								
							}
						} else {
							// With an empty list the stored child can only be the main child, so
							// it is reloaded and slot 1 highlighted without a search.
							Log.i(TAG, "-----------12------noother--");
							clickBabyInfo(BaseApplication
									.getInstance()
									.getSpUtil(
											Contents.SHAREPREFEREN_RECORD)
									.getGUID(),
									BaseApplication
											.getInstance()
											.getSpUtil(
													Contents.SHAREPREFEREN_RECORD)
											.getUID(),
											BaseApplication
											.getInstance()
											.getSpUtil(
													Contents.SHAREPREFEREN_RECORD)
											.getBabyId()
												);
							ll_otherBaby1.setBackgroundResource(R.drawable.leftmenu_head_2);
							
						}
					}
				}
				//首页已显示时刷新数据
				if(fragment1.isResumed()){
					
					fragment1.updateTheData();
				}
				break;
				
				
				
			// isPurchase and the preference are updated together, then the bottom task bar is
			// redrawn from the current test data.
			case COURSE_IS_BUY://有正在学习的课程
				Log.i(TAG, "15");
				isPurchase = true;
				preferenceUtil.setisPurchase(true);
				addTaskStatusInfo();
				break;
			case COURSE_IS_NOT_BUY://没有正在学习的课程
				Log.i(TAG, "16");
				preferenceUtil.setisPurchase(false);
				isPurchase = false;
				addTaskStatusInfo();
				break;
			// msg_count was summed by getMessageList before this code was sent; a positive total
			// shows the count in the right menu plus the tip dot, zero hides both.
			case GET_MESSAGE_LIST://消息
				Log.i(TAG, "17");
				Log.i(TAG, "---------msg_count------->>" + msg_count);
				if (msg_count > 0) {
					msg_tv_count.setText(msg_count + "");
					msg_ll_count.setVisibility(View.VISIBLE);
					iv_message_tip.setVisibility(View.VISIBLE);
				} else {
					msg_tv_count.setText("");
					msg_ll_count.setVisibility(View.INVISIBLE);
					iv_message_tip.setVisibility(View.INVISIBLE);
				}
				break;
			// Sent when the account has no child yet; showDialog opens AddChildTipActivity.
			case NO_ADD_BABI_GET_NETWAVE_DATE:
				Log.i(TAG, "11");
				showDialog();
				break;
			
			// appUpdate keeps its earlier value when the reply had an empty data array, so the
			// check below uses whatever update record was last parsed.
			case APP_UPDATE://更新版本相关
				Log.i(TAG, "appUpdate" + appUpdate);
				if (appUpdate != null) {
					Log.i(TAG, "0000000000000000000000");
					Log.i(TAG, "BaseApplication.localVersion:" + BaseApplication.localVersion);

					// updNo must be a decimal integer string or parseLong throws. Example:
					// localVersion 12 and updNo "13" with isUpdate false opens the update dialog;
					// with isUpdate true nothing is shown.
					Long serverVersion = Long
							.parseLong(appUpdate.getUpdNo());
					//判断下载
					Log.i(TAG, "preferenceUtil.isUpdate()"
							+ preferenceUtil.isUpdate());
					Log.i(TAG, "serverVersion:" + serverVersion);
					if (BaseApplication.localVersion < serverVersion
							&& !preferenceUtil.isUpdate()) {
					
						update(appUpdate.getUpdDetails(),
								appUpdate.getUpFile());

					}
				}
				break;
			// ERROR is sent only by getLeftBabyInfo and getLeftBabyInfo_pay when NetStateUtils
			// reports no connection.
			case ERROR:
				Util.showToast(HomeActivity.this, "网络异常");
				
				break;
			default:
				break;
			}
		}
	};
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Looks for the process whose name equals this package; the result is true only when that
	 * entry's importance is IMPORTANCE_BACKGROUND, and false when no entry matches.
	 */
	public static boolean isBackground(Context context) {
		boolean result = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					result = true;
				}
				break;
			}
		}
		return result;
	}
	/**
	 * Set true in onResume; the connectivity receiver checks it so a network change before the
	 * first resume does not start a reload.
	 */
	private boolean isResume = false;
	/**
	 * Read from the isCourseSkip extra in onNewIntent; when true, the handler skips opening
	 * CourseCreatTipActivity.
	 */
	private boolean isCourseSkip = false;

	/**
	 * Fills tree slots 0, 1, 3, 8, 7, 4, 6 and 5 from the latest test. Slot 2 is not written
	 * here. This needs leftBabyInfoDAO.getActionModel() to have at least one character, or
	 * substring throws.
	 */
	private void setTheMark() {
		// The array is shared through the application, so these puts overwrite key 0 that
		// judgeIsTest may have cached, while key 2, cached there from the second test, is kept.
		SparseIntArray array = BaseApplication.getInstance().getTreeResult();
		//情绪
		array.put(0, SpiritTreeUtil.getqingxu(mBabyCeshiDAO.getQx()));
		//disc
		array.put(1, SpiritTreeUtil.getDISCPic(leftBabyInfoDAO.getActionModel()
				.substring(0, 1)));
		//亲子关系
		array.put(3, SpiritTreeUtil.getqinzi(mBabyCeshiDAO.getJt(),mBabyCeshiDAO.getGtPoint()));
		//基本习惯
		array.put(8, SpiritTreeUtil.getjiben(mBabyCeshiDAO.getXxPoint()));
		//关键习惯
		array.put(7, SpiritTreeUtil.getguanjian(mBabyCeshiDAO.getGjPoint()));
		//自理
		array.put(4, SpiritTreeUtil.getZiLi(mBabyCeshiDAO.getZlPoint()));
		//评格
		array.put(6, SpiritTreeUtil.getpinge(mBabyCeshiDAO.getPgPoint()));
		//社交
		array.put(5, SpiritTreeUtil.getshejiao(mBabyCeshiDAO.getSjPoint()));
	}

	/**
	 * 根据情绪测试结果显示天气图标
	 */
	public void setEmotion(String emotion) {
		// emotion must be non-null since equals is called on it; addLeftBabyInfo only calls this
		// after checking. A value matching none of the four labels leaves the previous image in
		// place.
		Log.i("首页", "---------情绪-------->>" + emotion);
		if (emotion.equals("晴天")) {
			mMood.setImageResource(R.drawable.barometer_mood1);
		} else if (emotion.equals("阴天")) {
			mMood.setImageResource(R.drawable.barometer_mood2);
		} else if (emotion.equals("暴风雨")) {
			mMood.setImageResource(R.drawable.barometer_mood4);
		} else if (emotion.equals("雷阵雨")) {
			mMood.setImageResource(R.drawable.barometer_mood3);
		}
	}

	/**
	 * 保存当前宝宝的信息
	 */
	private void restoreTheBabyInfo() {
		// Copies every child field that other code reads back from preferences; the handler calls
		// this before addLeftBabyInfo because later steps read the baby id and birthday from
		// preferences.
		preferenceUtil.setBabyHeadImage(leftBabyInfoDAO.getBabypath());
		preferenceUtil.setBabyNickName(leftBabyInfoDAO.getNickName());
		preferenceUtil.setBabyBirthday(leftBabyInfoDAO.getBirthDay());
		preferenceUtil.setBabyBehaviorType(leftBabyInfoDAO.getActionModel());
		preferenceUtil.setBabyBloodModel(leftBabyInfoDAO.getBloodType());
		preferenceUtil.setBabyId(leftBabyInfoDAO.getBabyId());
		preferenceUtil.setBabySex(leftBabyInfoDAO.getSex());
		preferenceUtil.setBabyDependent(leftBabyInfoDAO.getUserType());
		preferenceUtil.setIsOverTheCourse(leftBabyInfoDAO.getIsOk());
	}

	/**
	 * Must be the first setup step in onCreate: preferenceUtil is assigned here, and the empty
	 * data objects keep the getters used by the handler and onResume from hitting null before the
	 * first reply.
	 */
	private void initView() {
		mTextView_bottom_num1 = (TextView) findViewById(R.id.home_bottom_task_course_num);
		mTextView_bottom_num2 = (TextView) findViewById(R.id.home_bottom_task_num);
		preferenceUtil = application
				.getSpUtil(Contents.SHAREPREFEREN_RECORD);
		taskNumDAO = new TaskNumDAO();
		today_task = (TextView) findViewById(R.id.today_task);
		// These replace the static objects, so another screen reading getCeshi right after a new
		// HomeActivity is created gets empty data until a reply arrives.
		leftBabyInfoDAO = new LeftBabyInfoDAO();
		otherBabyInfoDAOs = new ArrayList<OtherBabyInfoDAO>();
		mBabyCeshiDAO = new BabyCeshiDAO();
		previousBabyCeshiDAO = new BabyCeshiDAO();

		home = (LinearLayout) findViewById(R.id.home);
		

		ll_count = (LinearLayout) findViewById(R.id.ll_count_home);
		tv_count = (TextView) findViewById(R.id.tv_count_home);
		

		viewPager = (ViewPager) findViewById(R.id.container);
		tv_shouye = (TextView) findViewById(R.id.tv_shouye);
		tv_nuomishu = (TextView) findViewById(R.id.tv_nuomishu);
		tv_anli = (TextView) findViewById(R.id.tv_anli);
		tv_faxian = (TextView) findViewById(R.id.tv_faxian);
		ll_left = (LinearLayout) findViewById(R.id.home_left);
		headImage = (ImageView) findViewById(R.id.home_left_headImage);

		logo = (ImageView) findViewById(R.id.logo);
		logo.setOnClickListener(this);

		question = (LinearLayout) findViewById(R.id.search);// 问题咨询

		right = (ImageView) findViewById(R.id.home_right);

		ll_left.setOnClickListener(this);
		question.setOnClickListener(this);
		right.setOnClickListener(this);

		// Parallel to textViewList: entry i true marks tab i as selected. Tab 0 starts selected to
		// match the ViewPager's first page.
		imageViewIsChoseList = new ArrayList<Boolean>();
		textViewList = new ArrayList<TextView>();

		imageViewIsChoseList.add(true);
		imageViewIsChoseList.add(false);
		imageViewIsChoseList.add(false);
		imageViewIsChoseList.add(false);

		textViewList.add(tv_shouye);
		textViewList.add(tv_nuomishu);
		textViewList.add(tv_anli);
		textViewList.add(tv_faxian);

		tv_shouye.setOnClickListener(this);
		tv_nuomishu.setOnClickListener(this);
		tv_anli.setOnClickListener(this);
		tv_faxian.setOnClickListener(this);
		already_bought_scheme = (ImageView) findViewById(R.id.already_bought_scheme);
		already_bought_scheme.setOnClickListener(this);
		ll_today_task = (LinearLayout) findViewById(R.id.ll_today_task);
		ll_today_task.setOnClickListener(this);
		
		ll_closeResidle = (LinearLayout) findViewById(R.id.ll_closeResidle);
		// While a side menu is open, every touch on this overlay is consumed: ACTION_DOWN closes
		// the menu and hover moves are passed to it. With the menu closed, false is returned so
		// touches reach the views beneath.
		ll_closeResidle.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(resideMenu.isOpened()){
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						resideMenu.closeMenu();
					}else if(event.getAction() == MotionEvent.ACTION_HOVER_MOVE){
						resideMenu.onInterceptTouchEvent(event);
					}
					return true;
				}
				return false;
			}
		});
		
		iv_message_tip = (ImageView) findViewById(R.id.iv_message_tip);
		mShouciYindao = (LinearLayout) findViewById(R.id.shouciyindaotu);
	}

	private static final int ERROR = 110;
	private ImageView iv_message_tip;
	/**
	 * Unread message total summed by getMessageList and read by the GET_MESSAGE_LIST branch and
	 * the message click.
	 */
	private int msg_count;
	LinearLayout msg_ll_count;
	TextView msg_tv_count;
	
	/**
	 * Order matters: initView creates preferenceUtil used by setIsLoginView, setUpMenu binds the
	 * add button and message badge views that handler writes, and addFragment creates fragment1
	 * before any handler message can run, since messages queue on the main thread until onCreate
	 * returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = BaseApplication.getInstance();
		setContentView(R.layout.activity_home);
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// The reload runs only when a network is active and available, the app is not in
				// the background, and onResume has run at least once.
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				
					ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
					if (mNetworkInfo != null && mNetworkInfo.isAvailable() && !isBackground(HomeActivity.this)) {
						if(isResume){
							setIsLoginView();
						}
					}
				}
				
			}
		};
		
		// Any broadcast with the com.push.message action shows the message tip dot; the action
		// check only controls the log line.
		messageBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				iv_message_tip.setVisibility(View.VISIBLE);
				if(intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")){
					Log.i(TAG, "----------------------messageBroadcastReceiver----------===");
				}
			}
		};
		initView();
		setUpMenu();
		setIsLoginView();
		addFragment();

		// Both receivers are registered here and unregistered in onDestroy, tying them to this
		// activity's lifetime.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(broadcastReceiver, mFilter);
		
		IntentFilter mFilter1 = new IntentFilter();
		mFilter1.addAction("com.push.message");
		registerReceiver(messageBroadcastReceiver, mFilter1);

	}
	//回调监听事件
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult");
		switch (requestCode) {
		// Case 100 has no break, so a RESULT_OK for request 100 also refreshes fragment1 through
		// the 101 branch. Request 101 is used by every login launch in onClick.
		case 100:
			if (resultCode == RESULT_OK) {// 说明有数据返回//更新成长树的赞
				fragment3.updateTheZan();
			}
		case 101://更新首页数据，登录
			if (resultCode == RESULT_OK) {// 说明有数据返回
				fragment1.updateTheData();
			}
			
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private LinearLayout ll_today_task;
	private TaskNumDAO taskNumDAO;
	private ImageView headImage;
	private LinearLayout ll_name;
	private LinearLayout ll_otherBaby1;
	private LinearLayout ll_otherBaby2;
	private LinearLayout ll_otherBaby3;

	private LinearLayout ll_otherBaby4;
	private LinearLayout ll_otherBaby5;

	private RoundedImageView otherBaby1;

	private RoundedImageView otherBaby2;

	private RoundedImageView otherBaby3;

	private RoundedImageView otherBaby4;

	private RoundedImageView otherBaby5;

	private TextView tv_otherBaby1;

	private TextView tv_otherBaby2;

	private TextView tv_otherBaby3;

	private TextView tv_otherBaby4;

	private TextView tv_otherBaby5;
	private TextView nickName;
	/**
	 * Set by the AppUpdate reply and read by the APP_UPDATE branch of handler.
	 */
	private AppUpdate appUpdate;
	
	private TextView today_task;

	private BroadcastReceiver messageBroadcastReceiver;

	public ResideMenu getResideMenu() {
		return resideMenu;
	}

	public void addFragment() {
		// List order defines the tab indices: 0 HomePageFragment, 1 SpiritFragment, 2
		// CaseFragment, 3 FindFragment, matching the order of textViewList.
		contentFragments = new ArrayList<Fragment>();
		manager = getSupportFragmentManager();
		fragment1 = new HomePageFragment();
		fragment2 = new SpiritFragment();
		fragment3 = new CaseFragment();
		FindFragment fragment4 = new FindFragment();
		contentFragments.add(fragment1);
		contentFragments.add(fragment2);
		contentFragments.add(fragment3);
		contentFragments.add(fragment4);
		myAdapter = new MyAdapter(manager);

		viewPager.setAdapter(myAdapter);
		// With four pages a limit of 3 keeps every page alive, so fragment1 and fragment3 survive
		// tab changes and can be updated from handler and onActivityResult.
		viewPager.setOffscreenPageLimit(3);
		// 监听后的具体处理
		viewPager.setOnPageChangeListener(myAdapter);
	}

	/**
	 * Does nothing when the page is already shown. Otherwise the ViewPager moves and the labels
	 * are restyled: the previously selected tab goes gray (102, 102, 102) and is marked false, the
	 * new tab turns red at size 20.
	 */
	public void setCurrentView(int itemPostion) {
		if (viewPager.getCurrentItem() != itemPostion) {
			viewPager.setCurrentItem(itemPostion);

			for (int i = 0; i < imageViewIsChoseList.size(); i++) {
				if (imageViewIsChoseList.get(i) == true) {
					textViewList.get(i).setTextColor(Color.rgb(102, 102, 102));
					textViewList.get(itemPostion).setTextSize(18);
					imageViewIsChoseList.set(i, false);
				}
			}

			imageViewIsChoseList.set(itemPostion, true);
			textViewList.get(itemPostion).setTextColor(Color.RED);
			textViewList.get(itemPostion).setTextSize(20);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The side menu sees every touch first; normal dispatch runs only when
		// onInterceptTouchEvent returns false.
		return resideMenu.onInterceptTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

	private void setUpMenu() {
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.home_background);
		resideMenu.attachToActivity(this);// 添加到绑定到HomeActivity
		// 添加被屏蔽的view
		resideMenu.addIgnoredView(home);

		// 加载左侧边目录
		View leftView = LayoutInflater.from(this).inflate(R.layout.activity_home_left, null);
		// 加载右侧边目录
		View rightView = LayoutInflater.from(this).inflate(R.layout.activity_home_right, null);
		// 为菜单添加点击事件
		leftViewClick(leftView);
		// Both click binders run before the views are added: leftViewClick stores the add button
		// and rightViewClick the message badge views that handler updates later.
		rightViewClick(rightView);
		// 开始显示菜单
		resideMenu.addMenuView(rightView, ResideMenu.DIRECTION_RIGHT);
		resideMenu.addMenuView(leftView, ResideMenu.DIRECTION_LEFT);

	}

	/**
	 * 显示左侧娃的相关信息
	 */
	private void addLeftBabyInfo() {
		Log.i(TAG, "--------addLeftBabyInfo------>>" + mBabyCeshiDAO);
		// When the latest reply had no emotion result, or isOk is "1", the scores are refilled
		// from the locally stored test file via getNetaveDate before anything is drawn.
		if (TextUtils.isEmpty(mBabyCeshiDAO.getQx())
				|| "1".equals(leftBabyInfoDAO.getIsOk())) {
			getNetaveDate();//获取娃最新的的心理测评数据
			Log.i("The course is over?", "--------addLeftBabyInfo------>>"
					+ mBabyCeshiDAO);
		}
		addTaskStatusInfo();//调用今日任务的方法
		getPreviousTest();//获取上一次心理测评的成绩
		
		// fragment2 is null only before addFragment has run.
		if (fragment2 != null) {
			 fragment2.initView();
		}
		Log.i(TAG, "leftBabyInfoDAO : " + leftBabyInfoDAO.toString());
		//顺产和剖腹产标识
		if (leftBabyInfoDAO.getProduceType().equals("1")) {
			// getProduceType must be non-null; "1" stores this delivery label and any other value
			// the one in the else branch.
			preferenceUtil.setBabyProType("顺产");
		} else {
			preferenceUtil.setBabyProType("剖宫产");
		}
		//设置左侧娃相关数据
		mImage = (RoundedImageView) findViewById(R.id.home_left_headImage);
		// Views are looked up on every call; both images load URLPath.CaseImage plus the stored
		// path and fall back to R.drawable.login_logo.
		ImageUtils.getInstance(HomeActivity.this).getImage(mImage,URLPath.CaseImage + leftBabyInfoDAO.getBabypath(),R.drawable.login_logo);
		ImageUtils.getInstance(HomeActivity.this).getImage(headImage,URLPath.CaseImage + leftBabyInfoDAO.getBabypath(),R.drawable.login_logo);
		mChildName = (TextView) findViewById(R.id.textView1);
		nickName = (TextView) findViewById(R.id.home_left_text);

		mChildName.setText("乳　　名：" + leftBabyInfoDAO.getNickName());
		nickName.setText(leftBabyInfoDAO.getNickName());
		mAge = (TextView) findViewById(R.id.textView2);
		mAge.setText("年　　龄：" + GetAgeByBirthday.getAge(leftBabyInfoDAO.getBirthDay()));
		mBehavior = (TextView) findViewById(R.id.textView3);
		mBehavior.setText("行为模式：" + leftBabyInfoDAO.getActionModel() + "型");
		mRelative = (TextView) findViewById(R.id.textView4);
		if (!TextUtils.isEmpty(mBabyCeshiDAO.getJt())) {
			mRelative.setText("亲子关系：" + mBabyCeshiDAO.getJt());
		} else {
			mRelative.setText("亲子关系：");
		}
		mMood = (ImageView) findViewById(R.id.imageView1);

		// A null or empty emotion clears the mood icon instead of keeping the previous child's.
		if (mBabyCeshiDAO.getQx() == null
				|| mBabyCeshiDAO.getQx().equals("")) {
			mMood.setImageDrawable(null);
		} else {
			setEmotion(mBabyCeshiDAO.getQx());
		}
		mGantong = (RatingBar) findViewById(R.id.ratingBar1);
		// Ratings come from numeric strings via Float.parseFloat, e.g. "3.5" gives three and a
		// half stars; an empty string skips the call and leaves the previous child's rating
		// showing.
		if (!TextUtils.isEmpty(mBabyCeshiDAO.getGtPoint()))
			mGantong.setRating(Float.parseFloat(mBabyCeshiDAO.getGtPoint()));
		mJichu = (RatingBar) findViewById(R.id.ratingBar2);
		if (!TextUtils.isEmpty(mBabyCeshiDAO.getXxPoint()))
			mJichu.setRating(Float.parseFloat(mBabyCeshiDAO.getXxPoint()));

		View ll_gj = (View) findViewById(R.id.ll_gj);
		// The age comes from the birthday in preferences, written by restoreTheBabyInfo. Example:
		// a child of 50 months shows the key-habit row and its rating; at 47 months the row is
		// hidden.
		if(AgeUtil.getMonth(BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyBirthday())>=48){
			ll_gj.setVisibility(View.VISIBLE);
			mGuanjian = (RatingBar) findViewById(R.id.ratingBar3);
			if (!TextUtils.isEmpty(mBabyCeshiDAO.getGjPoint()))
				mGuanjian.setRating(Float.parseFloat(mBabyCeshiDAO.getGjPoint()));
		}else{
			ll_gj.setVisibility(View.GONE);
		}
		

		mZili = (RatingBar) findViewById(R.id.ratingBar4);
		if (!TextUtils.isEmpty(mBabyCeshiDAO.getZlPoint()))
			mZili.setRating(Float.parseFloat(mBabyCeshiDAO.getZlPoint()));

		
		mShejiao = (RatingBar) findViewById(R.id.ratingBar5);
		if (!TextUtils.isEmpty(mBabyCeshiDAO.getSjPoint()))
			mShejiao.setRating(Float.parseFloat(mBabyCeshiDAO.getSjPoint()));
		mPinge = (RatingBar) findViewById(R.id.ratingBar6);
		if (!TextUtils.isEmpty(mBabyCeshiDAO.getPgPoint()))
			mPinge.setRating(Float.parseFloat(mBabyCeshiDAO.getPgPoint()));
	}

	/**
	 * 初始默认的侧面第一个宝宝的相关信息
	 */
	private void initBabyInfo() {
		//设置左侧宝宝列表数据
		for (int i = 0; i < otherBabyInfoDAOs.size() + 1; i++) {
			// i runs from 0 to the number of other children. With no others only slot 1 is filled
			// and the loop breaks. Otherwise i = 0 fills slot 1 from mainBaby and each i from 1 to
			// 4 fills slot i + 1 from otherBabyInfoDAOs index i - 1; slots past the list are not
			// hidden here.
			if (otherBabyInfoDAOs == null || otherBabyInfoDAOs.size() == 0) {
				ll_name.setVisibility(View.VISIBLE);
				ll_otherBaby1.setVisibility(View.VISIBLE);
				tv_otherBaby1.setText(mainBaby.getNickName());
				ImageUtils.getInstance(HomeActivity.this).getImage(otherBaby1,URLPath.CaseImage + mainBaby.getBabypath(),R.drawable.login_logo);
				
				// Each slot listener clears Contents.isback, reloads that child through
				// clickBabyInfo, fetches its task count and moves the highlight to its own slot.
				otherBaby1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Contents.isback = false;
						clickBabyInfo(preferenceUtil.getGUID(),preferenceUtil.getUID(),mainBaby.getBabyId());
						getTodayNotviewtasknum(mainBaby.getBabyId());
						resetBackground();
						ll_otherBaby1.setBackgroundResource(R.drawable.leftmenu_head_2);
					}
				});
				break;
			} else {
				switch (i) {
				case 0:
					ll_name.setVisibility(View.VISIBLE);
					ll_otherBaby1.setVisibility(View.VISIBLE);
					tv_otherBaby1.setText(mainBaby.getNickName());
					ImageUtils.getInstance(HomeActivity.this).getImage(otherBaby1,URLPath.CaseImage + mainBaby.getBabypath(),R.drawable.login_logo);
					
					otherBaby1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Contents.isback = false;
							clickBabyInfo(preferenceUtil.getGUID(),preferenceUtil.getUID(),mainBaby.getBabyId());
							getTodayNotviewtasknum(mainBaby.getBabyId());
							resetBackground();
							ll_otherBaby1.setBackgroundResource(R.drawable.leftmenu_head_2);
						}
					});
					break;
				case 1:
					ll_otherBaby2.setVisibility(View.VISIBLE);
					tv_otherBaby2.setText(otherBabyInfoDAOs.get(0).getNickName());
					ImageUtils.getInstance(HomeActivity.this).getImage(otherBaby2,URLPath.CaseImage + otherBabyInfoDAOs.get(0).getBabypath(),R.drawable.login_logo);
					
					// The listener reads the list at click time, so it uses whichever child sits
					// at index 0 then, not when the listener was attached.
					otherBaby2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Contents.isback = false;
							clickBabyInfo(preferenceUtil.getGUID(),preferenceUtil.getUID(), otherBabyInfoDAOs.get(0).getId());
							getTodayNotviewtasknum(otherBabyInfoDAOs.get(0).getId());
							resetBackground();
							ll_otherBaby2.setBackgroundResource(R.drawable.leftmenu_head_2);
						}
					});
					break;
				case 2:
					ll_otherBaby3.setVisibility(View.VISIBLE);
					tv_otherBaby3.setText(otherBabyInfoDAOs.get(1).getNickName());
					ImageUtils.getInstance(HomeActivity.this).getImage(otherBaby3,URLPath.CaseImage + otherBabyInfoDAOs.get(1).getBabypath(),R.drawable.login_logo);
					
					otherBaby3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Contents.isback = false;
							clickBabyInfo(preferenceUtil.getGUID(),preferenceUtil.getUID(), otherBabyInfoDAOs.get(1).getId());
							getTodayNotviewtasknum(otherBabyInfoDAOs.get(1).getId());
							resetBackground();
							ll_otherBaby3.setBackgroundResource(R.drawable.leftmenu_head_2);
						}
					});
					break;
				case 3:
					ll_otherBaby4.setVisibility(View.VISIBLE);
					tv_otherBaby4.setText(otherBabyInfoDAOs.get(2).getNickName());
					ImageUtils.getInstance(HomeActivity.this).getImage(otherBaby4,URLPath.CaseImage + otherBabyInfoDAOs.get(2).getBabypath(),R.drawable.login_logo);
					
					otherBaby4.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Contents.isback = false;
							clickBabyInfo(preferenceUtil.getGUID(),preferenceUtil.getUID(), otherBabyInfoDAOs.get(2).getId());
							getTodayNotviewtasknum(otherBabyInfoDAOs.get(2).getId());
							resetBackground();
							ll_otherBaby4.setBackgroundResource(R.drawable.leftmenu_head_2);
						}
					});
					break;
				case 4:
					ll_otherBaby5.setVisibility(View.VISIBLE);
					tv_otherBaby5.setText(otherBabyInfoDAOs.get(3).getNickName());
					ImageUtils.getInstance(HomeActivity.this).getImage(otherBaby5,URLPath.CaseImage + otherBabyInfoDAOs.get(3).getBabypath(),R.drawable.login_logo);
					
					otherBaby5.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Contents.isback = false;
							clickBabyInfo(preferenceUtil.getGUID(),preferenceUtil.getUID(), otherBabyInfoDAOs.get(3).getId());
							getTodayNotviewtasknum(otherBabyInfoDAOs.get(3).getId());
							resetBackground();
							ll_otherBaby5.setBackgroundResource(R.drawable.leftmenu_head_2);
						}
					});
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 显示之前娃的相关信息
	 */
	private void addBabyInfo() {
		// Binds the five slot containers, images and names, then fills them; resetBackground and
		// the handler's slot highlights depend on these references, so this must run before them.
		ll_name = (LinearLayout) findViewById(R.id.ll_name);
		ll_otherBaby1 = (LinearLayout) findViewById(R.id.ll_otherBaby1);
		ll_otherBaby2 = (LinearLayout) findViewById(R.id.ll_otherBaby2);
		ll_otherBaby3 = (LinearLayout) findViewById(R.id.ll_otherBaby3);
		ll_otherBaby4 = (LinearLayout) findViewById(R.id.ll_otherBaby4);
		ll_otherBaby5 = (LinearLayout) findViewById(R.id.ll_otherBaby5);

		otherBaby1 = (RoundedImageView) findViewById(R.id.otherbaby1);
		otherBaby2 = (RoundedImageView) findViewById(R.id.otherbaby2);
		otherBaby3 = (RoundedImageView) findViewById(R.id.otherbaby3);
		otherBaby4 = (RoundedImageView) findViewById(R.id.otherbaby4);
		otherBaby5 = (RoundedImageView) findViewById(R.id.otherbaby5);

		tv_otherBaby1 = (TextView) findViewById(R.id.tv_otherbaby1);
		tv_otherBaby2 = (TextView) findViewById(R.id.tv_otherbaby2);
		tv_otherBaby3 = (TextView) findViewById(R.id.tv_otherbaby3);
		tv_otherBaby4 = (TextView) findViewById(R.id.tv_otherbaby4);
		tv_otherBaby5 = (TextView) findViewById(R.id.tv_otherbaby5);

		initBabyInfo();
	}

	/**
	 * 显示今日任务相关
	 */
	private void setTodayTaskNum() {
		// Both counts fall back to 0 when parseInt fails, and a null string also throws
		// NumberFormatException. Example: guTask "2" and feiTask "x" give num 2, so the badge
		// shows "2", the fixed-task line "+2" and the other line is hidden.
		int guding = 0;
		try{
			guding = Integer.parseInt(taskNumDAO.getGuTask());
			
		}catch(NumberFormatException e){
			
		}
		int feiguding = 0;
		try{
			feiguding = Integer.parseInt(taskNumDAO.getFeiTask());
		}catch(NumberFormatException e){
		}
		
		int num = guding + feiguding;
		
		if (num > 0) {
			//如果任务数量大于0
			tv_count.setText(num + "");
			((LinearLayout) findViewById(R.id.home_bottom_todaytask_reward)).setVisibility(View.VISIBLE);
			ll_count.setVisibility(View.VISIBLE);
			if(guding >0){
				mTextView_bottom_num2.setVisibility(View.VISIBLE);
				mTextView_bottom_num2.setText("+" + guding);
				
			}else{
				mTextView_bottom_num2.setVisibility(View.INVISIBLE);
			}
			if(feiguding > 0){
				mTextView_bottom_num1.setVisibility(View.VISIBLE);
				mTextView_bottom_num1.setText("+" + feiguding);
			}else{
				mTextView_bottom_num1.setVisibility(View.INVISIBLE);
			}
		} else {
			Log.i("今日任务数量", guding + ", 没有任务了 " + feiguding);
			((LinearLayout) findViewById(R.id.home_bottom_todaytask_reward)).setVisibility(View.INVISIBLE);
			ll_count.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 	今日任务根据状态显示不同
	 */
	private void addTaskStatusInfo() {
		// Nothing changes unless a user is logged in and a child is selected. An incomplete test
		// set or a tuino of "0" shows the continue-test label; tuino "-3" shows task counts while
		// the course flag is "0", and with flag "1" shows continue-test if stored results exist,
		// else course finished; any other tuino shows the not-ordered label.
		if (!TextUtils.isEmpty(preferenceUtil.getGUID())
				&& !TextUtils.isEmpty(preferenceUtil.getBabyId())) {
			if(judgeIsTest_purchase(mBabyCeshiDAO)){
				today_task.setText("点击继续测试");
				ll_count.setVisibility(View.INVISIBLE);
				((LinearLayout) findViewById(R.id.home_bottom_todaytask_reward)).setVisibility(View.INVISIBLE);
			}else{
					if ("0".equals(mBabyCeshiDAO.getTuino())) {
						today_task.setText("点击继续测试");
						ll_count.setVisibility(View.INVISIBLE);
						((LinearLayout) findViewById(R.id.home_bottom_todaytask_reward)).setVisibility(View.INVISIBLE);
					} else if ("-3".equals(mBabyCeshiDAO.getTuino())) {
						if ("0".equals(preferenceUtil.getIsOverTheCourse())) {
							today_task.setText("今日任务");
							setTodayTaskNum();
						} else if ("1".equals(preferenceUtil.getIsOverTheCourse())) {
							if(isContinueTest()){
								today_task.setText("点击继续测试");
							}else{
								today_task.setText("课程已学完");
							}
							ll_count.setVisibility(View.INVISIBLE);
							((LinearLayout) findViewById(R.id.home_bottom_todaytask_reward)).setVisibility(View.INVISIBLE);
						}
					} else {
						today_task.setText("教育方案未订购");
						ll_count.setVisibility(View.INVISIBLE);
						((LinearLayout) findViewById(R.id.home_bottom_todaytask_reward)).setVisibility(View.INVISIBLE);
					}
			}
		}
	}
	
	/**
	 * True only when the child's stored result file reads back with at least one entry; a null
	 * result or any read error gives false.
	 */
	private boolean isContinueTest(){
		boolean hasTests = false;
		SharePreferenceUtil preferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		FileUtils utils = new FileUtils(preferenceUtil.getBabyId());
	    TestResultList testResultList;
		try {
			testResultList = utils.readObject();
			if(testResultList == null){
			    return hasTests;
			}
		} catch (Exception e) {
			Log.d("Exception read TestResult", e.getMessage());
			return hasTests;
		}
	    List<TestResultInfo> list = testResultList.getData();
	    if(list.size() > 0){
	    	hasTests = true;
	    }
		return hasTests;
	}

	/**
	 * 左侧按钮项目
	 * 
	 * @param left
	 */
	public void leftViewClick(View left) {
		// The add button is kept in a field because the handler greys it out when four other
		// children exist.
		Button modify = (Button) left.findViewById(R.id.modify);
		modify.setOnClickListener(this);

		add = (Button) left.findViewById(R.id.add);
		add.setOnClickListener(this);
	}

	/**
	 * 登录有关动作的提示和设置
	 */
	public void setIsLoginView() {
		// GUID and UID are cached in fields; the request below reads them again from the
		// application preferences.
		GUID = preferenceUtil.getGUID();
		UID = preferenceUtil.getUID();

		Log.i("homeactivity", "-------------uid------->>" + UID);
		// Only a logged-in user starts the push service and the child request; with an empty GUID
		// nothing happens and onResume shows the logged-out state.
		if (!TextUtils.isEmpty(preferenceUtil.getGUID())) {
			//开启推送
			PushManager.startWork(getApplicationContext(),0,Contents.baiduPush_APIKEY);
			
			getLeftBabyInfo(BaseApplication.getInstance()
					.getSpUtil(Contents.SHAREPREFEREN_RECORD).getGUID(),
					BaseApplication.getInstance()
							.getSpUtil(Contents.SHAREPREFEREN_RECORD).getUID());
		}
	}

	/**
	 * 右侧按钮项目
	 * 
	 * @param right
	 */
	public void rightViewClick(View right) {
		TextView user = (TextView) right.findViewById(R.id.user);
		user.setOnClickListener(this);
		TextView buy = (TextView) right.findViewById(R.id.buy);
		buy.setOnClickListener(this);

		TextView message = (TextView) right.findViewById(R.id.message);
		message.setOnClickListener(this);

		TextView collect = (TextView) right.findViewById(R.id.collect);
		collect.setOnClickListener(this);
		TextView down = (TextView) right.findViewById(R.id.down);
		down.setOnClickListener(this);
		TextView set = (TextView) right.findViewById(R.id.set);
		set.setOnClickListener(this);
		TextView feedBack = (TextView) right.findViewById(R.id.feedback);
		feedBack.setOnClickListener(this);
		TextView about = (TextView) right.findViewById(R.id.about);
		about.setOnClickListener(this);
		
		// Badge views in the right menu, written by the GET_MESSAGE_LIST branch and cleared by the
		// message click.
		msg_ll_count = (LinearLayout) right.findViewById(R.id.msg_ll_count);
		msg_tv_count = (TextView) right.findViewById(R.id.msg_tv_count);
	}
	
	
	
	/**
	 * Serves the prebuilt fragments from contentFragments and, as page listener, restyles the tab
	 * labels when a page is selected by swipe or by setCurrentView.
	 */
	private class MyAdapter extends FragmentPagerAdapter implements OnPageChangeListener {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {

			return contentFragments.size();
		}

		@Override
		public Fragment getItem(int arg0) {

			return contentFragments.get(arg0);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Same restyling as setCurrentView: the selected tab goes back to gray at size 18 and
			// the new tab turns red at size 20.
			for (int i = 0; i < imageViewIsChoseList.size(); i++) {
				if (imageViewIsChoseList.get(i) == true) {
					textViewList.get(i).setTextColor(Color.rgb(102, 102, 102));
					textViewList.get(i).setTextSize(18);
					imageViewIsChoseList.set(i, false);
				}
			}

			imageViewIsChoseList.set(arg0, true);
			textViewList.get(arg0).setTextColor(Color.RED);
			textViewList.get(arg0).setTextSize(20);
		}
	}

	/**
	 * 获取左侧娃的相关基础信息
	 * @param GUID
	 * @param UID
	 */
	public void getLeftBabyInfo(String GUID, String UID) {
		// The progress dialog opens before the network check so the ERROR message, like every
		// other reply, closes it through the handler.
		MyProgressDialog.progressDialog(HomeActivity.this);
		if (!NetStateUtils.isNetworkConnected(this)) {
			handler.sendEmptyMessage(ERROR);
		} else {
			Map<String, String> params = HttpPostParams.getCommonParams(
					"LeftBabyInfo", GUID, UID);
			Log.i(TAG, "LeftBabyInfo : Map<String, String> params : " + params.keySet());
			HttpUtils.getInstace(getApplicationContext()).postJson(
					URLPath.UserAbout, params, false,
					new PostCommentResponseListener() {
						@Override
						public void requestStarted() {

						}

						@Override
						public void requestEndedWithError(String error) {
							Message message = Message.obtain();
							message.what = 2;
							message.obj = error;
							handler.sendMessage(message);

						}

						@Override
						public void requestCompleted(String response)
								throws JSONException {
							Message message = Message.obtain();

							Log.i("--LeftBabyInfo", response);

							StandardDAO standard = new StandardDAO();
							standard = GsonUtils.json2Bean(response,
									StandardDAO.class);
							String status = standard.getStatus();
							String mes = standard.getMes();
							// status "0" with any message other than the no-child text means child
							// data follows. Each data entry overwrites leftBabyInfoDAO and
							// mainBaby, so with several entries the last one wins.
							if (status.equals("0")) {
								if (!mes.equals("当前用户还没有添加宝宝")) {
									message.what = LEFT_BABY_INFO;
									JSONArray ar = new JSONObject(response)
											.getJSONArray("data");
									for (int index = 0; index < ar.length(); index++) {
										String result = ar.getJSONObject(index).toString();
										leftBabyInfoDAO = GsonUtils.json2Bean(result,LeftBabyInfoDAO.class);
										mainBaby = leftBabyInfoDAO;
										Log.i("左侧第一个宝宝信息", "获取宝宝" + leftBabyInfoDAO);
										
										//获取了宝宝的相关测试数据
										JSONArray array = ar.getJSONObject(index).getJSONArray("babyCeshi");
										// Only the last babyCeshi entry is kept; with an empty
										// array mBabyCeshiDAO keeps the object from the earlier
										// reply.
										for (int j = 0; j < array.length(); j++) {
											mBabyCeshiDAO = GsonUtils.json2Bean(array.getJSONObject(j).toString(),	BabyCeshiDAO.class);
										}
										//获取其他宝宝的信息
										JSONArray array2 = ar.getJSONObject(index).getJSONArray("otherBabyInfo");
										if (array2 != null) {
											// Clearing before refilling keeps repeated calls from
											// appending the same children again.
											otherBabyInfoDAOs.clear();
											for (int j = 0; j < array2.length(); j++) {
												OtherBabyInfoDAO other = GsonUtils.json2Bean(array2.getJSONObject(j).toString(), OtherBabyInfoDAO.class);
												otherBabyInfoDAOs.add(other);
											}
										}
									}
								} else {
									message.what = NO_ADD_BABI_GET_NETWAVE_DATE;
								}
							} else if (status.equals("-1")) {
								//弹出框到登录的页面
								LoginDialogShow.showDialog(HomeActivity.this);
							} else {
								message.what = 2;
							}
							// For status "-1" message.what stays 0, which the handler treats as
							// default, but the message is still sent so the progress dialog
							// closes.
							message.obj = mes;
							handler.sendMessage(message);
						}
					});
		}
	}
	//重新购买课程判断
	public void getLeftBabyInfo_pay(String GUID, String UID) {
		// Same request and parsing as getLeftBabyInfo; only the success code differs,
		// LEFT_BABY_INFO_FROM_PAY, so the handler reselects the current child instead of running
		// the first-load path.
		MyProgressDialog.progressDialog(HomeActivity.this);
		if (!NetStateUtils.isNetworkConnected(this)) {
			handler.sendEmptyMessage(ERROR);
		} else {
			Map<String, String> params = HttpPostParams.getCommonParams(
					"LeftBabyInfo", GUID, UID);
			HttpUtils.getInstace(getApplicationContext()).postJson(
					URLPath.UserAbout, params, false,
					new PostCommentResponseListener() {
						@Override
						public void requestStarted() {

						}

						@Override
						public void requestEndedWithError(String error) {
							Message message = Message.obtain();
							message.what = 2;
							message.obj = error;
							handler.sendMessage(message);

						}

						@Override
						public void requestCompleted(String response)
								throws JSONException {
							Message message = Message.obtain();

							Log.i("--LeftBabyInfo", response);

							StandardDAO standard = new StandardDAO();
							standard = GsonUtils.json2Bean(response,
									StandardDAO.class);
							String status = standard.getStatus();
							String mes = standard.getMes();
							if (status.equals("0")) {
								if (!mes.equals("当前用户还没有添加宝宝")) {
									message.what = LEFT_BABY_INFO_FROM_PAY;
									JSONArray ar = new JSONObject(response)
											.getJSONArray("data");
									for (int index = 0; index < ar.length(); index++) {
										String result = ar.getJSONObject(index)
												.toString();
										leftBabyInfoDAO = GsonUtils.json2Bean(
												result, LeftBabyInfoDAO.class);
										mainBaby = leftBabyInfoDAO;
										Log.i("左侧第一个宝宝信息", "获取宝宝"
												+ leftBabyInfoDAO);
										JSONArray array = ar.getJSONObject(
												index).getJSONArray("babyCeshi");
										for (int j = 0; j < array.length(); j++) {
											mBabyCeshiDAO = GsonUtils
													.json2Bean(
															array.getJSONObject(
																	j)
																	.toString(),
															BabyCeshiDAO.class);
										}
										JSONArray array2 = ar.getJSONObject(
												index).getJSONArray(
												"otherBabyInfo");
										if (array2 != null) {
											otherBabyInfoDAOs.clear();
											for (int j = 0; j < array2.length(); j++) {
												OtherBabyInfoDAO other = GsonUtils
														.json2Bean(array2
																.getJSONObject(j)
																.toString(),
																OtherBabyInfoDAO.class);
												otherBabyInfoDAOs.add(other);
											}
										}
									}
								} else {
									message.what = NO_ADD_BABI_GET_NETWAVE_DATE;
								}
							} else if (status.equals("-1")) {
								LoginDialogShow.showDialog(HomeActivity.this);
							} else {
								message.what = 2;
							}
							message.obj = mes;
							handler.sendMessage(message);
						}
					});
		}
	}
	
	/**
	 * 获取今日任务数量
	 * @param babyid
	 */
	public void getTodayNotviewtasknum(String babyid){
		// Opens no progress dialog, yet its reply still reaches handler, which closes any dialog
		// another request opened.
		Map<String,String>params = HttpPostParams.getTodayNotviewtasknumParams("gettodaynotviewtasknum", preferenceUtil.getGUID(), preferenceUtil.getUID(), babyid);
		HttpUtils.getInstace(getApplicationContext()).postJson(URLPath.CourseAbout, params,false, new PostCommentResponseListener() {
			
			@Override
			public void requestStarted() {
				
			}
			
			@Override
			public void requestEndedWithError(String error) {
				Message message = Message.obtain();
				message.what = 2;
				message.obj = error;
				handler.sendMessage(message);
			}
			
			@Override
			public void requestCompleted(String response) throws JSONException {
				Message message = Message.obtain();
				Log.i("----今日任务数量--","-------------"+response);				
				StandardDAO standard = new StandardDAO();
				standard = GsonUtils.json2Bean(response,StandardDAO.class);
				String status = standard.getStatus();
				String mes = standard.getMes();
				if (status.equals("0")) {
					message.what = TASK_NUM;
					// Only the first element of the parsed list is used, so the reply must carry
					// at least one entry; it replaces taskNumDAO before TASK_NUM is sent.
					taskNumDAO = JsonData.getData(response, new ArrayList<TaskNumDAO>(), TaskNumDAO.class).get(0);
				} else if (status.equals("-1")) {
					LoginDialogShow.showDialog(HomeActivity.this);
				} else {
					message.what = 2;
				}
				message.obj = mes;
				handler.sendMessage(message);
				
			}
		});
	}
	
	
	/**
	 * 侧面点击数据切换
	 * @param GUID
	 * @param UID
	 * @param babyid
	 */
	public void clickBabyInfo(final String GUID, final String UID,String babyid) {
		Log.i("babyid", "--------------babyid------>>" + babyid);
		// Requests still queued under the jingling100 tag are cancelled first, so earlier requests
		// with that tag do not deliver after the switch.
		BaseApplication.getInstance().getRequestQueue().cancelAll("jingling100");
		MyProgressDialog.progressDialog(HomeActivity.this);
		Map<String, String> params = HttpPostParams.getClickBabyInfo(
				"ClickBabyInfo", GUID, UID, babyid);
		HttpUtils.getInstace(getApplicationContext()).postJson(
				URLPath.UserAbout, params, false,
				new PostCommentResponseListener() {
					@Override
					public void requestStarted() {

					}

					@Override
					public void requestEndedWithError(String error) {
						Message message = Message.obtain();
						message.what = 2;
						message.obj = error;
						handler.sendMessage(message);

					}

					@Override
					public void requestCompleted(String response)
							throws JSONException {
						Message message = Message.obtain();
						Log.i("----ClickBabyInfo--", response);

						StandardDAO standard = new StandardDAO();
						standard = GsonUtils.json2Bean(response,
								StandardDAO.class);
						String status = standard.getStatus();
						String mes = standard.getMes();
						if (status.equals("0")) {
							message.what = GET_NETWAVE_DATE;
							// Data is parsed only when mes is exactly "sucess"; other status-0
							// replies still send GET_NETWAVE_DATE with the data already held.
							if (mes.equals("sucess")) {
								JSONArray ar = new JSONObject(response).getJSONArray("data");
								for (int index = 0; index < ar.length(); index++) {
									String result = ar.getJSONObject(index)
											.toString();
									leftBabyInfoDAO = GsonUtils.json2Bean(result,
											LeftBabyInfoDAO.class);
									Log.i("左侧第一个宝宝信息", "切换宝宝"
											+ leftBabyInfoDAO);
									JSONArray array = ar.getJSONObject(index)
											.getJSONArray("babyCeshi");
									// A fresh object is used so a child with no test entries shows
									// empty scores rather than those of the child shown before;
									// only the last entry is kept.
									mBabyCeshiDAO = new BabyCeshiDAO();
									for (int j = 0; j < array.length(); j++) {
										mBabyCeshiDAO = GsonUtils.json2Bean(array.getJSONObject(j)
												.toString(),BabyCeshiDAO.class);
									}
								}
							}
						} else if (status.equals("-1")) {
							LoginDialogShow.showDialog(HomeActivity.this);
						} else {
							message.what = 2;
						}
						message.obj = mes;
						handler.sendMessage(message);
					}
				});
	}
	
	/**
	 * 获取用户上一次测评的成绩
	 */
	private void getPreviousTest(){
		// With no child id the dialog is closed at once; otherwise the reply closes it through the
		// handler.
		MyProgressDialog.progressDialog(this);
		if(TextUtils.isEmpty(preferenceUtil.getBabyId())){
			MyProgressDialog.cancleProgress();
		}else{
			Map<String, String> params = HttpPostParams.getexuserfruitParams(preferenceUtil.getGUID(), preferenceUtil.getUID(), preferenceUtil.getBabyId());
			HttpUtils.getInstace(this).postJson(URLPath.UserAbout, params, false,new PostCommentResponseListener() {
				@Override
				public void requestStarted() {
				}
				
				@Override
				public void requestEndedWithError(String error) {
					Message message = Message.obtain();
					message.what = 2;
					message.obj = error;
					handler.sendMessage(message);
				}
				
				@Override
				public void requestCompleted(String response) throws JSONException {
					Log.i("--------------用户上次测试成绩-------->>", response);
					StandardDAO standard = GsonUtils.json2Bean(response,StandardDAO.class);
					String status = standard.getStatus();
					String mes = standard.getMes();
					Message message = Message.obtain();
					// Success sends code 8, which the handler only logs; previousBabyCeshiDAO
					// changes only when the list is not empty. Unlike the other requests, a "-1"
					// status is handled like any failure here.
					if("0".equals(status)){
						message.what = 8;
						List<BabyCeshiDAO> ceshiDAOs = JsonData.getData(response, new ArrayList<BabyCeshiDAO>(), BabyCeshiDAO.class);
						if(ceshiDAOs.size() > 0){
							previousBabyCeshiDAO = ceshiDAOs.get(0);
						}
					}else{
						message.what = 2;
						message.obj = mes;
					}
					handler.sendMessage(message);
				}
			});
		}
	}
	
	
	/**
	 * Assigned only from LeftBabyInfo replies, not from ClickBabyInfo, so side-menu slot 1 keeps
	 * pointing at the account's main child after switching to another child.
	 */
	public LeftBabyInfoDAO mainBaby;
	
	public void getMessageList(String GUID, String UID) {
		
		// The third postJson argument is true when there is no connection; the request is still
		// made either way.
		boolean connected = NetStateUtils.isNetworkConnected(this);
		Map<String, String> params = HttpPostParams.getGetUserMesTypeParams(GUID, UID);
		HttpUtils.getInstace(this).postJson(URLPath.UserAbout,params, !connected, new PostCommentResponseListener() {
					@Override
					public void requestStarted() {

					}

					@Override
					public void requestEndedWithError(String error) {
						Message message = Message.obtain();
						message.what = 2;
						message.obj = error;
						handler.sendMessage(message);
					}

					@Override
					public void requestCompleted(String response) throws JSONException {
						Message message = Message.obtain();
						Log.i("消息列表","----------------所有的消息------------>>" + response);
						GetUserMesTypeBean dao = GsonUtils.json2Bean(response, GetUserMesTypeBean.class);
						String status = dao.getStatus();
						String mes = dao.getMes();
						if ("0".equals(status)) {
							message.what = GET_MESSAGE_LIST;
							// The total is reset before summing. Counts equal to "0" are skipped
							// and non-numeric ones ignored. Example: wcount values "2", "0", "abc"
							// and "3" give msg_count 5.
							msg_count = 0;
							List<GetUserMesType> getUserMesTypes = dao.getData();
							for(int index = 0; index < getUserMesTypes.size(); index ++){
								if(!"0".equals(getUserMesTypes.get(index).getWcount())){
									try{
										int num = Integer.parseInt(getUserMesTypes.get(index).getWcount());
										msg_count += num;
									}catch(NumberFormatException e){
										continue;
									}
									
								}
							}
						} else if (!"-1".equals(status)) {
							message.what = 2;
						}
						// For "-1" message.what stays 0, so the handler only closes the progress
						// dialog and the badge is left as it was.
						message.obj = mes;
						handler.sendMessage(message);
					}
				});
	}
	
	/**
	 * 重置侧面图片背景;
	 */
	private void resetBackground(){
		// Needs addBabyInfo to have bound the five slots; callers then highlight one slot with
		// leftmenu_head_2.
		ll_otherBaby1.setBackgroundResource(R.drawable.index_head_bg);
		ll_otherBaby2.setBackgroundResource(R.drawable.index_head_bg);
		ll_otherBaby3.setBackgroundResource(R.drawable.index_head_bg);
		ll_otherBaby4.setBackgroundResource(R.drawable.index_head_bg);
		ll_otherBaby5.setBackgroundResource(R.drawable.index_head_bg);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect:// 收藏
			// Each entry that needs an account starts LoginActivity with request 101 when GUID is
			// empty, so onActivityResult refreshes the home page after a login.
			if (TextUtils.isEmpty(preferenceUtil.getGUID())) {
				startActivityForResult(new Intent(this, LoginActivity.class),	101);
				break;
			} else {
				startActivity(new Intent(this, CollectActivity.class));
				break;
			}

		case R.id.buy:// 已购案例
			if (TextUtils.isEmpty(preferenceUtil.getGUID())) {
				startActivityForResult(new Intent(this, LoginActivity.class),	101);
				break;
			} else {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

				// No child opens the add-child prompt. An incomplete test asks first through
				// purchaseNBuyDialog; tuino "0" or a finished course uses OverTheCourseUtil; tuino
				// "-3" with course flag "0" opens OrderCaseActivity; any other tuino opens the
				// stored order if one exists, else the ordering page.
				if (!TextUtils.isEmpty(preferenceUtil.getBabyId())) {
					//未试听或者未购买课程
					if(judgeIsTest_purchase(mBabyCeshiDAO)){
					
						purchaseNBuyDialog(displayMetrics);
					}else{
						if ("0".equals(mBabyCeshiDAO.getTuino())) {
							OverTheCourseUtil.overTheCorse(displayMetrics, this);
						//判断是否购买课程
						} else if ("-3".equals(mBabyCeshiDAO.getTuino())) {
						//判断是否在课程中
							if ("0".equals(preferenceUtil.getIsOverTheCourse())) {//课程未学完
								startActivity(new Intent(this,OrderCaseActivity.class));
							} else if ("1".equals(preferenceUtil.getIsOverTheCourse())) {//课程学完
								OverTheCourseUtil.overTheCorse(displayMetrics, this);
							}
						} else {
						//课程订单号课程id
							if(!TextUtils.isEmpty(preferenceUtil.getBabyOrderNo(preferenceUtil.getBabyId()))){
								Intent intent = new Intent(this,CheckCourseActivity.class);
								intent.putExtra("orderno", preferenceUtil.getBabyOrderNo(preferenceUtil.getBabyId()));
								intent.putExtra("courseid", preferenceUtil.getBabyOrderNo_courseid(preferenceUtil.getBabyId()));
								intent.putExtra("istry", preferenceUtil.getBabyOrderNo_courseid_istry(preferenceUtil.getBabyId()));
								startActivity(intent);
							}else{
								startActivity(new Intent(this,FamilyEducationOrderActivity.class));
							}
						}
					}
				
				} else {
					showDialog();
					break;
				}
				break;
			}
		case R.id.home_left:
			if(TextUtils.isEmpty(preferenceUtil.getGUID())){
				startActivityForResult(new Intent(HomeActivity.this, LoginActivity.class),101);
				break;
			}else{
				if(NetStateUtils.isNetworkConnected(HomeActivity.this)){
					// The left menu opens only online and once a child id is loaded; otherwise the
					// add-child prompt or an offline toast is shown.
					if (leftBabyInfoDAO.getBabyId() != null) {
						
						resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
					} else {
						showDialog();
					}
				}else{
					Util.showToast(HomeActivity.this, "网络已断");
				}
				
			}
			
			break;
		case R.id.logo:
			startActivityForResult(new Intent(HomeActivity.this, LoginActivity.class),	101);
			break;
		case R.id.search:// 问题咨询
			startActivity(new Intent(this, ConcernActivity.class));

			break;
		case R.id.home_right:// 右侧
			// Opening the right menu hides the tip dot set by the push receiver.
			iv_message_tip.setVisibility(View.INVISIBLE);
			resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
			break;
		case R.id.tv_shouye:// 首页
			position = 0;
			setCurrentView(position);
			break;
		case R.id.tv_nuomishu:// 诺米术
			position = 1;
			setCurrentView(position);
			break;
		case R.id.tv_anli:// 案例
			position = 2;
			setCurrentView(position);
			break;
		case R.id.tv_faxian:// 发现
			position = 3;
			setCurrentView(position);
			break;
		case R.id.ll_today_task:// 今日任务
			if (TextUtils.isEmpty(preferenceUtil.getGUID())) {
				startActivityForResult(new Intent(this, LoginActivity.class), 101);
				break;
			} else {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				// No child opens the add-child prompt. An incomplete test goes straight to
				// judgeIsTest; tuino "-3" with course flag "0" opens TodayTaskActivity with the
				// open animation; the remaining branches match the buy entry.
				if (!TextUtils.isEmpty(preferenceUtil.getBabyId())) {
					//未试听或者未购买课程
					if(judgeIsTest_purchase(mBabyCeshiDAO)){
						judgeIsTest();
					}else{
						if ("0".equals(mBabyCeshiDAO.getTuino())) {
							OverTheCourseUtil.overTheCorse(displayMetrics, this);
						} else if ("-3".equals(mBabyCeshiDAO.getTuino())) {
							//判断课程是否学完
							if ("0".equals(preferenceUtil.getIsOverTheCourse())) {
								//课程未学完
								Intent intent = new Intent(this,TodayTaskActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.activity_open, 0);
							} else if ("1".equals(preferenceUtil.getIsOverTheCourse())) {
								//课程学完
								OverTheCourseUtil.overTheCorse(displayMetrics, this);
							}
						} else {
							//判断是否在课程中,进入课程订单状态页面
							if(!TextUtils.isEmpty(preferenceUtil.getBabyOrderNo(preferenceUtil.getBabyId()))){
								Intent intent = new Intent(this,CheckCourseActivity.class);
								intent.putExtra("orderno", preferenceUtil.getBabyOrderNo(preferenceUtil.getBabyId()));
								intent.putExtra("courseid", preferenceUtil.getBabyOrderNo_courseid(preferenceUtil.getBabyId()));
								intent.putExtra("istry", preferenceUtil.getBabyOrderNo_courseid_istry(preferenceUtil.getBabyId()));
								startActivity(intent);
							}else{
								startActivity(new Intent(this,FamilyEducationOrderActivity.class));
							}
						}
					}
				} else {
					showDialog();
					break;
				}
				break;
			}
		//继续测试和购买课程方案按钮
		case R.id.already_bought_scheme:// 已购方案(测试)
			if (TextUtils.isEmpty(preferenceUtil.getGUID())) {
				startActivityForResult(new Intent(this, LoginActivity.class), 101);
				break;
			} else {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				if (!TextUtils.isEmpty(preferenceUtil.getBabyId())) {
					//未试听或者未购买课程
					if(judgeIsTest_purchase(mBabyCeshiDAO)){
						purchaseNBuyDialog(displayMetrics);
					}else{
						if ("0".equals(mBabyCeshiDAO.getTuino())) {
							OverTheCourseUtil.overTheCorse(displayMetrics, this);
						} else if ("-3".equals(mBabyCeshiDAO.getTuino())) {
						
						if ("0".equals(preferenceUtil.getIsOverTheCourse())) {
							// nOvertTheCourse opens OrderCaseActivity, the same screen as the buy
							// entry's flag "0" branch.
							nOvertTheCourse(displayMetrics);
						} else if ("1".equals(preferenceUtil.getIsOverTheCourse())) {
							//课程学完
							OverTheCourseUtil.overTheCorse(displayMetrics, this);
						}
					} else {
						if(!TextUtils.isEmpty(preferenceUtil.getBabyOrderNo(preferenceUtil.getBabyId()))){
							Intent intent = new Intent(this,CheckCourseActivity.class);
							intent.putExtra("orderno", preferenceUtil.getBabyOrderNo(preferenceUtil.getBabyId()));
							intent.putExtra("courseid", preferenceUtil.getBabyOrderNo_courseid(preferenceUtil.getBabyId()));
							intent.putExtra("istry", preferenceUtil.getBabyOrderNo_courseid_istry(preferenceUtil.getBabyId()));
							startActivity(intent);
						}else{
							startActivity(new Intent(this,FamilyEducationOrderActivity.class));
						}
					}
					}
				} else {
					showDialog();
					break;
				}

				break;
			}
		
		case R.id.modify://编辑
			startActivity(new Intent(this, ModifyActivity.class));
			break;
		
		case R.id.add://添加宝宝
				// These resets run before the size check, so they also happen when four other
				// children exist and AddChildMessageActivity is not opened.
				preferenceUtil.setIsOverTheCourse("0");
				preferenceUtil.setPreOrder(preferenceUtil.getBabyId(), "");
				preferenceUtil.setIsChange(preferenceUtil.getBabyId(), false);
				preferenceUtil.setisPurchase(false);
				Contents.IS_BUY_COURSE = false;
				Contents.fromTree = "0";
				BaseApplication.getInstance().reset();
				if (otherBabyInfoDAOs.size() < 4) {
					startActivity(new Intent(HomeActivity.this,AddChildMessageActivity.class));
				}
			break;
		// ----------右侧布局---------
		case R.id.user://我的账号
			if (TextUtils.isEmpty(preferenceUtil.getGUID())) {
				startActivityForResult(new Intent(HomeActivity.this,	LoginActivity.class), 101);
				break;
			} else {
				startActivity(new Intent(HomeActivity.this, UserPersonalDetailActivity.class));
				break;
			}

		case R.id.message:// 消息通知
			if (TextUtils.isEmpty(preferenceUtil.getGUID())) {
				startActivityForResult(new Intent(HomeActivity.this,	LoginActivity.class), 101);
				break;
			} else {
				// The badge and tip dot are cleared only when a count was shown.
				if(msg_count > 0){
					msg_tv_count.setText("");
					msg_ll_count.setVisibility(View.INVISIBLE);
					iv_message_tip.setVisibility(View.INVISIBLE);
				}
				startActivity(new Intent(HomeActivity.this, Messageactivity.class));
				break;
			}

		case R.id.down: // 下载
			startActivity(new Intent(HomeActivity.this, DownLoadActivity.class));

			break;
		case R.id.set: // 设置
			startActivity(new Intent(HomeActivity.this, SetActivity.class));

			break;
		case R.id.feedback: // 意见反馈
			startActivity(new Intent(HomeActivity.this, FeedBackActivity.class));

			break;
		case R.id.about:// 关于精灵
			startActivity(new Intent(HomeActivity.this, AboutSpiritActivity.class));

			break;
		default:
			break;
		}
	}

	private void nOvertTheCourse(DisplayMetrics displayMetrics) {
		startActivity(new Intent(this, OrderCaseActivity.class));
	}

	
	private void startActivitySafely(Intent intent) {
		// FLAG_ACTIVITY_NEW_TASK is added; a missing activity or a security refusal is printed and
		// not passed on to the key handler.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提示添加宝宝
	 */
	public void showDialog() {
		// Opens AddChildTipActivity rather than building a dialog here.
		startActivity(new Intent(this,AddChildTipActivity.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		PackageManager pm = getPackageManager();
		// Back with no side menu open does not finish this activity: the activity resolved for
		// CATEGORY_HOME is started instead, so the app goes to the background with this screen
		// kept. With a menu open, or any other key, default handling runs.
		ResolveInfo homeInfo = pm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !resideMenu.isOpened()) {
			ActivityInfo ai = homeInfo.activityInfo;
			Intent startIntent = new Intent(Intent.ACTION_MAIN);
			startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
			startActivitySafely(startIntent);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume checks for an update, sets up both guide overlays and hides the task badge
		// until getTodayNotviewtasknum replies.
		AppUpdate();
		setLoginYindao();
		setConstructIndex();
		isResume = true;
		MobclickAgent.onResume(this);
		ll_count.setVisibility(View.INVISIBLE);
		((LinearLayout) findViewById(R.id.home_bottom_todaytask_reward)).setVisibility(View.INVISIBLE);
		if (TextUtils.isEmpty(preferenceUtil.getGUID())) {

			
			// Logged out: left-menu swipes are disabled, the login logo replaces the left button
			// and the task bar asks for login. Logged in: the message count is fetched and, when a
			// child is set, the task count.
			resideMenu.setDirectionDisable(ResideMenu.DIRECTION_LEFT);
			ll_left.setVisibility(View.GONE);
			logo.setVisibility(View.VISIBLE);
			today_task.setText("点击登录");
			question.setBackgroundResource(R.drawable.not_login_search_bg);
		} else {
			resideMenu.clearDisabledDirection();
			ll_left.setVisibility(View.VISIBLE);
			logo.setVisibility(View.GONE);
			getMessageList(preferenceUtil.getGUID(), preferenceUtil.getUID());
			if(!TextUtils.isEmpty(preferenceUtil.getBabyId())){
				
				getTodayNotviewtasknum(preferenceUtil.getBabyId());
			}
		}

	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregister broadcast listeners
		super.onDestroy();
		System.gc();
		// The two receivers registered in onCreate are unregistered here.
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(messageBroadcastReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// A rest extra reloads the child list so the handler reselects the stored child.
			// Otherwise, unless login or donot is set, the side menu closes, pay and isCourseSkip
			// are stored, pay or pays reloads the list, and test reloads the stored child and its
			// task count.
			boolean login_trans = intent.getBooleanExtra("login", false);
			Log.i(TAG, "我屮艸芔茻了对方空间啊；三六九等是------" + login_trans);
			boolean donot = intent.getBooleanExtra("donot", false);
			// rest is a field that keeps this value until the next new intent; the
			// LEFT_BABY_INFO_FROM_PAY branch reads it.
			rest = intent.getBooleanExtra("rest", false);
			if(rest){
				getLeftBabyInfo_pay(BaseApplication.getInstance()
						.getSpUtil(Contents.SHAREPREFEREN_RECORD)
						.getGUID(),
						BaseApplication.getInstance()
								.getSpUtil(Contents.SHAREPREFEREN_RECORD)
								.getUID());
			}else
			if (!login_trans && !donot) {
				if (resideMenu.isOpened()) {
					resideMenu.closeMenu();
				}
				pay = intent.getBooleanExtra("pay", false);
				isCourseSkip = intent.getBooleanExtra("isCourseSkip", false);
				
				if(!TextUtils.isEmpty(preferenceUtil.getBabyId())){
					
				}
				boolean pays = intent.getBooleanExtra("pays", false);
				Log.i("首页","---------------------------------->>newIntent----------------pay-->>"+pay+"---pays--->>"+pays);
				//添加宝宝或者付款成功后
				if (pay||pays) {
					Log.i("首页", "----------------------------------newIntent-------getleft--------");
					getLeftBabyInfo_pay(BaseApplication.getInstance()
							.getSpUtil(Contents.SHAREPREFEREN_RECORD)
							.getGUID(),
							BaseApplication.getInstance()
									.getSpUtil(Contents.SHAREPREFEREN_RECORD)
									.getUID());
				}
				//跳转测试课程
				if (intent.getBooleanExtra("test", false)) {
					Log.i(TAG, "-----------newIntent-------test--------");

					clickBabyInfo(BaseApplication.getInstance()
							.getSpUtil(Contents.SHAREPREFEREN_RECORD).getGUID(),
							BaseApplication.getInstance()
									.getSpUtil(Contents.SHAREPREFEREN_RECORD)
									.getUID(),
							BaseApplication.getInstance()
									.getSpUtil(Contents.SHAREPREFEREN_RECORD)
									.getBabyId());
					getTodayNotviewtasknum(BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyId());
					
				}

			}
		}
	}

	/**
	 * 未试听或者未购买课程判断
	 * @param displayMetrics
	 */
	private void purchaseNBuyDialog(DisplayMetrics displayMetrics) {
		View view_notice = LayoutInflater.from(this).inflate(R.layout.purchase_nbuy_dialog, null);
		// The dialog is as wide as the screen; confirming opens the next test through judgeIsTest
		// before dismissing, cancelling only dismisses.
		final Dialog dialog = DatePickerDialog.showDialog(this, view_notice, displayMetrics.widthPixels, 100);
		Button notice_ok = (Button) view_notice.findViewById(R.id.purchase_test_ok);
		Button notice_cancel = (Button) view_notice.findViewById(R.id.purchase_test_cancel);
		notice_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				judgeIsTest();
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
	 * 获取正在订购正在试听的课程
	 */
	public void getuserstudycoursegrouplist(){
		// The baby id comes from preferences, so this reflects the child last stored by
		// restoreTheBabyInfo.
		Map<String, String> params = HttpPostParams.getuserstudycoursegrouplistParams("getuserstudycoursegrouplist", preferenceUtil.getGUID(), preferenceUtil.getUID(), preferenceUtil.getBabyId());
		Log.i("--getuserstudycoursegrouplist--", "-------正在使用的课程->>" + preferenceUtil.getUID() + "-->" + preferenceUtil.getBabyId());
		HttpUtils.getInstace(HomeActivity.this).postJson(URLPath.UserAbout, params, false,new PostCommentResponseListener() {
			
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
			public void requestCompleted(String response) throws JSONException {
				Message message = Message.obtain();
				Log.i("--getuserstudycoursegrouplist--", "-------正在使用的课程->>" + response);
				StandardDAO standard = new StandardDAO();
				standard = GsonUtils.json2Bean(response,StandardDAO.class);
				String status = standard.getStatus();
				String mes = standard.getMes();
				// A non-empty data array sends COURSE_IS_BUY, an empty one COURSE_IS_NOT_BUY; any
				// other status sends 2, including "-1", with no login dialog.
				if (status.equals("0")) {
					JSONArray array = new JSONObject(response).getJSONArray("data");
					if(array.length() > 0){
						message.what = COURSE_IS_BUY;
					}else{
						message.what = COURSE_IS_NOT_BUY;
					}
					
				} else {
					message.what = 2;
				}
				message.obj = mes;
				handler.sendMessage(message);
			}
		});
	}
	
	/**
	 * Apk版本更新
	 */
	public void AppUpdate() {
		// Called on every onResume. Only the first data entry is parsed into appUpdate, which the
		// handler compares with BaseApplication.localVersion.
		Map<String, String> params = HttpPostParams.getAppUpdateParams("AppUpdate", "0", "0", "1");
		HttpUtils.getInstace(HomeActivity.this).postJson(URLPath.OtherAbout, params, false, new PostCommentResponseListener() {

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
			public void requestCompleted(String response) throws JSONException {
				Message message = Message.obtain();
				Log.i("HomeActivity", response);
				StandardDAO dao = GsonUtils.json2Bean(response, StandardDAO.class);
				String mes = dao.getMes();
				String status = dao.getStatus();
				if ("0".equals(status)) {
					message.what = APP_UPDATE;
					JSONArray array = new JSONObject(response).getJSONArray("data");
					if (array.length() > 0) {
						appUpdate = GsonUtils.json2Bean(array.getJSONObject(0).toString(),AppUpdate.class);
						message.obj = appUpdate;
					}
				} else {
					message.what = 2;
					message.obj = mes;
				}
				
				handler.sendMessage(message);
			}
		});
	}
	
	
	/**
	 * 强制更新
	 * @param detail
	 * @param apkName
	 */
	private void update(String detail, final String apkName) {
		View view = LayoutInflater.from(this).inflate(R.layout.version_update, null, false);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		final Dialog dialog = UpdateDialogShow.showDialog(this, view, width, height);
		// Not cancelable and the next button is hidden; the update button does not dismiss it, so
		// the dialog stays open.
		dialog.setCancelable(false);
		TextView textView = (TextView) view.findViewById(R.id.update_detail);
		textView.setText(detail);
		Button nextButton = (Button) view.findViewById(R.id.next);
		Button updateButton = (Button) view.findViewById(R.id.update);
		nextButton.setVisibility(View.GONE);
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		updateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "path : ");
				Log.i(TAG, "path : " + Contents.downloadPath);

				final File file = new File(Contents.downloadPath);
				// The update service starts only when Contents.downloadPath exists and no download
				// is marked in progress; with isUpdate true a toast is shown instead. Exceptions
				// from starting the service are logged.
				if (file.exists()) {
					try {

						if (preferenceUtil.isUpdate()) {
							Util.showToast(HomeActivity.this, "正在下载...");
						} else {
							Intent intent = new Intent(HomeActivity.this,UpdateService.class);
							intent.putExtra("ApkName", apkName);
							startService(intent);
						}

					} catch (Exception e) {
						e.printStackTrace();
						Log.i(TAG, "下载异常：" + e.getMessage());
					}
				}
			}
		});
	}

	/**
	 * 首次打开，提示
	 */
	private void setConstructIndex() {
		// Shown only when both first-course and first-home-page flags are set; a tap clears the
		// home-page flag and hides the overlay.
		if(preferenceUtil.getIsFirstCourseGenerate() && preferenceUtil.getIsHomepageFirstInitial()){
			//首次生成课程后首次进入首页
			mShouciYindao.setBackgroundResource(R.drawable.tishi);
			mShouciYindao.setVisibility(View.VISIBLE);
			mShouciYindao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					preferenceUtil.setIsHomePageFirst(false);
					mShouciYindao.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * Tracks which of the two login-guide images is showing: false for the first, true after one
	 * tap.
	 */
	boolean flag_ = false;
	boolean rest = false;
	private void setLoginYindao() {
		// Only on a first login with no UID stored. The first tap swaps to the second image, the
		// second clears the first-login flag and hides the overlay; visibility is not set here.
		if (preferenceUtil.getIsFirstLogin() && TextUtils.isEmpty(preferenceUtil.getUID())) {
			mShouciYindao.setBackgroundResource(R.drawable.tishi3);
			mShouciYindao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!flag_) {
						flag_ = true;
						mShouciYindao.setBackgroundResource(R.drawable.tishi4);
					} else {
						flag_ = false;
						preferenceUtil.setIsFirstLogin(false);
						mShouciYindao.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	
	
	/**
	 * 获取最新的测试成绩
	 */
	public void getNetaveDate() {
		
		// Loop i runs from 0 to the list size inclusive; case i reads entry i - 1 except case 6,
		// which reads entry 4, so entries 3 and 5 are never read. Example: with three entries only
		// Qx, GtPoint and Jt are set. A read failure is printed and leaves the data unchanged.
		FileUtils fileUtils = new FileUtils(preferenceUtil.getBabyId());
		TestResultList testResultList = null;
		try {
			testResultList = fileUtils.readObject();
			Log.i(TAG, "getNetaveDate:::testResultList : " + testResultList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(testResultList != null)
		{
			List<TestResultInfo> list = testResultList.getData();
		
			for(int i =0; i <= list.size(); i++){
				switch(i){
				case 1:
					mBabyCeshiDAO.setQx(list.get(0).getType());
					break;
				case 2:
					mBabyCeshiDAO.setGtPoint(list.get(1).getPoint());
					break;
				case 3:
					mBabyCeshiDAO.setJt(list.get(2).getType());
					break;
				case 6:
					mBabyCeshiDAO.setXxPoint(list.get(4).getPoint());
					break;
				case 7:
					mBabyCeshiDAO.setGjPoint(list.get(6).getPoint());
					break;
				case 8:
					mBabyCeshiDAO.setZlPoint(list.get(7).getPoint());
					break;
				case 9:
					mBabyCeshiDAO.setPgPoint(list.get(8).getPoint());
					break;
				case 10:
					mBabyCeshiDAO.setSjPoint(list.get(9).getPoint());
					break;
				}
			}
		}
	}
	
	/**
	 * 判断是否测试
	 */
	public void judgeIsTest() {
		// Resets Contents.fromTree, then picks the next test by how many results are stored: none
		// opens QingXuActivity, one caches key 0 and opens GanTongActivity, two cache keys 0 and 2
		// and open QinZiActivity, three or more open nothing.
		Contents.fromTree = "0";
		SparseIntArray array = BaseApplication.getInstance().getTreeResult();
		
		FileUtils fileUtils = new FileUtils(preferenceUtil.getBabyId());
		TestResultList testResultList = null;
		try {
			testResultList = fileUtils.readObject();
			// When readObject returns null the toString call throws inside the try; the catch
			// prints it and the null check below opens the first test.
			Log.i(TAG, "testResultList : " + testResultList.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(testResultList == null){
			startActivity(new Intent(this, QingXuActivity.class));
		}else{
			List<TestResultInfo> list = testResultList.getData();
			switch(list.size()){
			case 0:
				startActivity(new Intent(this, QingXuActivity.class));
				break;
			case 1:
				//情绪的结果数据缓存
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				startActivity(new Intent(this, GanTongActivity.class));
				break;
			case 2:
				//情绪的结果数据缓存
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				//感统的结果表情数据缓存
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				startActivity(new Intent(this, QinZiActivity.class));
				break;
			}
		}
		
	}
	
	/**
	 * 判断是否要进行测试
	 * @param dao
	 * @return
	 */
	public boolean judgeIsTest_purchase(BabyCeshiDAO dao){
		
		// True when the emotion result is empty, the GtPoint string is exactly "0", or Jt is
		// empty; getGtPoint must be non-null. Example: Qx set, GtPoint "0", Jt set gives true, and
		// callers then route to the test screens.
		return TextUtils.isEmpty(dao.getQx()) ||
					dao.getGtPoint().equals("0") ||
					TextUtils.isEmpty(dao.getJt());
	}
	
	
	
}
