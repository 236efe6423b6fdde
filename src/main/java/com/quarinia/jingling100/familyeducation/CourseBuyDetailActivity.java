/*
 * Shows an order-confirmation screen for a course package passed in by Intent, fetches the user's
 * account balance from the server, and works out how much is still to be paid. onCreate starts the
 * balance request, then builds the views and listeners. The balance arrives later as handler
 * message 4, which fills in the balance and the amounts. The checkbox decides whether the balance
 * is applied, and when preferences record a plan change for the current baby, the previously paid
 * price is offset. The confirm button either places the order straight from the balance, or hands
 * off to FamilyEducationPayyofTypeActivity with price, balance and difference extras; a placed
 * order leads to CheckCourseActivity through message 1 or 5.
 */
package com.quarinia.jingling100.familyeducation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.CourseGroupDAO;
import com.quarinia.jingling100.model.OrderCodeDAO;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.model.UserMoneyInfo;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.DensityUtil;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.JsonData;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

public class CourseBuyDetailActivity extends Activity{
	private static final String TAG = "CourseBuyDetailActivity";
	private ImageView back;
	private TextView title;
	private TextView mCourseName;
	private TextView mCourseTime;
	private LinearLayout mCourseLabel;
	private TextView mCourseYuanjia;
	private TextView mCourseYouhuijia;
	private TextView mAccountMoney;
	private TextView mCourseMoney;
	private TextView mPayMoney;
	private CheckBox mIsUseAccout;
	private Button mOK;
	
	/**
	 * Set from the first UserMoneyInfo in a status "0" balance response, just before message 4 is
	 * sent. The checkbox listener, the confirm button and handler case 4 all read it, and it stays
	 * null until that response has arrived.
	 */
	private UserMoneyInfo moneyInfo;
	/**
	 * Assigned in an order response before message 1 or 5 is sent, so the handler can read the new
	 * order number from it.
	 */
	private OrderCodeDAO OrderCode;
	/**
	 * Course id from the "ccid" extra; it is sent as the course in order requests and passed on to
	 * CheckCourseActivity as "courseid".
	 */
	public String ccid;
	
	
	private CourseGroupDAO courseGroupDAO;
	
	/**
	 * Amount to charge for this order: 0 when status is "0", otherwise the "price" float extra,
	 * which defaults to 0.
	 */
	private float price = 0;
	private RelativeLayout layout;
	/**
	 * Changed only by the checkbox listener to mirror its checked state, and forwarded as the
	 * "isUseAccoutn" extra when handing off to the payment screen.
	 */
	private boolean flag = true;
	
	private String status;
	
	/**
	 * Label background colours picked by getColor; index 7 is the fallback for any label it does
	 * not recognise.
	 */
	private final int color [] ={Color.rgb(117, 226, 158),Color.rgb(149, 224, 255),Color.rgb(102, 204, 51),
			Color.rgb(255, 146, 127),Color.rgb(254, 204, 89),Color.rgb(254, 145, 89),Color.rgb(152, 226, 158),Color.rgb(135, 211, 201)};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_buy_detail_layout);
		// Credentials come from the record preferences. The balance request starts before
		// initView, but the handler runs on the main looper, so message 4 cannot be handled until
		// onCreate has returned and the views exist.
		SharePreferenceUtil sharePreferenceUtil = BaseApplication.getInstance().  
				getSpUtil(Contents.SHAREPREFEREN_RECORD);
		String GUID = sharePreferenceUtil.getGUID();
		String UID = sharePreferenceUtil.getUID();
		getUserMoneyInfo(GUID,UID);
		initView();
		setListener();
	}
	private void initView() {
		back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(clickListener);
		title = (TextView) findViewById(R.id.title_title_text);
		title.setText("确认订单");
		
		this.mCourseName = (TextView) findViewById(R.id.course_buy_detail_course_name);
		this.mCourseTime = (TextView) findViewById(R.id.course_buy_detail_shiyongshichang);
		this.mCourseLabel = (LinearLayout) findViewById(R.id.course_buy_detail_course_label);
		this.mCourseYuanjia = (TextView) findViewById(R.id.course_buy_detail_yuanjia);
		this.mCourseYouhuijia = (TextView) findViewById(R.id.course_buy_detail_youhuijia);
		this.mIsUseAccout = (CheckBox) findViewById(R.id.course_buy_detail_checkbox);
		this.mAccountMoney = (TextView) findViewById(R.id.course_buy_detail_dangqianzhanghuyue);
		this.mCourseMoney = (TextView) findViewById(R.id.course_buy_detail_zhanghushengyu);
		this.mPayMoney = (TextView) findViewById(R.id.course_buy_detail_xufukuanmoney);
		this.mOK = (Button) findViewById(R.id.course_buy_detail_button);
		
		this.layout = (RelativeLayout) findViewById(R.id.course_buy_detail_money_linear);
		
		Intent intent = getIntent();
		this.courseGroupDAO = (CourseGroupDAO) intent.getSerializableExtra("fanganDetail");
		this.ccid = intent.getStringExtra("ccid");
		this.status =  intent.getStringExtra("status");
		String name = intent.getStringExtra("fanganmingcheng");
		// A status of "0" makes the order free, so price is forced to 0 and the "price" extra is
		// ignored.
		if(status.equals("0")){
			this.price = 0;
		}else{
			this.price = intent.getFloatExtra("price",0);
			System.out.println("-------------------" + price);
		}
		
		this.mCourseName.setText(name);
		this.mCourseTime.setText("时长" + courseGroupDAO.getStudyTime() + "个月");
		
		// Labels are the comma-separated parts of getCouque, laid out in rows of at most four.
		// There are one row for up to four labels and two rows otherwise, so at most eight are
		// ever shown. For six labels, row 0 holds indices 0–3 and row 1 holds indices 4–5.
		String [] des = courseGroupDAO.getCouque().split(",");
		LayoutParams lp = new LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 10, 0);
		
		int length;
		if(des.length <= 4){
			length = 1;
		}else {
			length = 2;
		}
		// 5 dp converted to pixels, used as the bottom margin under each label row.
		int px = DensityUtil.dip2px(this, 5);
		for(int i = 0;i < length; i++){
			LayoutParams layoutParams = new LayoutParams( 
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, px);
			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(layoutParams);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layoutParams.setMargins(0, 0, 0, px);
			// Stops at four per row or at the last label, whichever comes first, so a short second
			// row is allowed.
			for(int j = 0;j < 4 && i*4+j < des.length; j++){
				TextView mTextView = new TextView(this);
				mTextView = new TextView(this);
				mTextView.setText(des[i*4+j]);
				mTextView.setPadding(10, 0, 10, 0);
				mTextView.setLayoutParams(lp);
				mTextView.setTextColor(Color.WHITE);
				mTextView.setTextSize(10);
				mTextView.setBackgroundColor(getColor(des[i*4+j]));
				layout.addView(mTextView);
			}
			mCourseLabel.addView(layout);
		}
		
		
		this.mCourseYuanjia.setText(courseGroupDAO.getPrice() + "元");
		// The original price is shown struck through, with the discounted price beside it.
		this.mCourseYuanjia.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		this.mCourseYouhuijia.setText(courseGroupDAO.getDisPrice() + "元");
		DecimalFormat df = new DecimalFormat("0.00");
		// Starts as the full price with two decimals, for example 12.5 becomes "12.50元". Handler
		// case 4 and the checkbox listener overwrite it later.
		mPayMoney.setText(df.format(price)+"元");
		
		SharePreferenceUtil preferenceUtil = BaseApplication.getInstance().  
				getSpUtil(Contents.SHAREPREFEREN_RECORD);
		// When preferences mark a plan change for the current baby, a row showing the amount
		// already paid is revealed; otherwise that row is hidden.
		if(preferenceUtil.getIsChange(preferenceUtil.getBabyId())){
			DecimalFormat dfwe = new DecimalFormat("0.00");
			((RelativeLayout)findViewById(R.id.course_buy_detail_qweqweeqsdafewuyoi23987492)).setVisibility(View.VISIBLE);
			float old_price = preferenceUtil.getPreCourserPrice(preferenceUtil.getBabyId());
			((TextView)findViewById(R.id.course_buy_detail_bottom_shangcide_money)).
			setText("变更之前已付费用："+dfwe.format(old_price)+"元");
		}else{
			((RelativeLayout)findViewById(R.id.course_buy_detail_qweqweeqsdafewuyoi23987492)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Maps the seven known label texts to color[0] through color[6], each by exact string match;
	 * any other text, including an empty part, gets color[7].
	 */
	private int getColor(String label){
		return "感觉统合".equals(label)?color[0]:"亲子关系".equals(label)?color[1]:"自理能力".equals(label)?color[2]:
			"基础学习".equals(label)?color[3]:"关键学习".equals(label)?color[4]:"品格".equals(label)?color[5]:"社会交往".equals(label)?color[6]:color[7];
	}
	
	private void setListener() {
		
		// Recomputes the remaining balance and the payable amount on each toggle, using the price
		// difference for plan changes and the full price otherwise.
		mIsUseAccout.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DecimalFormat df = new DecimalFormat("0.00");
				SharePreferenceUtil preferenceUtil = BaseApplication.getInstance().  
						getSpUtil(Contents.SHAREPREFEREN_RECORD);
				if(isChecked){
					layout.setVisibility(View.VISIBLE);
					flag = true;
					// Plan change: only the difference over the old price is owed. For price 100,
					// old 60 and balance 30, the difference of 40 exceeds the balance, so the
					// remaining balance is 0 and 10 is payable. With a balance of 50, 10 remains
					// and 0 is payable.
					if(preferenceUtil.getIsChange(preferenceUtil.getBabyId())){
						float old_price = preferenceUtil.getPreCourserPrice(preferenceUtil.getBabyId());
						if(old_price <= price){
							// Strict comparison: a difference equal to the balance takes the else
							// branch, which still shows 0.00 remaining and 0.00 to pay.
							if(price - old_price < moneyInfo.getBalance()){
								float dis = moneyInfo.getBalance() - (price - old_price);
								mCourseMoney.setText(df.format(dis) + "元");
								mPayMoney.setText("0.00元");
							}else{
								float daf = (price - old_price) - moneyInfo.getBalance();
								mCourseMoney.setText("0.00元");
								mPayMoney.setText(df.format(daf) + "元");
							}
						}else{
							mCourseMoney.setText(df.format(moneyInfo.getBalance()) + "元");
							mPayMoney.setText("0.00元");
						}
					}else{
						// No plan change: the whole price is charged against the balance. For
						// price 80 and balance 100, 20 remains.
						if(price < moneyInfo.getBalance()){
							float dis = moneyInfo.getBalance() - price;
							mCourseMoney.setText(df.format(dis) + "元");
							mPayMoney.setText("0.00元");
						}else{
							float daf = price - moneyInfo.getBalance();
							mCourseMoney.setText("0.00元");
							mPayMoney.setText(df.format(daf) + "元");
						}
					}
					
					
				}else{
					// Balance not used: the balance row is hidden and the payable amount is the
					// difference, clamped at zero for plan changes, or the full price otherwise.
					layout.setVisibility(View.GONE);
					flag =  false;
					if(preferenceUtil.getIsChange(preferenceUtil.getBabyId())){
						float old_price = preferenceUtil.getPreCourserPrice(preferenceUtil.getBabyId());
						if(old_price <= price){
							mPayMoney.setText(df.format(price - old_price)+"元");
						}else{
							mPayMoney.setText("0.00元");
						}
					}else{
						mPayMoney.setText(df.format(price)+"元");
					}
				}
			}
		});
		
		// Chooses among paying directly from the balance, placing a change order, or handing off
		// to the payment screen. Here the balance covers the amount when it is greater than or
		// equal to it (<=), unlike the strict comparison in the listener.
		mOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePreferenceUtil preferenceUtil = BaseApplication.getInstance().  
						getSpUtil(Contents.SHAREPREFEREN_RECORD);
				Log.i(TAG, " Price : " + price);
				Log.i(TAG, "getBalance : " + moneyInfo.getBalance());
				Log.i(TAG, "pre_order : " + preferenceUtil.getPreOrder(preferenceUtil.getBabyId()));
				// Read on every click, but used only in the plan-change branches.
				float old_price = preferenceUtil.getPreCourserPrice(preferenceUtil.getBabyId());
				if(mIsUseAccout.isChecked()){
					if(preferenceUtil.getIsChange(preferenceUtil.getBabyId())){
						Log.i(TAG, "更改套餐");
						// A free change is compared against the whole price, not the difference.
						// When the balance covers it, a normal SetOrder is placed with the full
						// price taken from the balance.
						if(preferenceUtil.getChangeCourseISFree(preferenceUtil.getBabyId())){
							if(price <= moneyInfo.getBalance()){
								Log.i(TAG, "更改套餐（免费更改）");
								getSetOrderParams(ccid,"2", price, price, "1");
							}else{
								Intent intent =  new Intent(CourseBuyDetailActivity.this,FamilyEducationPayyofTypeActivity.class);
								intent.putExtra("price", price);
								intent.putExtra("status", "1");
								intent.putExtra("isUseAccoutn", flag);
								intent.putExtra("balance", moneyInfo.getBalance());
								Log.i(TAG, "差价 ： " + (price - old_price));
								// Here "chajia" is the price minus the balance, without the old
								// price subtracted.
								intent.putExtra("chajia", price - moneyInfo.getBalance());
								intent.putExtra("ccid", courseGroupDAO.getId());
								intent.putExtra("fanganmingcheng", courseGroupDAO.getCname());
								intent.putExtra("fanganDetail", courseGroupDAO);
								startActivity(intent);
							}
						}else{
							Log.i(TAG, "更改套餐（订购更改）");
							Log.i(TAG, "old_price_____price : " + old_price + "----"+price);
							// Paid change: when the balance covers the difference, a change order
							// is placed with that difference as the balance amount and the
							// previous order number from preferences.
							if(old_price <= price){
								if(price - old_price <= moneyInfo.getBalance()){
									Log.i(TAG, "直接付款");
									getChangeOrderParams(ccid,"2", price, price - old_price, "1",preferenceUtil.getPreOrder(preferenceUtil.getBabyId()));
								}else{
									Intent intent =  new Intent(CourseBuyDetailActivity.this,FamilyEducationPayyofTypeActivity.class);
									intent.putExtra("price", price);
									intent.putExtra("status", "1");
									intent.putExtra("isUseAccoutn", flag);
									intent.putExtra("balance", moneyInfo.getBalance());
									Log.i(TAG, "差价 ： " + (price - old_price - moneyInfo.getBalance()));
									// Amount left after both the old price and the balance are
									// subtracted. For price 100, old 60 and balance 30, this is
									// 10.
									intent.putExtra("chajia", (price - old_price - moneyInfo.getBalance()));
									intent.putExtra("ccid", courseGroupDAO.getId());
									intent.putExtra("fanganmingcheng", courseGroupDAO.getCname());
									intent.putExtra("fanganDetail", courseGroupDAO);
									startActivity(intent);
								}
							}else{
								// The new plan is cheaper: a toast says the surplus will be
								// returned to the account, and the change order is sent with 0
								// taken from the balance.
								Util.showToast(CourseBuyDetailActivity.this, "多余的金额将会退到您的账户中");
								getChangeOrderParams(ccid,"2", price, 0, "1",preferenceUtil.getPreOrder(preferenceUtil.getBabyId()));
							}
						}
					}else{
						// No change and the balance covers the price: the order is placed
						// directly. Otherwise the payment screen is opened with no "chajia" extra.
						if(price <= moneyInfo.getBalance()){
							Log.i(TAG, "直接付款");
							getSetOrderParams(ccid,"2", price, price, "1");
						}else{
							Intent intent =  new Intent(CourseBuyDetailActivity.this,FamilyEducationPayyofTypeActivity.class);
							intent.putExtra("price", price);
							intent.putExtra("status", "1");
							intent.putExtra("isUseAccoutn", flag);
							intent.putExtra("balance", moneyInfo.getBalance());
							intent.putExtra("ccid", courseGroupDAO.getId());
							intent.putExtra("fanganmingcheng", courseGroupDAO.getCname());
							intent.putExtra("fanganDetail", courseGroupDAO);
							startActivity(intent);
						}
					}
				}else{
					// Without the balance, a paid change hands off with the difference, or takes
					// the refund path when cheaper; a free change hands off with the full price as
					// "chajia".
					if(preferenceUtil.getIsChange(preferenceUtil.getBabyId())){
						Log.i(TAG, "更改套餐");
						if(!preferenceUtil.getChangeCourseISFree(preferenceUtil.getBabyId())){
							Log.i(TAG, "更改套餐（订购更改）");
							Log.i(TAG, "old_price_____price : " + old_price + "----"+price);
							if(old_price <= price){
								Intent intent =  new Intent(CourseBuyDetailActivity.this,FamilyEducationPayyofTypeActivity.class);
								intent.putExtra("price", price);
								intent.putExtra("status", "1");
								intent.putExtra("isUseAccoutn", flag);
								intent.putExtra("balance", moneyInfo.getBalance());
								Log.i(TAG, "差价 ： " + (price - old_price));
								intent.putExtra("chajia", price - old_price);
								intent.putExtra("ccid", courseGroupDAO.getId());
								intent.putExtra("fanganmingcheng", courseGroupDAO.getCname());
								intent.putExtra("fanganDetail", courseGroupDAO);
								startActivity(intent);
							}else{
								Util.showToast(CourseBuyDetailActivity.this, "多余的金额将会退到您的账户中");
								getChangeOrderParams(ccid,"2", price, 0, "1",preferenceUtil.getPreOrder(preferenceUtil.getBabyId()));
							}
						}else{
							Intent intent =  new Intent(CourseBuyDetailActivity.this,FamilyEducationPayyofTypeActivity.class);
							intent.putExtra("price", price);
							intent.putExtra("status", "1");
							intent.putExtra("isUseAccoutn", flag);
							Log.i(TAG, "差价 ： " + price);
							intent.putExtra("chajia", price);
							intent.putExtra("balance", moneyInfo.getBalance());
							intent.putExtra("ccid", courseGroupDAO.getId());
							intent.putExtra("fanganmingcheng", courseGroupDAO.getCname());
							intent.putExtra("fanganDetail", courseGroupDAO);
							startActivity(intent);
						}
					}else{
						Intent intent =  new Intent(CourseBuyDetailActivity.this,FamilyEducationPayyofTypeActivity.class);
						intent.putExtra("price", price);
						intent.putExtra("status", "1");
						intent.putExtra("isUseAccoutn", flag);
						intent.putExtra("balance", moneyInfo.getBalance());
						intent.putExtra("ccid", courseGroupDAO.getId());
						intent.putExtra("fanganmingcheng", courseGroupDAO.getCname());
						intent.putExtra("fanganDetail", courseGroupDAO);
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * The back arrow in the title bar closes the screen.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_image:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Message codes: 1 order placed, 2 server rejected with msg.obj as the text, 3 network error,
	 * 4 balance loaded, 5 change order placed. Every message, including an unmatched code, first
	 * closes the progress dialog. Returning false lets Handler.handleMessage run afterwards.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			MyProgressDialog.cancleProgress();
			switch (msg.what) {
			case 1:
			{
				Intent intent = new Intent(CourseBuyDetailActivity.this, CheckCourseActivity.class);
				intent.putExtra("courseid", ccid);
				intent.putExtra("orderno", OrderCode.getOrderCode());
				// "istry" is always "0" from this screen, for both normal and change orders.
				intent.putExtra("istry", "0");
				CourseBuyDetailActivity.this.startActivity(intent);
			}
				break;
			case 2:
				Util.showToast(CourseBuyDetailActivity.this, (String) msg.obj);
				break;
			case 3:
				Toast.makeText(CourseBuyDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				
				DecimalFormat df = new DecimalFormat("0.00");
				mAccountMoney.setText(df.format(moneyInfo.getBalance()) + "元");
				SharePreferenceUtil preferenceUtil = BaseApplication.getInstance().  
						getSpUtil(Contents.SHAREPREFEREN_RECORD);
				// Applies the same arithmetic as the checked-checkbox state, whatever the checkbox
				// currently shows. With a zero or negative balance during a change, only the
				// clamped difference is displayed; for example, price 50 and old 80 gives 0.00.
				if(preferenceUtil.getIsChange(preferenceUtil.getBabyId())){
					float old_price = preferenceUtil.getPreCourserPrice(preferenceUtil.getBabyId());
					if(moneyInfo.getBalance() <= 0){
						mPayMoney.setText(df.format(Math.max(price - old_price, 0)) + "元");
					}else{
						if(old_price <= price){
							if(price - old_price < moneyInfo.getBalance()){
								float dis = moneyInfo.getBalance() - (price - old_price);
								mCourseMoney.setText(df.format(dis) + "元");
								mPayMoney.setText("0.00元");
							}else{
								float daf = (price - old_price) - moneyInfo.getBalance();
								mCourseMoney.setText("0.00元");
								mPayMoney.setText(df.format(daf) + "元");
							}
						}else{
							mCourseMoney.setText(df.format(moneyInfo.getBalance()) + "元");
							mPayMoney.setText("0.00元");
						}
					}
					
				}else{
					// No change and no positive balance: the full price shown by initView is left
					// as it is.
					if(moneyInfo.getBalance() <= 0){
						
					}else{
						if(price < moneyInfo.getBalance()){
							float dis = moneyInfo.getBalance() - price;
							mCourseMoney.setText(df.format(dis) + "元");
							mPayMoney.setText("0.00元");
						}else{
							float daf = price - moneyInfo.getBalance();
							mCourseMoney.setText("0.00元");
							mPayMoney.setText(df.format(daf) + "元");
						}
					}
				}
				break;
				
			case 5:
				SharePreferenceUtil preferenceU = BaseApplication.getInstance().  
						getSpUtil(Contents.SHAREPREFEREN_RECORD);
				// Stores the new order number as this baby's previous order, so a later change
				// request sends it as pre_orderno.
				preferenceU.setPreOrder(preferenceU.getBabyId(), OrderCode.getOrderCode());
				Log.i(TAG, "更改的订单号："+OrderCode.getOrderCode());
				Intent intent = new Intent(CourseBuyDetailActivity.this, CheckCourseActivity.class);
				intent.putExtra("courseid", ccid);
				intent.putExtra("orderno", OrderCode.getOrderCode());
				intent.putExtra("istry", "0");
				CourseBuyDetailActivity.this.startActivity(intent);
				break;
			}
			return false;
		}
	});
	
	
	/**
	 * Shows the progress dialog, then posts the UserMoneyInfo request from a new thread. The
	 * outcome always comes back as message 2, 3 or 4, and the handler closes the dialog.
	 */
	public void getUserMoneyInfo(final String GUID,final String UID) {
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> params = HttpPostParams
						.getUserMoneyInfo("UserMoneyInfo", GUID, UID);
				HttpUtils.getInstace(CourseBuyDetailActivity.this).postJson(
						URLPath.UserAbout, params, false,
						new PostCommentResponseListener() {

							@Override
							public void requestStarted() {
							}

							@Override
							public void requestEndedWithError(String s) {
								Message message = Message.obtain();
								message.what = 3;
								message.obj = s;
								handler.sendMessage(message);
							}

							@Override
							public void requestCompleted(String response)
									throws JSONException {

								Message message = Message.obtain();
								Log.i("我的帐户信息","----------------帐户信息------------>>"+response);
								StandardDAO dao = GsonUtils.json2Bean(response, StandardDAO.class);
								String status = dao.getStatus();
								String mes = dao.getMes();
								// Only status "0" loads moneyInfo and sends message 4; any other
								// status sends message 2 with the server message, and moneyInfo is
								// left as it was.
								if ("0".equals(status)) {
									message.what = 4;
									moneyInfo = (UserMoneyInfo) JsonData.getData(response, new ArrayList<UserMoneyInfo>(), UserMoneyInfo.class).get(0);
								} else {
									message.what = 2;
								}
								message.obj = mes;
								handler.sendMessage(message);
							}
						});
			}
		}).start();
	}
	
	/**
	 * Places a normal order through the SetOrder request. The amounts are sent as strings built by
	 * float concatenation, so 12.5f becomes "12.5", and the fixed "0" argument is passed through
	 * as is.
	 */
	public void getSetOrderParams(final String ccid,final String status,final float price,final float yuemoney,final String paytype) {
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				SharePreferenceUtil sharePreferenceUtil = BaseApplication.getInstance().  
				getSpUtil(Contents.SHAREPREFEREN_RECORD);
				String GUID = sharePreferenceUtil.getGUID();
				String UID = sharePreferenceUtil.getUID();
				String babyId = sharePreferenceUtil.getBabyId();
				Map<String, String> params = HttpPostParams.getSetOrderParams("SetOrder", GUID, UID,babyId,ccid,status,"0",price + "",yuemoney+"",paytype);
				HttpUtils.getInstace(CourseBuyDetailActivity.this).postJson(URLPath.CourseAbout,
						params, false, new PostCommentResponseListener() {

							@Override
							public void requestStarted() {
							}

							@Override
							public void requestEndedWithError(String s) {
								Message message = Message.obtain();
								message.what = 3;
								message.obj = s;
								handler.sendMessage(message);
							}

							@Override
							public void requestCompleted(String response) {
								Log.i(TAG, "response : " + response);
								Message message = Message.obtain();
								StandardDAO standard = new StandardDAO();
								standard = GsonUtils.json2Bean(response, StandardDAO.class);
								String status = standard.getStatus();
								String mes = standard.getMes();
								// On success with a paytype other than "1", message.what stays 0,
								// which the handler matches to no case, so only the dialog closes.
								// Every caller here passes "1".
								if (status.equals("0")) {
									if("1".equals(paytype)){
										message.what = 1;
										OrderCode = (OrderCodeDAO) JsonData.getData(response, new ArrayList<OrderCodeDAO>(), OrderCodeDAO.class).get(0);
									}
								} else {
									message.what = 2;
								}
								message.obj = mes;
								handler.sendMessage(message);
							}
						});
			}
		}).start();
	}
	
	/**
	 * Same flow as getSetOrderParams, but it builds change-order parameters that include the
	 * previous order number, and a success with paytype "1" sends message 5 instead of 1.
	 */
	public void getChangeOrderParams(final String ccid,final String status,final float price,final float yuemoney,final String paytype,final String pre_orderno) {
		Log.i(TAG, "getChangeOrderParams");
		MyProgressDialog.progressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				SharePreferenceUtil sharePreferenceUtil = BaseApplication.getInstance().  
				getSpUtil(Contents.SHAREPREFEREN_RECORD);
				String GUID = sharePreferenceUtil.getGUID();
				String UID = sharePreferenceUtil.getUID();
				String babyId = sharePreferenceUtil.getBabyId();
				Map<String, String> params = HttpPostParams.getChangeOrderParams(GUID, UID,babyId,ccid,status,"0",price + "",yuemoney+"",paytype,pre_orderno);
				HttpUtils.getInstace(CourseBuyDetailActivity.this).postJson(URLPath.CourseAbout,
						params, false, new PostCommentResponseListener() {

							@Override
							public void requestStarted() {
							}

							@Override
							public void requestEndedWithError(String s) {
								Message message = Message.obtain();
								message.what = 3;
								message.obj = s;
								handler.sendMessage(message);
							}

							@Override
							public void requestCompleted(String response) {
								Log.i(TAG, "response : " + response);
								Message message = Message.obtain();
								StandardDAO standard = new StandardDAO();
								standard = GsonUtils.json2Bean(response, StandardDAO.class);
								String status = standard.getStatus();
								String mes = standard.getMes();
								if (status.equals("0")) {
									if("1".equals(paytype)){
										message.what = 5;
										// Set before the message is sent, so handler case 5 can
										// save and forward the new order number.
										OrderCode = (OrderCodeDAO) JsonData.getData(response, new ArrayList<OrderCodeDAO>(), OrderCodeDAO.class).get(0);
									}
								} else {
									message.what = 2;
								}
								message.obj = mes;
								handler.sendMessage(message);
							}
						});
			}
		}).start();
	}
}
