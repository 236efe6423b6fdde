/*
 * Shows a list of modules fetched from the server and adds each one as a row in a container;
 * tapping a row opens a second-level screen with that module's name and id. mRunnable runs on a
 * new thread from onActivityCreated, and again when the offline image is tapped. It posts the
 * request and reports back to the main-thread handler with message codes: 1 means the list is
 * ready, 2 or 3 means a text to toast, and 100 means offline. onCreate must run first because it
 * creates list_data and mInflater, which both the runnable and addViewToParent use.
 */
package com.quarinia.jingling100.homefragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.findfragment.content.CommunityActivity;
import com.quarinia.jingling100.findfragment.secondmodule.FindSecondModuleActivity;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.FindModel;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.DensityUtil;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.ImageUtils;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页面
 */
public class FindFragment extends Fragment implements OnClickListener {
	private static final String TAG = "FindFragment";// 定义log的tag
	private ImageView mImageView;// 定义imageview对象
	private LayoutInflater mInflater;// 用于加载条目布局
	private TextView mTextView;// 定义TextView对象
	private LinearLayout mLayout3;
	private LinearLayout mLayout;
	private ScrollView scrollView;// 定义ScrollView对象
	private List<FindModel> list_data;
	private ImageView not_connect;// 无网络

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Each result code reaches here from mRunnable; a message with what left at 0, as in
			// the relogin branch, falls to default and does nothing.
			switch (msg.what) {
			case 1:
				// An empty data array adds no rows.
				if (list_data.size() > 0) {
					addViewToParent();
				}
				break;

			case 2:
			case 3:
				// msg.obj holds the server's mes for code 2 or the error string for code 3.
				Util.showToast(getActivity(), (String) msg.obj);
				break;
			case 100:
				Util.showToast(getActivity(), "网络不给力");
				// Swaps the list for the tappable offline image; its click handler swaps them back
				// and retries.
				not_connect.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			Map<String, String> params = HttpPostParams.getGetFirModelParams("GetFirModel", "0", "0");
			boolean netState = NetStateUtils.isNetworkConnected(getActivity());
			// Code 100 is sent only when the device reports no network and the Connect check on
			// the same URL and params also returns false; otherwise the request is posted with
			// !netState as its third argument.
			if (!netState && !HttpUtils.getInstace(getActivity()).Connect(URLPath.FindAbout, params)) {
				Message message = Message.obtain();
				message.what = 100;
				handler.sendMessage(message);
			} else {
				HttpUtils.getInstace(getActivity()).postJson(URLPath.FindAbout, params, !netState, new PostCommentResponseListener() {

					public void requestStarted() {
					}

					public void requestEndedWithError(String error) {

						Message message = Message.obtain();
						message.what = 3;
						message.obj = error;
						handler.sendMessage(message);
					}

					public void requestCompleted(String response) throws JSONException {
						Message message = Message.obtain();
						StandardDAO dao = GsonUtils.json2Bean(response, StandardDAO.class);
						String status = dao.getStatus();
						String mes = dao.getMes();

						// Status "0" fills the list, "-1" shows the login dialog with what left at
						// 0, and any other status becomes code 2.
						if ("0".equals(status)) {// 请求成功
							message.what = 1;
							// Clearing first makes a retried request replace the previous items
							// instead of appending to them.
							list_data.clear();
							// The response is parsed a second time with org.json to reach the data
							// array; each element is written back to a string and mapped to a
							// FindModel with Gson.
							JSONArray array = new JSONObject(response).getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								String result = array.getJSONObject(i).toString();
								FindModel findModel = GsonUtils.json2Bean(result, FindModel.class);
								list_data.add(findModel);
							}
						} else if ("-1".equals(status)) {// 重新登录
							LoginDialogShow.showDialog(getActivity());

						} else {// 请求失败
							message.what = 2;
						}
						// mes is attached for every status, but only code 2 displays it.
						message.obj = mes;
						handler.sendMessage(message);

					}
				});
			}

		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new Thread(mRunnable).start();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for addViewToParent, which inflates rows outside onCreateView.
		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list_data = new ArrayList<FindModel>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_faxian, container, false);
		scrollView = (ScrollView) view.findViewById(R.id.sl_find);
		not_connect = (ImageView) view.findViewById(R.id.not_connect);
		not_connect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The scroll view is shown again before the new result arrives; a second failure
				// hides it again through code 100.
				new Thread(mRunnable).start();
				scrollView.setVisibility(View.VISIBLE);
				not_connect.setVisibility(View.GONE);
			}
		});
		mLayout3 = (LinearLayout) view.findViewById(R.id.textView3);
		mLayout = (LinearLayout) view.findViewById(R.id.linear_container);
		// Only this view is routed to the fragment's onClick, which opens CommunityActivity.
		mLayout3.setOnClickListener(this);
		return view;
	}

	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same TAG, so the analytics page spans
		// resume to pause.
		MobclickAgent.onPageEnd(TAG);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView3:
			startActivity(new Intent(getActivity(), CommunityActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 添加view到父视图
	 */
	private void addViewToParent() {

		for (int i = 0; i < list_data.size(); i++) {
			View itemView = mInflater.inflate(R.layout.findfragment_item, null, false);
			mTextView = (TextView) itemView.findViewById(R.id.text_find);
			// Four leading spaces indent the name inside the row.
			mTextView.setText("    " + list_data.get(i).getModelName());
			mImageView = (ImageView) itemView.findViewById(R.id.image_find);
			String path = list_data.get(i).getModelPath();
			// Only a non-null, non-empty path starts an image load, on the CaseImage base URL plus
			// the path with login_logo as the drawable argument; otherwise the image keeps its
			// layout default.
			if (path != null && path != "" && !"".equals(path)) {
				ImageUtils.getInstance(getActivity()).getImage(mImageView,
						URLPath.CaseImage + path, R.drawable.login_logo);
			}
			// The listener stores the index, not the model, so it reads list_data at click time.
			itemView.setOnClickListener(new MyViewOnClick(i));
			// Rows get a 6 dp top margin and 5 dp padding on every side, converted with
			// DensityUtil.dip2px.
			int layoutParam =DensityUtil.dip2px(getActivity(), 6);//设置间距
			int padding=DensityUtil.dip2px(getActivity(), 5);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, layoutParam, 0, 0);
			itemView.setPadding(padding, padding, padding, padding);
			itemView.setLayoutParams(params);
			mLayout.addView(itemView);// 把view添加到外边的大view里面去
		}

	}
	/**
	 * Holds a row's position and opens FindSecondModuleActivity with that entry's name and id as
	 * the "title" and "id" extras.
	 */
	private class MyViewOnClick implements OnClickListener {
		private int pos;

		public MyViewOnClick(int i) {
			this.pos = i;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), FindSecondModuleActivity.class);
			intent.putExtra("title", list_data.get(pos).getModelName());
			intent.putExtra("id", list_data.get(pos).getId());
			startActivity(intent);

		}
	}

}
