/*
 * Runs a two-part questionnaire for one child: three pages of questions chosen by the child's age
 * band in months, then one page of eight checkable ability items. The question pages and the
 * ability list share one ListView. Its footer holds the skip and next buttons, and currentIndex (1
 * to 4) decides which page it shows and which navigation step is highlighted. When page 3 is left,
 * the summed page scores become a point and result type. On page 4, the number of checked items
 * gives a second point. Each result is either posted on a background thread, with replies routed
 * through the handler, or written locally with FileUtils before the next screen opens.
 */
package com.quarinia.jingling100.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.JiChuDAO;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.TestResultInfo;
import com.quarinia.jingling100.model.YSXXmodel;
import com.quarinia.jingling100.testutil.TestUtils;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.AgeUtil;
import com.quarinia.jingling100.utils.FileUtils;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.TestDialogShow;
import com.quarinia.jingling100.utils.TestQuitDialogShow;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The lint suppression covers the anonymous Handler subclass assigned to the handler field below.
 */
@SuppressLint("HandlerLeak")
public class JiChuXueXiActivity extends Activity implements View.OnClickListener {
	/**
	 * 基础学习选择
	 */
	private static final String TAG = "JiChuXueXiActivity";
	/**
	 * Used as the title prefix and also as the resultType value for the two lower score levels.
	 */
	private final String TITLE1 = "基础学习";
	private LinearLayout lab;
	private ListView lv_test;// 基础学习题目
	private ListView ysxx_test;// 优势学习能力
	private TextView skip;
	private Button next;
	private MultChoiceAdapter adapter;// 适配器
	private YoushixuexiAdapter adapter_ysxx;// 优势学习适配器
	private View view_navi;// 导航
	private List<TextView> list_textview;// 导航的数字集合
	/**
	 * The child's age in whole months, derived from the stored birthday; it picks the question
	 * band, the score thresholds and the screen that follows.
	 */
	private int month;
	private TestUtils testUtils;
	private String guid;
	private String uid;
	private String babyid;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * beginage and endage are the age band bounds as strings, set by getJiChuBeginAndEndAge; they
	 * stay null when the month lies outside 24 to 71.
	 */
	private String beginage;
	private String endage;
	private String birthday = "2010-9-10";
	private int result = 0;
	private List<String> questions;
	private List<YSXXmodel> ysxx_model;
	private String resultType;
	/**
	 * One slot per question page, indexed by currentIndex minus 1, and summed when page 3 is left.
	 */
	private int[] results = new int[3];// 记录问题的result
	/**
	 * The navigation step highlighted now, kept so setNavigation can restore its number and
	 * background before highlighting another.
	 */
	private int lastIndex = 1;
	/**
	 * 1 to 3 are question pages and 4 is the ability page; the back arrow can leave it at 0, which
	 * the next button treats as page 1.
	 */
	private int currentIndex = 1;
	private ImageView back;
	private TextView title;
	/**
	 * Score "1" to "3": taken from the intent when the activity opens on page 4, otherwise set by
	 * getResultType; passed on to the tree screen.
	 */
	private String point;
	/**
	 * True while question pages show; once false, the back key passes "15" instead of "4" to the
	 * quit dialog.
	 */
	private boolean isJichuxuexi = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		setContentView(R.layout.activity_xuexi);
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		guid = sharePreferenceUtil.getGUID();
		uid = sharePreferenceUtil.getUID();
		babyid = sharePreferenceUtil.getBabyId();
		birthday = sharePreferenceUtil.getBabyBirthday();
		// month must be known before initView, which derives the question band from it.
		month = AgeUtil.getMonth(birthday);
		initView();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start and resume reported here are paired with the end and pause in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	private void initView() {
		testUtils = TestUtils.getInstance();
		questions = new ArrayList<String>();
		ysxx_model = new ArrayList<YSXXmodel>();
		// The three arrays are read by the same index, so the ysxx_title resource must hold at
		// least eight entries for the loop below.
		String[] content_title = { "逻辑数学智能", "言语/语言智能", "视觉/空间智能",
				"音乐/节奏智能", "人际交往智能", "自然智能", "身体/运动智能", "自我认知智能" };
		String[] content_intro = getResources().getStringArray(
				R.array.ysxx_title);
		int[] image = { R.drawable.shuxueluoji, R.drawable.yuyan,
				R.drawable.shijue, R.drawable.tingli, R.drawable.jiaoji,
				R.drawable.ziran, R.drawable.yudong, R.drawable.ziworenzhi };

		// The eight models start unchecked and live for the whole activity, so check marks survive
		// the adapter being rebuilt.
		for (int i = 0; i < 8; i++) {
			YSXXmodel ysxx = new YSXXmodel();
			ysxx.setPic(image[i]);
			ysxx.setContent(content_title[i]);
			ysxx.setContent_intro(content_intro[i]);
			ysxx.setChecked(false);

			ysxx_model.add(ysxx);
		}
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title_title_text);
		title.setText(TITLE1 + "测试");

		lab = (LinearLayout) findViewById(R.id.adksdf);
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A strip of four numbered steps is added to the container; list_textview positions 0 to 3
		// map to steps 1 to 4.
		view_navi = layoutInflater.inflate(R.layout.test_navigation_4, null,
				false);
		android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view_navi.setLayoutParams(layoutParams);
		lab.addView(view_navi);
		list_textview = new ArrayList<TextView>();
		list_textview
		.add((TextView) view_navi.findViewById(R.id.navi1));
		list_textview.add((TextView) view_navi.findViewById(R.id.navi2));
		list_textview.add((TextView) view_navi.findViewById(R.id.navi3));
		list_textview.add((TextView) view_navi.findViewById(R.id.navi4));
		lv_test = (ListView) findViewById(R.id.lv_gantong);
		lv_test.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Because skip and next sit in a footer of lv_test, they stay visible after the adapter is
		// swapped for the ability list.
		View view = LayoutInflater.from(this).inflate(R.layout.foot_gantong,
				null, false);
		skip = (TextView) view.findViewById(R.id.endTest);
		skip.setOnClickListener(this);
		next = (Button) view.findViewById(R.id.next);
		next.setText("下一步");
		next.setOnClickListener(this);
		lv_test.addFooterView(view);
		// The band must be set before getJiChu, which queries questions with it.
		getJiChuBeginAndEndAge(month);
		getJiChu();
		adapter = new MultChoiceAdapter(this);
		// Pages are cut as questions 0–4, 5–9 and 10 to the end, so at least ten questions are
		// needed for page 2 to open.
		adapter.setList(questions.subList(0, 5));
		lv_test.setAdapter(adapter);

		// 下面是判断从优势学习发来的请求
		boolean ysxx = getIntent().getBooleanExtra("ysxx_pos", false);

		// When opened from the ability screen, this jumps straight to page 4 with the caller's
		// point and hides the back arrow so the question pages cannot be reached.
		if (ysxx) {
			// 从优势学习的界面跳来的,那么就是下面的界面
			point = getIntent().getStringExtra("jichuxuexi_point");
			isJichuxuexi = false;
			currentIndex = 4;
			setNavigation(currentIndex);
			setYSXXAdapter();
			back.setVisibility(View.INVISIBLE);
		}
		// With fromTree "1" the skip link is hidden on the first page.
		if (Contents.fromTree.equals("1")) {
			skip.setVisibility(View.GONE);
		}
	}

	/**
	 * Finds the three-month band holding month, starting at 24. For month 37 the loop passes 24,
	 * 27, 30 and 33 and stops at 36 because 36 <= 37 <= 38, giving begin "36" and end "38". The
	 * last band is 69–71; any other month leaves both fields unchanged.
	 */
	public void getJiChuBeginAndEndAge(int month) {

		for (int i = 24; i <= 71; i += 3) {
			if (i <= month && month <= i + 2) {
				beginage = String.valueOf(i);
				endage = String.valueOf(i + 2);
				break;
			}
		}

	}

	/**
	 * Refills questions with only the subcontent text of each JiChuDAO that TestUtils returns for
	 * the band, keeping the order TestUtils gives.
	 */
	public void getJiChu() {
		questions.clear();
		List<JiChuDAO> list = new ArrayList<JiChuDAO>();
		testUtils.getJiChu(list, beginage, endage);
		for (int i = 0; i < list.size(); i++) {
			questions.add(list.get(i).getSubcontent());
		}
	}

	// 得到基础学习的测试结果type
	public void getResultType(int month, int result) {
		// Under 60 months, a total of 15 or more gives point 3, 10–14 gives 2 and lower gives 1;
		// from 60 months the cut-offs are 18 and 13–17. Only the top level sets resultType to "0".
		// For example, month 50 with total 12 gives point "2" and resultType TITLE1.
		if (month < 60) {
			// 少于60个月
			if (result >= 15) {
				point = "3";
				resultType = "0";
			} else if (result >= 10 && result <= 14) {
				point = "2";
				resultType = TITLE1;
			} else {
				point = "1";
				resultType = TITLE1;
			}
		} else {
			if (result >= 18) {
				point = "3";
				resultType = "0";
			} else if (result >= 13 && result <= 17) {
				point = "2";
				resultType = TITLE1;
			} else {
				point = "1";
				resultType = TITLE1;
			}
		}
	}

	/**
	 * The old step gets its number and plain background back first, then the new step is blanked
	 * and highlighted; if both are the same step, the second write wins, so it stays highlighted.
	 */
	public void setNavigation(int position) {
		list_textview.get(lastIndex - 1).setText(lastIndex + "");
		list_textview.get(lastIndex - 1).setBackgroundResource(
				R.drawable.fill_in_step1);

		list_textview.get(position - 1).setText("");
		list_textview.get(position - 1).setBackgroundResource(
				R.drawable.fill_in_step);
		lastIndex = position;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 123 comes only from the detail click inside the ability adapter, so adapter_ysxx
		// is already set; the returned flag overwrites that item's check state, with position
		// defaulting to 0.
		if (resultCode == RESULT_OK && requestCode == 123) {
			boolean check = data.getBooleanExtra("check", false);
			int pos = data.getIntExtra("position", 0);

			ysxx_model.get(pos).setChecked(check);
			adapter_ysxx.notifyDataSetChanged();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.endTest:
			// 根据月龄跳转关键期或自理
			if (month >= 48) {
				// Skipping stores zero-valued records. From 48 months the records with first field
				// "5" and "7" are written and GuanJianXueXiActivity opens; younger children also
				// get a "6" record and go to ZiLiActivity.
				FileUtils fileUtils = new FileUtils(babyid);
				TestResultInfo item = new TestResultInfo("5", "0", "0", "0",
						"0", sharePreferenceUtil.getIsOverTheCourse());
				TestResultInfo item1 = new TestResultInfo("7", "0", "0", "0",
						"0", sharePreferenceUtil.getIsOverTheCourse());
				fileUtils.addResult(item, this);
				fileUtils.addResult(item1, this);
				startActivity(new Intent(this, GuanJianXueXiActivity.class));
			} else {
				FileUtils fileUtils = new FileUtils(babyid);
				TestResultInfo item = new TestResultInfo("5", "0", "0", "0",
						"0", sharePreferenceUtil.getIsOverTheCourse());
				TestResultInfo item1 = new TestResultInfo("7", "0", "0", "0",
						"0", sharePreferenceUtil.getIsOverTheCourse());
				TestResultInfo item2 = new TestResultInfo("6", "0", "0", "0",
						"0", sharePreferenceUtil.getIsOverTheCourse());

				fileUtils.addResult(item, this);
				fileUtils.addResult(item1, this);
				fileUtils.addResult(item2, this);
				startActivity(new Intent(this, ZiLiActivity.class));
			}
			// Finishing removes this screen from the back stack, so back on the next screen does
			// not return here.
			finish();
			break;
		case R.id.title_left_image:
			// The back arrow moves one page back. Reaching 0 either leaves or shows the cancel
			// dialog, depending on IS_BUY_COURSE and fromTree; index 0 stays stored until next
			// bumps it.
			currentIndex--;
			if (currentIndex < 0) {
				currentIndex = 0;
			}
			if (currentIndex == 0) {
				if (!Contents.IS_BUY_COURSE) {
					if (Contents.fromTree.equals("0")) {
						Contents.isback = true;
						TestDialogShow.showCancelDialog(this);
					} else {
						finish();
					}
				} else {
					finish();
				}

			} else {
				// Back only ever runs from pages 1 to 3, since the arrow is invisible on page 4,
				// so only question slices are restored here.
				setNavigation(currentIndex);
				switch (currentIndex) {
				case 1:
					adapter.setList(questions.subList(0, 5));
					break;
				case 2:
					adapter.setList(questions.subList(5, 10));
					break;
				case 3:
					adapter.setList(questions.subList(10, questions.size()));
					break;
				default:
					break;
				}

			}
			break;
		case R.id.next:
			// An index of 0 left by the back arrow counts as page 1 here.
			if (currentIndex == 0) {
				currentIndex++;
			}
			// The score of the page being left is saved first; for example, leaving page 2 writes
			// results[1].
			if (currentIndex != 4) {
				// 保存之前界面的数据
				results[currentIndex - 1] = adapter.getResult();
			}
			// After the score is computed, a Generate_course intent posts it; otherwise it is
			// stored locally with a last argument matching IsOverTheCourse ("0" or "1"), and any
			// other value stores nothing. The post runs on its own thread, so the code below still
			// moves on to page 4 at once.
			if (currentIndex == 3) {
				// 计算基础学习的结果
				getResultType(month, results[0] + results[1] + results[2]);
				// 判断是否生成课程
				boolean newtest = getIntent().getBooleanExtra(
						"Generate_course", false);
				// 再判断有没有开始新课程
				if ("0".equals(sharePreferenceUtil.getIsOverTheCourse())) {
					// 没有开始课程
					if (newtest) {
						postData_generateCourse(guid, uid, babyid, "5",
								resultType, point);
					} else {
						FileUtils fileUtils = new FileUtils(babyid);
						TestResultInfo item = new TestResultInfo("5", point,
								resultType, "0", "0", "0");
						fileUtils.addResult(item, this);
					}
				} else if ("1".equals(sharePreferenceUtil
						.getIsOverTheCourse())) {
					// 已经开始课程
					if (newtest) {
						postData_generateCourse(guid, uid, babyid, "5",
								resultType, point);
					} else {
						FileUtils fileUtils = new FileUtils(babyid);
						TestResultInfo item = new TestResultInfo("5", point,
								resultType, "0", "0", "1");
						fileUtils.addResult(item, this);
					}
				}
			}

			// Page 4 submit: with Generate_course the server reply decides, via message 7, when
			// the tree screen opens. The local path writes a "7" record, plus a "6" record under
			// 48 months, and opens the tree screen directly.
			if (currentIndex >= 4) {
				boolean newtest = getIntent().getBooleanExtra(
						"Generate_course", false);
				if (newtest) {
					postData_YSXX_generate(guid, uid, babyid, "7",
							getTypes(ysxx_model), getPoint(ysxx_model) + "");
				} else {
					FileUtils fileUtils = new FileUtils(babyid);
					TestResultInfo item = new TestResultInfo("7", getPoint(
							ysxx_model) + "", getTypes(ysxx_model), "0", "0",
							sharePreferenceUtil.getIsOverTheCourse());
					fileUtils.addResult(item, this);
					if (month < 48) {
						TestResultInfo item1 = new TestResultInfo("6", "0",
								"0", "0", "0", sharePreferenceUtil
										.getIsOverTheCourse());
						fileUtils.addResult(item1, this);
					}

					startActivity(new Intent(this,
							JiChuXueXiTreeActiivity.class).putExtra("result",
							point).putExtra("age", month));
					finish();
				}

			} else {
				// Advance and show the next slice; moving to page 4 hides back and skip, relabels
				// the button and swaps in the ability adapter.
				currentIndex++;
				switch (currentIndex) {
				case 1:
					skip.setVisibility(View.VISIBLE);
					adapter.setList(questions.subList(0, 5));
					break;
				case 2:
					skip.setVisibility(View.VISIBLE);
					adapter.setList(questions.subList(5, 10));
					break;
				case 3:
					skip.setVisibility(View.VISIBLE);
					adapter.setList(questions.subList(10, questions.size()));
					break;
				case 4:
					back.setVisibility(View.INVISIBLE);
					skip.setVisibility(View.INVISIBLE);
					isJichuxuexi = false;
					next.setText("提交");

					setYSXXAdapter();
					break;
				default:
					break;
				}
				// The highlight moves only after the page content has changed.
				setNavigation(currentIndex);
			}

			break;
		}
	}

	/**
	 * Builds an adapter over the shared ysxx_model. Tapping an item's text flips its flag and
	 * refreshes the list. Tapping its detail opens the intro screen for request 123, whose answer
	 * is applied in onActivityResult. The question adapter stays in its field but is no longer
	 * attached.
	 */
	private void setYSXXAdapter() {
		adapter_ysxx = new YoushixuexiAdapter(this, ysxx_model) {
			@Override
			public void setCheckTextView(final int position,
					CheckedTextView content_checkedText) {
				content_checkedText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ysxx_model.get(position).isChecked()) {
							ysxx_model.get(position).setChecked(false);
							notifyDataSetChanged();
						} else {
							ysxx_model.get(position).setChecked(true);
							notifyDataSetChanged();
						}

					}
				});
			}

			@Override
			public void loodDetail(final int position,
					TextView content_textview_detail) {
				content_textview_detail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(JiChuXueXiActivity.this,
								YSXXintroActivity.class);
						intent.putExtra("pic", ysxx_model.get(position)
								.getPic());
						intent.putExtra("contenttitle", ysxx_model
								.get(position).getContent());
						intent.putExtra("position", position);
						startActivityForResult(intent, 123);

					}
				});
			}
		};
		lv_test.setAdapter(adapter_ysxx);
	}

	// 优势学习能力的选项
	public String getTypes(List<YSXXmodel> ysxxmodels) {
		// Checked titles are joined with commas in list order; with the first and third checked
		// the result is "逻辑数学智能,视觉/空间智能". None checked gives an empty string, and "0" comes back
		// only for an empty list.
		String types = "";
		for (int i = 0; i < ysxxmodels.size(); i++) {
			if (ysxxmodels.get(i).isChecked()) {
				if (types.equals("")) {
					types = ysxxmodels.get(i).getContent();
				} else {
					types = types + "," + ysxxmodels.get(i).getContent();
				}

			}
		}
		if (ysxxmodels.size() == 0) {
			types = "0";
		}
		return types;
	}

	/**
	 * Counts checked items and buckets them: 0 to 3 give 1, 4 to 6 give 2, and 7 or more give 3.
	 * Five checked gives 2.
	 */
	public int getPoint(List<YSXXmodel> ysxxmodels) {
		int results = 0;
		for (int i = 0; i < ysxxmodels.size(); i++) {
			if (ysxxmodels.get(i).isChecked()) {
				results++;
			}
		}
		if (results <= 3) {
			results = 1;
		} else if (results <= 6 && results > 3) {
			results = 2;
		} else if (results > 6) {
			results = 3;
		}
		return results;
	}

	/**
	 * Sends a CommitQue request on a new thread. The handler gets message 1 on error, 2 when the
	 * status is "0" and 3 otherwise, with the server message attached. The progress dialog shown
	 * here is dismissed in the handler.
	 */
	private void postData(final String guid, final String uid,
			final String babyid, final String sortno, final String type,
			final String qid, final String result) {
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// One Message is obtained before the request, and whichever callback runs sends
				// it.
				final Message message = Message.obtain();
				Map<String, String> params = HttpPostParams.getCommitQueParams(
						"CommitQue", guid, uid, babyid, sortno, type, "", "0",
						qid, result);
				HttpUtils.getInstace(getApplicationContext()).postJson(
						URLPath.CourseAbout, params, false,
						new PostCommentResponseListener() {

							@Override
							public void requestStarted() {

							}

							@Override
							public void requestEndedWithError(String error) {
								message.obj = error;
								message.what = 1;
								handler.sendMessage(message);
							}

							@Override
							public void requestCompleted(String response)
									throws JSONException {
								StandardDAO standardDAO = new StandardDAO();
								standardDAO = GsonUtils.json2Bean(response,
										StandardDAO.class);
								String status = standardDAO.getStatus();
								String mes = standardDAO.getMes();
								if (status.equals("0")) {
									message.what = 2;
								} else {
									message.what = 3;
								}
								message.obj = mes;
								handler.sendMessage(message);
							}
						});
			}
		}).start();
	}

	/**
	 * Created during field initialisation on the main thread, so messages from the worker threads
	 * are handled there. Every message first dismisses the progress dialog. Message 1 shows the
	 * no-network dialog, 2 does nothing, 3 shows the server message in a toast, and 7 opens the
	 * tree screen with point and month, then finishes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String message2 = (String) msg.obj;
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:
				TestDialogShow.showNotNetWorkDialog(JiChuXueXiActivity.this);
				break;
			case 2:

				break;
			case 3:
				Util.showToast(JiChuXueXiActivity.this, message2);
				break;

			case 7:

				// 下一步是自然成长树
				Intent intent = new Intent(JiChuXueXiActivity.this,
						JiChuXueXiTreeActiivity.class);
				intent.putExtra("result", point);
				intent.putExtra("age", month);
				startActivity(intent);
				// 跳转界面,等待
				finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Posts an AddNoUserFruit request for the question result. Success maps to 2, so nothing moves
	 * and the page flow carries on by itself.
	 */
	private void postData_generateCourse(final String guid, final String uid,
			final String uuid, final String thirdtype, final String subtype,
			final String extra) {
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Message message = Message.obtain();
				Map<String, String> params = HttpPostParams
						.getAddNoUserFruitParams("AddNoUserFruit", guid, uid,
								uuid, thirdtype, subtype, "", "0", extra);
				HttpUtils.getInstace(getApplicationContext()).postJson(
						URLPath.CourseAbout, params, false,
						new PostCommentResponseListener() {

							@Override
							public void requestStarted() {

							}

							@Override
							public void requestEndedWithError(String error) {
								message.obj = error;
								message.what = 1;
								handler.sendMessage(message);
							}

							@Override
							public void requestCompleted(String response)
									throws JSONException {
								StandardDAO standardDAO = new StandardDAO();
								standardDAO = GsonUtils.json2Bean(response,
										StandardDAO.class);
								String status = standardDAO.getStatus();
								String mes = standardDAO.getMes();
								if (status.equals("0")) {
									message.what = 2;
								} else {
									message.what = 3;
								}
								message.obj = mes;
								handler.sendMessage(message);
							}
						});
			}
		}).start();
	}

	/**
	 * Same request as postData, but success maps to 7, which opens the tree screen.
	 */
	private void postData_YSXX(final String guid, final String uid,
			final String babyid, final String sortno, final String type,
			final String qid, final String result) {
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = HttpPostParams.getCommitQueParams(
						"CommitQue", guid, uid, babyid, sortno, type, "", "0",
						qid, result);
				HttpUtils.getInstace(getApplicationContext()).postJson(
						URLPath.CourseAbout, params, false,
						new PostCommentResponseListener() {

							@Override
							public void requestStarted() {

							}

							@Override
							public void requestEndedWithError(String error) {
								Message message = Message.obtain();
								message.obj = error;
								message.what = 1;
								handler.sendMessage(message);
							}

							@Override
							public void requestCompleted(String response)
									throws JSONException {
								Message message = Message.obtain();
								StandardDAO standardDAO = new StandardDAO();
								standardDAO = GsonUtils.json2Bean(response,
										StandardDAO.class);
								String status = standardDAO.getStatus();
								String mes = standardDAO.getMes();
								if (status.equals("0")) {
									message.what = 7;
								} else {
									message.what = 3;
								}
								message.obj = mes;
								handler.sendMessage(message);
							}
						});
			}
		}).start();
	}

	/**
	 * AddNoUserFruit for the ability result; success maps to 7, so the tree screen opens only once
	 * the server reports status "0".
	 */
	private void postData_YSXX_generate(final String guid, final String uid,
			final String uuid, final String thirdtype, final String subtype,
			final String extra) {
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = HttpPostParams
						.getAddNoUserFruitParams("AddNoUserFruit", guid, uid,
								uuid, thirdtype, subtype, "", "0", extra);
				HttpUtils.getInstace(getApplicationContext()).postJson(
						URLPath.CourseAbout, params, false,
						new PostCommentResponseListener() {

							@Override
							public void requestStarted() {

							}

							@Override
							public void requestEndedWithError(String error) {
								Message message = Message.obtain();
								message.obj = error;
								message.what = 1;
								handler.sendMessage(message);
							}

							@Override
							public void requestCompleted(String response)
									throws JSONException {
								Message message = Message.obtain();
								StandardDAO standardDAO = new StandardDAO();
								standardDAO = GsonUtils.json2Bean(response,
										StandardDAO.class);
								String status = standardDAO.getStatus();
								String mes = standardDAO.getMes();
								if (status.equals("0")) {
									message.what = 7;
								} else {
									message.what = 3;
								}
								message.obj = mes;
								handler.sendMessage(message);
							}
						});
			}
		}).start();
	}

	/**
	 * Without a bought course and with fromTree "0", the back key shows the quit dialog and is
	 * consumed; otherwise the activity finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (!Contents.IS_BUY_COURSE) {
				if (Contents.fromTree.equals("0")) {

					if (isJichuxuexi) {
						TestQuitDialogShow dialogShow = new TestQuitDialogShow(
								this);
						dialogShow.showCancelDialog_quit("4");

					} else {
						TestQuitDialogShow dialogShow = new TestQuitDialogShow(
								this);
						dialogShow.showCancelDialog_quit("15");
					}

				} else {
					finish();
				}

			} else {
				finish();
				// Only in the bought-course case does the back key also reach the default
				// handling, whose result is returned.
				return super.onKeyDown(keyCode, event);
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

}
