/*
 * Shows the parent-concern screen. When the activity is created, it shows a progress dialog and
 * starts a background thread that posts a user-search request. The thread parses each returned
 * group, and that group's details, into two parallel lists, then hands the outcome to a Handler.
 * The Handler inflates one block per group into the linear container: a title, an image and a grid
 * of detail names, where tapping a name opens ConcernIssueActivity with that detail's id. The
 * search icon opens the same activity with the typed text, which a TextWatcher keeps in
 * abscontent. The button opens a login or consult screen, depending on whether a GUID is stored.
 */
package com.quarinia.jingling100.activity.concern;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.login.LoginActivity;
import com.quarinia.jingling100.model.ParentConcern;
import com.quarinia.jingling100.model.ParentConcernGroupDetails;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.ImageUtils;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长关注的主界面
 */
 public class ConcerntFragment extends Fragment implements View.OnClickListener{

	private static final String TAG="ConcerntFragment";
	
	/**
	 * Reassigned by addViewToParent for each inflated group block, so after the loop it refers
	 * only to the last block added.
	 */
	private View view = null;
	private SharePreferenceUtil preferenceUtil;
	private LayoutInflater mInflater;
	
	private LinearLayout mLayout; // 空白的添加图标的控件，将它设置为动态添加GridView

	private EditText mSearch_key;
	private ImageView mImageBack, mSearch;
	private Button mButton;
	/**
	 * Latest search text, copied from the EditText by MyTextWatcher after every edit; it starts
	 * empty, so tapping search before typing shows the prompt dialog.
	 */
	private String abscontent="";
	
	private ImageView GroupImage;
	private MyGridViewAdapter mAdapter;
	private TextView mTextView;
	private MyGridVew mGridVew;

	/**
	 * Built once in onCreate from fixed values and posted by mRunnable, so every load sends the
	 * same search request.
	 */
	private Map<String, String> params;

	/**
	 * Parallel lists filled by mRunnable in response order: entry i of mGroupDetails holds the
	 * details of group i in mParentConcern, and addViewToParent relies on that pairing.
	 */
	private List<ParentConcern> mParentConcern;
	private List<List<ParentConcernGroupDetails>> mGroupDetails;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflater and preference helper are fetched here because addViewToParent and onClick
		// use them later.
		mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		preferenceUtil = BaseApplication.getInstance().getSpUtil(
				Contents.SHAREPREFEREN_RECORD);
		mParentConcern=new ArrayList<ParentConcern>();
		mGroupDetails=new ArrayList<List<ParentConcernGroupDetails>>();
		
		setParams();
	}

	private void setParams() {
		params=HttpPostParams.getUserSearchParams("UserSearch", "0", "0");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_concern, container, false);

		// findView must run before setListener, because setListener attaches listeners to the
		// views that findView looks up.
		findView(view);
		setListener();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 統計頁面
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		MyProgressDialog.progressDialog(getActivity());
		// Each time the activity is created, a new thread posts the request, and its results are
		// appended to the lists rather than replacing them.
		new Thread(mRunnable).start();
	}

	private void setListener() {
		mImageBack.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mButton.setOnClickListener(this);
		mSearch_key.addTextChangedListener(new MyTextWatcher());
	}

	private void findView(View view) {
		mLayout = (LinearLayout) view.findViewById(R.id.linear);
		mImageBack = (ImageView) view.findViewById(R.id.back);
		mSearch = (ImageView) view.findViewById(R.id.search);
		mSearch_key = (EditText) view.findViewById(R.id.search_key);
		mButton = (Button) view.findViewById(R.id.button1);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			// Empty text shows the prompt dialog instead of opening the search screen.
			if (abscontent==""||"".equals(abscontent)||abscontent==null) {
				showDialog();
			}else {
				Intent i = new Intent(getActivity(), ConcernIssueActivity.class);
				// The typed text is passed under the extra "key"; grid taps pass an "id" extra
				// instead.
				i.putExtra("key", abscontent);
				startActivity(i);
			}
			break;
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.button1:
			// An empty or null GUID means nothing is stored for the user, so LoginActivity opens
			// instead of the consult screen.
			if (TextUtils.isEmpty(preferenceUtil.getGUID())) {
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}else {
				startActivity(new Intent(getActivity(), ConsultActivity.class));
			} 
			break;

		default:
			break;
		}
	}
	
	public void showDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.setTitle("提示").setMessage("请输入查询的内容")
				.setPositiveButton("确定", null)
				.setNegativeButton("取消", null).create();
		alertDialog.show();
	}

	/**
	 * Adapter for a single group's grid; setData must be called before the grid uses it, because
	 * getCount and getView read the list directly.
	 */
	private class MyGridViewAdapter extends BaseAdapter {

		private List<ParentConcernGroupDetails> mGroupDetails;

		private Context mContext;

		public void setData(List<ParentConcernGroupDetails> mGroupDetails) {
			this.mGroupDetails = mGroupDetails;
		}

		public MyGridViewAdapter(Context context) {
			super();
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mGroupDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return mGroupDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when the grid offers one, and treats the inflated layout's
			// root as the TextView that shows the detail name.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.textview_gridview, parent, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(mGroupDetails.get(position).getAbsName());
			return convertView;
		}
	}

	/**
	 * 添加View到父控件上
	 */
	private void addViewToParent() {

		// One block per group; index i picks the matching details list, so mGroupDetails needs at
		// least as many entries as mParentConcern.
		for (int i = 0; i < mParentConcern.size(); i++) {
			view = mInflater.inflate(R.layout.concern_issue, null, false);
			// Full-width, wrap-height params with a 10-pixel top margin separate consecutive group
			// blocks.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
							ActionBar.LayoutParams.WRAP_CONTENT));
			layoutParams.setMargins(0, 10, 0, 0);
			
			GroupImage = (ImageView) view.findViewById(R.id.groupimage);
			mTextView = (TextView) view.findViewById(R.id.image);
			mGridVew = (MyGridVew) view.findViewById(R.id.gridView);

			// Two leading spaces pad the group name inside its title view.
			mTextView.setText("  "+mParentConcern.get(i).getGroupName());
			// The server's image path is appended to URLPath.CaseImage to form the address that is
			// loaded into the group image.
			ImageUtils.getInstance(getActivity()).getImage(GroupImage,
					URLPath.CaseImage + mParentConcern.get(i).getImageUrl(),
					R.drawable.login_logo);
			// Each group gets its own adapter and click listener bound to its own details list, so
			// a tapped position resolves within the right group.
			mAdapter = new MyGridViewAdapter(getActivity());
			mAdapter.setData(mGroupDetails.get(i));
			mGridVew.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			mGridVew.setOnItemClickListener(new MyOnItemClickListener(mGroupDetails.get(i)));
			
			view.setLayoutParams(layoutParams);
			mLayout.addView(view);
		}

	}

	/**
	 * 移除所有View
	 * 
	 */
	private void removeAllView() {
		mLayout.removeAllViews();
	}

	/**
	 * Keeps one group's details list, the same list its grid's adapter shows, so the tapped
	 * position indexes the matching entry.
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		
		private List<ParentConcernGroupDetails> data;
		
		public MyOnItemClickListener(List<ParentConcernGroupDetails> data) {
			super();
			this.data = data;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent i=new Intent(getActivity(), ConcernIssueActivity.class);
			i.putExtra("id", data.get(position).getId());
			startActivity(i);
		}

	}

	private class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Stores the whole text after each change; the other two callbacks are left empty.
			abscontent = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	}
	
	
	/**
	 * Every reply closes the progress dialog first, and one after the screen was left does nothing
	 * more; what 1 builds the group views, while 2 (server message) and 3 (request error) only show
	 * msg.obj as a toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			MyProgressDialog.cancleProgress();
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				if (mParentConcern!=null) {
					addViewToParent();
				}else {
					Util.showToast(getActivity(), (String) msg.obj);
				}
				break;
			case 2:
				Util.showToast(getActivity(), (String) msg.obj);
				break;
			case 3: 
				Util.showToast(getActivity(), (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	private Runnable mRunnable = new Runnable() {
		public void run() {
			
			// The third argument is true when no network connection is reported.
			HttpUtils.getInstace(getActivity()).postJson(URLPath.UserAbout,
					params, !NetStateUtils.isNetworkConnected(getActivity()),
					new PostCommentResponseListener() {

						@Override
						public void requestStarted() {

						}

						@Override
						public void requestEndedWithError(String error) {
							// Errors become what 3, with the error text as obj.
							Message message = Message.obtain();
							message.what = 3;
							message.obj = error;
							handler.sendMessage(message);
						}

						@Override
						public void requestCompleted(String response)
								throws JSONException {

							Message message = Message.obtain();
							Log.i("搜索", "----------->>" + response);
							StandardDAO jsonBean = new StandardDAO();
							// Parsed into StandardDAO only to read status and mes; the data array
							// is then read separately with org.json.
							jsonBean = GsonUtils.json2Bean(response,StandardDAO.class);
							String status = jsonBean.getStatus();
							String mes = jsonBean.getMes();
							// For status "0", each element of data becomes a ParentConcern, and
							// its groupDetails array becomes a list appended at the same index.
							// For example, a data array of two groups with three and one details
							// yields mParentConcern of size 2 and mGroupDetails of [3 items, 1
							// item].
							if ("0".equals(status)) {			
								message.what = 1;
								JSONObject jb=new JSONObject(response);
								JSONArray array=jb.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									ParentConcern data= GsonUtils.json2Bean(array.getJSONObject(i).toString(),ParentConcern.class);
									mParentConcern.add(data);
									
									JSONArray array2=array.getJSONObject(i).getJSONArray("groupDetails");
									List<ParentConcernGroupDetails> list = new  ArrayList<ParentConcernGroupDetails>();
									for (int j = 0; j < array2.length(); j++) {
										ParentConcernGroupDetails da=GsonUtils.json2Bean(array2.getJSONObject(j).toString(), ParentConcernGroupDetails.class);
										list.add(da);
									}
									mGroupDetails.add(list);
								}
							}else if ("-1".equals(status)) {
								// Status "-1" shows the login dialog and leaves what at 0, so the
								// handler only closes the progress dialog.
								LoginDialogShow.showDialog(getActivity());
							} else {
								message.what = 2;
							}
							// mes is attached for every status, so case 2 shows the server's own
							// text.
							message.obj = mes;
							handler.sendMessage(message);
						}
					});
		};
	};
}
