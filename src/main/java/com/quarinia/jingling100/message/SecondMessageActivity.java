/*
 * Shows a paged, pull-to-refresh list of the user's messages of one type, fetched from the server
 * with the GUID and UID kept in shared preferences. getData posts a list request for the current
 * page, and its listener turns the reply into a handler message; the handler, on the main thread,
 * replaces or appends rows and then posts a status update for each message whose status is "0".
 * Pull-down resets to page 1, while pull-up moves to the next page only if the last reply's NP was
 * "1". A second path, judgeTheType with MyMessageGetDetail, requests detail for each distinct
 * model id, fills list_data1 or list_data2 according to the flag field, and has the handler swap
 * in MessageSecAdapter. Handler codes are: 1 and 4 for detail loaded, 2 for server message text, 3
 * for request failure, and 5 for a list page loaded.
 */
package com.quarinia.jingling100.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.message.CaseMessageActivity;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.home.BaseActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.BBSMessage;
import com.quarinia.jingling100.model.CaseDetailDAO;
import com.quarinia.jingling100.model.MessageContent;
import com.quarinia.jingling100.model.MyMessage;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.ganpurj.jingling100.listview.adapter.BaseAdapterHelper;
import com.ganpurj.jingling100.listview.adapter.QuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private static final String TAG = "SecondMessageActivity";

	private MessageContent mContent;  //要看得消息体
	private ImageView mBack; // 返回键
	private TextView mTitle; // 标题

	private LayoutInflater mInflater;

	private MessageSecAdapter adapter;

	/**
	 * modelid maps each model id, parsed as an int, to its original string, so duplicate ids
	 * collapse into one detail request; pos maps the same key to the mBeans index of the last
	 * message carrying that id.
	 */
	private SparseArray<String>  modelid;
	private SparseIntArray pos;

	private String[] status;

	private PullToRefreshListView mPullRefreshListView;

	private ListView mListView;

	private QuickAdapter<MyMessage> mAdapter;

	private Context mContext;

	private List<CaseDetailDAO> list_data1;
	private List<BBSMessage> list_data2;

	private List<MyMessage> mBeans; //存放二级页面的消息
	private String GUID;  //存放Guid
	private String UID; //存放UID
	private SharePreferenceUtil  sharePreferenceUtil;  //获取GUID
	private String type;

	/**
	 * When false, detail replies are parsed as teaching-case data into list_data1; when true, as
	 * forum data into list_data2. judgeTheType sets it before sending any detail request.
	 */
	boolean  flag = false;

	/**
	 * One-based page number sent with each list request; a failed load-more steps it back.
	 */
	private  int  page  = 1; //获取页面

	/**
	 * True when the latest list reply had NP "1", meaning another page exists; it alone gates
	 * pull-up loading.
	 */
	private  boolean  flag_NP  =  false ;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_message);

		mContext  = this;
		mContent = (MessageContent) getIntent().getSerializableExtra("data");
		mBeans = new ArrayList<MyMessage>();

		// 获取一级消息的TYPE
		type = getIntent().getStringExtra("type");  //用于获取所有消息

		// GUID and UID are read once here for the detail and status requests; getData reads them
		// again from preferences on every call.
		sharePreferenceUtil = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD);
		GUID = sharePreferenceUtil.getGUID(); //存放Guid
		UID = sharePreferenceUtil.getUID();   //用于获取UID


		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		adapter = new MessageSecAdapter();


		list_data1 = new ArrayList<CaseDetailDAO>();
		list_data2 = new ArrayList<BBSMessage>();

		mBack = (ImageView) findViewById(R.id.title_left_image);
		mBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mTitle = (TextView) findViewById(R.id.title_title_text);
		mTitle.setText("消息列表");


		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_listview2);

		// BOTH enables pull-down refresh and pull-up load-more on the same list.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Sets scrolling-while-refreshing to the inverse of whatever the view currently reports.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(mPullRefreshListView.isScrollingWhileRefreshingEnabled() == false);

		mListView = mPullRefreshListView.getRefreshableView();


		mListView.setOnItemClickListener(this);

		// Each row shows the title, then "sender：content" with a full-width colon, then the
		// creation time.
		mAdapter = new QuickAdapter<MyMessage>(mContext, R.layout.second_message, mBeans)
		{

			@Override
			protected void convert(BaseAdapterHelper helper, MyMessage item)
			{
				helper.setText(R.id.text_type_title, item.getTitle());
				helper.setText(R.id.abcd, item.getSendName() + "：" + item.getMesContent());
				helper.setText(R.id.time, item.getCTime());

			}

		};

		//设置消息列表
		mListView.setAdapter(mAdapter);




		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Restarting at page 1 with isRefresh true makes handler case 5 replace the rows
				// instead of appending them; the detail lists are emptied as well.
				page = 1;
				isRefresh = true;
				list_data1.clear();
				list_data2.clear();
				getData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// A load-more appends its page in case 5, and a failed attempt steps page back.
				isRefresh = false;
				if (flag_NP)
				{
					page = page + 1;
					getData();
				}
				else
				{
					// With no further page, an empty message 0 just stops the spinner.
					handler.sendEmptyMessage(0);
				}
			}
		});

		// The first load runs with isRefresh still false, so page 1 is appended to the empty
		// adapter.
		getData();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end calls pair up in onResume and onPause for the analytics agent's page
		// and duration tracking.
		MobclickAgent.onPageStart("SecondMessageActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SecondMessageActivity"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Positions run one ahead of the adapter data, as position - 1 shows, so tapping the first
		// data row gives position 1 and item 0; position 0 is ignored.
		if (position > 0)
		{
			// The choice uses the type of the first loaded message, not the tapped one. Only type
			// "2" opens CaseMessageActivity with that row's model id and title; any tap past
			// position 0 then closes this screen.
			if ("2".equals(mBeans.get(0).getType()))
			{
				Intent i = new Intent(SecondMessageActivity.this, CaseMessageActivity.class);
				i.putExtra("from", mAdapter.getListData().get(position - 1).getModelId());
				i.putExtra("title", mAdapter.getListData().get(position - 1).getTitle());
				startActivity(i);
			}
			finish();
		}
	}


	//判断一级界面消息的类型
	private void  judgeTheType()
	{
		// Needs a non-empty mBeans because of get(0), and every model id must parse as an int.
		// Example: ids "12", "7", "12" give keys 7 and 12, so two requests go out, and pos ends up
		// as {7→1, 12→2}.
		MyProgressDialog.progressDialog(SecondMessageActivity.this);

		//教学
		if("2".equals(mBeans.get(0).getType()))
		{
			flag = false;
			modelid = new SparseArray<String>();
			pos = new SparseIntArray();
			for(int i = 0;i<mBeans.size();i++)
			{
				int id = Integer.parseInt(mBeans.get(i).getModelId());
				modelid.put(id,mBeans.get(i).getModelId());
				pos.put(id, i);
			}
			for(int j = 0;j<modelid.size();j++)
			{
				// The trailing "2" asks for teaching-case detail; the forum branch below passes
				// "3".
				Map<String, String> params = HttpPostParams.getMyMessageDetailParams("MyMessageDetail",GUID,UID,modelid.valueAt(j),"2");
				MyMessageGetDetail(params);
			}
		}else {

			//论坛消息
			flag = true;
			modelid = new SparseArray<String>();
			pos = new SparseIntArray();
			for(int i = 0;i<mBeans.size();i++)
			{
				int id = Integer.parseInt(mBeans.get(i).getModelId());
				modelid.put(id, mBeans.get(i).getModelId());
				pos.put(id, i);
			}

			// 发送请求，获取论坛中的二级评论中的消息
			for(int j = 0;j<modelid.size();j++)
			{
				Map<String, String> params = HttpPostParams.getMyMessageDetailParams("MyMessageDetail",GUID,UID,modelid.valueAt(j),"3");

				MyMessageGetDetail(params);

			}

		}


	}

	/**
	 * 更改单条消息的状态
	 */
	private  void  changeMessageStatus(String messageId)
	{
		// Sends one status update for the message and ignores the reply and any error.
		Map<String, String> params = HttpPostParams.getUpdateMesStatusParams("UpdateMesStatus", GUID, UID, messageId);

		HttpUtils.getInstace(this).postJson(URLPath.UserAbout, params, false,
				new PostCommentResponseListener() {

					@Override
					public void requestStarted() {
					}

					@Override
					public void requestEndedWithError(String error) {
					}

					@Override
					public void requestCompleted(String response)
							throws JSONException {
					}
				});
	}


	private void MyMessageGetDetail(Map<String,String> params)
	{
		// Detail replies are never served from cache.
		boolean isCacheData = false;
		HttpUtils.getInstace(this).postJson(URLPath.UserAbout, params, isCacheData, new  PostCommentResponseListener(){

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
				Log.i("消息", "---------message------>>"+response);

				StandardDAO dao = GsonUtils.json2Bean(response, StandardDAO.class);
				String status = dao.getStatus();
				String mes = dao.getMes();
				// With status "0", each element of the "data" array is parsed into the list chosen
				// by flag. If the array is empty, what stays 0, so the handler only stops the
				// progress indicators.
				if ("0".equals(status))
				{
					JSONArray array = new JSONObject(response).getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						String result = array.getJSONObject(i).toString();
						if (flag == false) {
							message.what = 1;
							CaseDetailDAO caseDetailDAO = GsonUtils.json2Bean(result, CaseDetailDAO.class);
							list_data1.add(caseDetailDAO);


						} else {
							message.what = 4;
							BBSMessage bbsDetails = GsonUtils.json2Bean(result, BBSMessage.class);
							list_data2.add(bbsDetails);
						}
					}

				}
				else if("-1".equals(status))
				{
					// With status "-1", the login dialog appears and what stays 0. Each detail
					// reply sends its own handler message, so the adapter is reset once per reply.
					LoginDialogShow.showDialog(SecondMessageActivity.this);
				}
				else
				{
					message.what = 2;
				}


				message.obj = mes;
				handler.sendMessage(message);
			}
		});
	}
	/**
	 * True only during a pull-down refresh. It decides between replace and append in case 5, and
	 * whether a failure rolls page back.
	 */
	private boolean isRefresh = false;
	private void getData() {
		MyProgressDialog.progressDialog(mContext);
		boolean b = NetStateUtils.isNetworkConnected(mContext);

		Map<String, String> params = HttpPostParams.getGetUserMesListParams(
				BaseApplication.getInstance()
						.getSpUtil(Contents.SHAREPREFEREN_RECORD).getGUID(),
				BaseApplication.getInstance()
						.getSpUtil(Contents.SHAREPREFEREN_RECORD).getUID(),
				type,""+page);

		// The third argument is true only when no network is connected, matching the isCacheData
		// argument in MyMessageGetDetail.
		HttpUtils.getInstace(mContext).postJson(URLPath.UserAbout, params, !b,
				new PostCommentResponseListener() {

					@Override
					public void requestStarted() {
					}

					@Override
					public void requestEndedWithError(String error) {
						// Rolling back means the next pull-up retries the same page: if page 3
						// fails, page becomes 2, and the next pull-up asks for 3 again.
						if (!isRefresh && page > 1) {
							page = page - 1;
						}
						Message message = Message.obtain();
						message.what = 3;
						message.obj = error;
						handler.sendMessage(message);
					}

					@Override
					public void requestCompleted(String response)
							throws JSONException {

						Message message = Message.obtain();
						Log.i("消息列表", "----------------所有的消息------------>>" + response);
						MyMessageBean dao = GsonUtils.json2Bean(response,
								MyMessageBean.class);
						String status = dao.getStatus();
						String mes = dao.getMes();

						// Only the exact string "1" keeps load-more enabled; any other value,
						// including null, stops it.
						if ("1".equals(dao.getNP())) {
							flag_NP = true;
						} else {
							flag_NP = false;
						}


						if ("0".equals(status))
						{
							message.what = 5;
							// mBeans now holds only this page's messages, while the list adapter
							// accumulates pages across load-mores.
							mBeans.clear();
							mBeans = dao.getData();
						}
						else if ("-1".equals(status)) {
						} else {
							message.what = 2;
						}

						message.obj = mes;
						handler.sendMessage(message);

					}
				});
	}



	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, including what 0, first dismisses the progress dialog and ends the
			// refresh animation.
			MyProgressDialog.cancleProgress();

			mPullRefreshListView.onRefreshComplete();


			String mes = (String) msg.obj;
			switch (msg.what) {
				case 1:
					adapter.setListData(list_data1);    //消息成功
					adapter.notifyDataSetChanged();
					// Replaces the message-list adapter with the detail adapter on the same
					// ListView.
					mListView.setAdapter(adapter);
					break;
			   case 2:
				   Util.showToast(SecondMessageActivity.this, mes);
				   break;
			 case 3:
				 Util.showToast(SecondMessageActivity.this, mes);
				 break;
			 case  4:
				 adapter.setListData1(list_data2);
				 adapter.notifyDataSetChanged();
				 mListView.setAdapter(adapter);
				 break;
			  case 5:
				  if (isRefresh) {

					  mAdapter.replaceAll(mBeans);
				  }
				  else {

					  mAdapter.addAll(mBeans);
				  }
				  // Each message still at status "0" after a list load gets its own status-update
				  // request.
				  for(int i=0;i<mBeans.size();i++)
				  {
					  if("0".equals(mBeans.get(i).getStatus()))
					  {
						  changeMessageStatus(mBeans.get(i).getId());
					  }
				  }
				  break;
				default:
					break;
			}

		}
	};
	private class MessageSecAdapter extends BaseAdapter
	{

        /**
         * Holds either CaseDetailDAO or BBSMessage items, depending on which setter ran last; it
         * must be set before the adapter is attached, as the handler does before setAdapter.
         */
        private List<?> list;   //列表数据


		public void setListData(List<CaseDetailDAO> list) {

			this.list = list;

		}

		public void  setListData1(List<BBSMessage>  list2)
		{
			list = list2;
		}

		@Override
		public int getCount() {


			return list.size();
		}


		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.second_message, parent,
						false);

				holder.mTextView_title = (TextView) convertView.findViewById(R.id.text_type_title);
				holder.mTextView = (TextView) convertView.findViewById(R.id.text_type_content);
				holder.mTextView1 = (TextView) convertView.findViewById(R.id.abcd);
				holder.time = (TextView) convertView.findViewById(R.id.time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			//消息标题
			Log.i("消息内容", "--------list_data1------??"+list_data1+"------》》"+list_data2);
			// The casts are chosen by which detail list is non-empty, not by the element type of
			// list; if both are non-empty, both blocks run on the same row.
			if(list_data1.size()>0)
			{
                holder.mTextView_title.setText(((CaseDetailDAO) list.get(position)).getResTitle());
				holder.mTextView.setText(((CaseDetailDAO) list.get(position)).getResContent());
			}
			if(list_data2.size()>0)
			{
			holder.mTextView_title.setText(((BBSMessage) list.get(position)).getArtitle());
			holder.mTextView.setText(((BBSMessage) list.get(position)).getArtcontent());
			}
			 // SparseIntArray keeps its keys sorted, so valueAt(position) gives the mBeans index
			 // stored for the position-th smallest model id. With {7→1, 12→2}, row 0 shows the
			 // sender and content of mBeans index 1, but the time comes from mBeans at the row's
			 // own position.
			 holder.mTextView1.setText(mBeans.get(pos.valueAt(position)).getSendName()+"："+mBeans.get(pos.valueAt(position)).getMesContent());
			 holder.time.setText(mBeans.get(position).getCTime());

			return convertView;

		}

	}

	/**
	 * Caches the four TextViews of an inflated row in its tag, so a recycled row skips
	 * findViewById.
	 */
	private class ViewHolder {

		TextView mTextView_title;

		TextView mTextView;

		TextView mTextView1;

		TextView  time;

	}

}
