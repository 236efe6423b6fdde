/*
 * Lists parent-concern questions with their answers. Either all entries for an "id" are loaded or
 * a search runs for a "key", both taken from the host intent. The loads run on plain background
 * threads. mRunnable and mRunnableSearch post to URLPath.UserAbout and report through mHandler
 * messages, and the handler swaps in the new list and refreshes the adapter on the UI thread. The
 * search button rebuilds SearchParams from the edit text and reruns mRunnableSearch. Tapping a row
 * sends that entry to ConcernDetailActivity under "data". When offline, a not-connected image
 * replaces the list, and tapping it retries the load.
 */
package com.quarinia.jingling100.activity.concern;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.login.LoginActivity;
import com.quarinia.jingling100.model.AbstractDetails;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.LoginDialogShow;
import com.quarinia.jingling100.utils.MyProgressDialog;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConcernIssueFragment extends Fragment {

    private static final String TAG = "ConcernIssueFragment";

    private ImageView mImageBack;

    private EditText mSearch_key;

    private ImageView mSearch;

    private ListView mListView;

    private Button mConsult;

    private MyListViewAdapter adapter;

    private LayoutInflater mInflater;

    /**
     * The list currently shown. The handler assigns it together with the adapter's list, so item
     * clicks index the same entries the rows display.
     */
    private List<AbstractDetails> data;

    /**
     * Request parameters for loading all entries of the given id; built once in onCreate.
     */
    private Map<String, String> params;

    /**
     * Search request parameters; first built from the intent key, then rebuilt from the edit text
     * on every search.
     */
    private Map<String, String> SearchParams;

    /**
     * Exactly one decides the first load: a non-null id loads everything for it, otherwise the key
     * is searched.
     */
    private String key, id;

    /**
     * Bottom bar holding the consult button; hidden while offline.
     */
    private LinearLayout layout;

    /**
     * Not-connected image shown in place of the list while offline; tapping it retries.
     */
    private ImageView imageView;

    /**
     * Empty-result container, shown only when a search returns no entries.
     */
    private LinearLayout textView;

    /**
     * Runs on the thread that created the fragment, so views are touched here and not in the
     * request callbacks. Every message first hides the progress dialog; one that arrives after the
     * screen was left does nothing more, and any other hides the offline image. what
     * 1 means the full list loaded, 2 means an error with its text in obj, and 3 means search
     * results.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            MyProgressDialog.cancleProgress();
            if (getActivity() == null) {
                return;
            }
            imageView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            // An empty message (what 0, sent on status "-1") matches no case, so it only hides the
            // progress dialog and resets visibility.
            switch (msg.what) {
                case 1:
                    // 请求全部问题数据成功
                    data = (List<AbstractDetails>) msg.obj;
                    // The empty-result view is hidden here even if the full list comes back empty.
                    textView.setVisibility(View.GONE);
                    adapter.setData(data);
                    break;

                case 2:
                    // 请求失败

                    Util.showToast(getActivity(), (String) msg.obj);

                    break;

                case 3:
                    // 搜索成功
                    data = (List<AbstractDetails>) msg.obj;
                    adapter.setData(data);
                    // An empty search result hides the list and shows the empty-result container
                    // instead.
                    if (data.size() > 0) {
                        textView.setVisibility(View.GONE);
                    } else {
                        mListView.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }
    };

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Started on a new Thread. The listener never touches views and only posts messages to
            // mHandler.
            HttpUtils.getInstace(getActivity()).postJson(URLPath.UserAbout, params, false, new PostCommentResponseListener() {

                @Override
                public void requestStarted() {
                }

                @Override
                public void requestEndedWithError(String error) {
                    Message mMessage = Message.obtain();
                    mMessage.what = 2;
                    mMessage.obj = error;
                    mHandler.sendMessage(mMessage);
                }

                @Override
                public void requestCompleted(String response) throws JSONException {
                    Message mMessage = Message.obtain();
                    Log.i("家长关注问题", "-------------response------>>" + response);
                    StandardDAO dao = new StandardDAO();
                    dao = GsonUtils.json2Bean(response, StandardDAO.class);
                    String status = dao.getStatus();
                    String mes = dao.getMes();
                    // Status "0" is success. The raw response is parsed again with org.json to
                    // read its "data" array, and each element is converted to AbstractDetails
                    // through Gson.
                    if ("0".equals(status)) {
                        // A new list is filled here and handed to the handler, which replaces data
                        // and posts setData to refresh the UI.
                        List<AbstractDetails> list = new ArrayList<AbstractDetails>();
                        JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AbstractDetails abstractDetails = GsonUtils.json2Bean(jsonArray.getJSONObject(i).toString(),
                                    AbstractDetails.class);
                            list.add(abstractDetails);
                        }
                        mMessage.what = 1;
                        mMessage.obj = list;
                        mHandler.sendMessage(mMessage);
                    } else if ("-1".equals(status)) {
                        // Status "-1" sends an empty message so the handler cancels the progress
                        // dialog.
                        mHandler.sendEmptyMessage(0);
                        LoginDialogShow.showDialog(getActivity());
                    } else {
                        // Any other status shows the server's mes text as a toast through case 2.
                        mMessage.what = 2;
                        mMessage.obj = mes;
                        mHandler.sendMessage(mMessage);
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used by the adapter's getView to inflate rows; set here because onCreate runs before any
        // row is built.
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter = new MyListViewAdapter();
        data = new ArrayList<AbstractDetails>();
        // Both come from the activity that hosts this fragment; either may be null.
        key = getActivity().getIntent().getStringExtra("key");
        id = getActivity().getIntent().getStringExtra("id");
        setHTTPParams();
    }

    private void setHTTPParams() {

        Log.i("concern", "----------id-------->>" + id);
        // Both maps are built up front; only the one matching the id/key choice in
        // onActivityCreated is sent first.
        params = HttpPostParams.getGetAbstractDetailsParams("GetAbstractDetails", "0", "0", id);
        SearchParams = HttpPostParams.getSearchAbstractDetailParams("SearchAbstractDetail", "0", "0", key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_concern_issue, container, false);
        findView(view);

        setOnClickListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The connection is checked before any request; with no network the progress dialog is
        // never shown.
        boolean isNetWork = NetStateUtils.isNetworkConnected(getActivity());

        if (isNetWork) {
            MyProgressDialog.progressDialog(getActivity());
            // Picks the same load the constructor parameters were built for: the full list when an
            // id was given, otherwise the intent key search.
            if (id != null) {
                new Thread(mRunnable).start();
            } else {
                new Thread(mRunnableSearch).start();

            }
        } else {
            Util.showToast(getActivity(), "网络已断开");
            layout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // Retries only when a connection is back; a still-offline tap does nothing.
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isConnect = NetStateUtils.isNetworkConnected(getActivity());
                    if (isConnect) {

                        if (id != null) {
                            new Thread(mRunnable).start();
                        } else {
                            new Thread(mRunnableSearch).start();

                        }
                    }
                }
            });

        }
    }

    /**
     * Offline-image tap handler set after a failed search. It reruns the search with the current
     * edit text, not the id-based load.
     */
    private OnClickListener imageOnClickLietener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean isConnect = NetStateUtils.isNetworkConnected(getActivity());
            if (isConnect) {
                // Trimmed so that a key of only spaces counts as empty and shows the prompt
                // dialog.
                String searchKey = mSearch_key.getText().toString().trim();
                if (TextUtils.isEmpty(searchKey)) {
                    showDialog();
                } else {
                    MyProgressDialog.progressDialog(getActivity());
                    SearchParams = HttpPostParams.getSearchAbstractDetailParams("SearchAbstractDetail", "0", "0", searchKey);
                    new Thread(mRunnableSearch).start();
                }
            }

        }
    };

    private void setOnClickListener() {
        mImageBack.setOnClickListener(new MyOnClickListener());
        mSearch.setOnClickListener(new MyOnClickListener());
        mConsult.setOnClickListener(new MyOnClickListener());
    }

    /**
     * Stateless, so each button gets its own instance; it dispatches on the clicked view's id.
     */
    private class MyOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;

                // Searches with the typed text. When offline it switches to the not-connected
                // image and arms imageOnClickLietener for the retry.
                case R.id.search:

                    boolean isNetWork = NetStateUtils.isNetworkConnected(getActivity());
                    if (isNetWork) {
                        String searchKey = mSearch_key.getText().toString().trim();
                        if (TextUtils.isEmpty(searchKey)) {
                            showDialog();
                        } else {
                            MyProgressDialog.progressDialog(getActivity());
                            SearchParams = HttpPostParams.getSearchAbstractDetailParams("SearchAbstractDetail", "0", "0", searchKey);
                            new Thread(mRunnableSearch).start();
                        }
                    } else {
                        Util.showToast(getActivity(), "网络已断开");
                        layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setOnClickListener(imageOnClickLietener);
                    }

                    break;
                case R.id.issue_consult:

                    String guId = BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD).getGUID();
                    // A null or empty GUID counts as signed out, so login opens instead of the
                    // consult screen.
                    if (TextUtils.isEmpty(guId)) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), ConsultActivity.class);
                        startActivity(intent);
                    }
                    break;

                default:
                    break;
            }

        }
    }

    private void findView(View view) {
        mImageBack = (ImageView) view.findViewById(R.id.back);

        mSearch_key = (EditText) view.findViewById(R.id.search_key);

        mSearch = (ImageView) view.findViewById(R.id.search);

        // Prefills the search box with the intent key, so a retry or a fresh search starts from
        // it.
        mSearch_key.setText(key);

        mListView = (ListView) view.findViewById(R.id.listView);
        // The adapter was created in onCreate, which runs before onCreateView, so it exists here.
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new IntentOnClickListener());

        mConsult = (Button) view.findViewById(R.id.issue_consult);

        layout = (LinearLayout) view.findViewById(R.id.concern_bottom);

        imageView = (ImageView) view.findViewById(R.id.not_connect_concern);

        textView = (LinearLayout) view.findViewById(R.id.niamde);

    }

    /**
     * Same flow as mRunnable, but it sends SearchParams and reports success as what 3, so the
     * handler can show the empty-result view.
     */
    private Runnable mRunnableSearch = new Runnable() {

        @Override
        public void run() {
            HttpUtils.getInstace(getActivity()).postJson(URLPath.UserAbout, SearchParams, false, new PostCommentResponseListener() {

                @Override
                public void requestStarted() {

                }

                @Override
                public void requestEndedWithError(String error) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = error;
                    mHandler.sendMessage(message);
                }

                @Override
                public void requestCompleted(String response) throws JSONException {
                    Message message = Message.obtain();
                    StandardDAO dao = new StandardDAO();
                    dao = GsonUtils.json2Bean(response, StandardDAO.class);
                    String status = dao.getStatus();
                    String mes = dao.getMes();
                    Log.i("家长关注问题搜索", "-----------JSON--------->>" + response);
                    // Status "0" is success; the "data" array is read from the raw response and
                    // each element becomes an AbstractDetails.
                    if ("0".equals(status)) {

                        List<AbstractDetails> list = new ArrayList<AbstractDetails>();
                        JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AbstractDetails abstractDetails = GsonUtils.json2Bean(jsonArray.getJSONObject(i).toString(),
                                    AbstractDetails.class);
                            list.add(abstractDetails);
                        }
                        message.what = 3;
                        message.obj = list;
                        mHandler.sendMessage(message);
                    } else if ("-1".equals(status)) {
                        // Status "-1" sends an empty message that only cancels the progress
                        // dialog, then shows the login dialog.
                        mHandler.sendEmptyMessage(0);
                        LoginDialogShow.showDialog(getActivity());
                    } else {
                        // Any other status shows the server's mes text as a toast through case 2.
                        message.what = 2;
                        message.obj = mes;
                        mHandler.sendMessage(message);
                    }

                }
            });

        }
    };

    /**
     * Holds whatever list setData last received and starts with an empty one, so getCount is 0
     * before the first load.
     */
    private class MyListViewAdapter extends BaseAdapter {
        private List<AbstractDetails> list = new ArrayList<AbstractDetails>();

        /**
         * Keeps the passed reference rather than copying it, then notifies the ListView to redraw.
         */
        public void setData(List<AbstractDetails> list) {
            this.list = list;
            notifyDataSetChanged();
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
            // Reuses recycled rows through the ViewHolder tag, so the child views are looked up
            // only once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.fragment_parentconcern_issue_item, parent, false);
                holder.mTitle = (TextView) convertView.findViewById(R.id.title_issue);
                holder.mContent = (TextView) convertView.findViewById(R.id.content_issue);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The int addition runs before string concatenation, so position 0 renders as "1、"
            // plus the title.
            holder.mTitle.setText(position + 1 + "、" + list.get(position).getAbstitle());

            holder.mContent.setText("解答：" + list.get(position).getAbscontent());

            return convertView;
        }

    }

    private static class ViewHolder {
        TextView mTitle;

        TextView mContent;
    }

    private class IntentOnClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent i = new Intent(getActivity(), ConcernDetailActivity.class);
            // The parameter id shadows the field; the entry comes from data, which the handler
            // keeps equal to the adapter's list.
            i.putExtra("data", (Serializable) data.get(position));
            startActivity(i);
        }

    }

    /**
     * Both buttons have null listeners, so either one only dismisses the prompt.
     */
    public void showDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("请输入查询的内容").setPositiveButton("确定", null)
                .setNegativeButton("取消", null).create();
        alertDialog.show();
    }
}
