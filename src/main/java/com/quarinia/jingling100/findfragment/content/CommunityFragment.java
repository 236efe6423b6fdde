/*
 * Builds the community screen: a list of forum sections below an auto-scrolling banner, both
 * loaded from the same BBS endpoint. onCreateView inflates the layout and calls onRefresh, which
 * starts two threads. mRunnable fills list_data and sends code 1, or code 2 or 3 on failure;
 * mBBSShufflingRunnable fills image and sends code 4. On the main thread the handler turns code 1
 * into one row per section, codes 2 and 3 into the retry view, and code 4 into banner pages, dots
 * and a new adapter. list_data, image, pagers and dots are shared by these steps, and the adapter
 * and dot methods read them by index, so pagers and image must keep the same length.
 */
package com.quarinia.jingling100.findfragment.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.interfac.PostCommentResponseListener;
import com.quarinia.jingling100.model.BBSModelList;
import com.quarinia.jingling100.model.BBSShuffling;
import com.quarinia.jingling100.model.StandardDAO;
import com.quarinia.jingling100.url.URLPath;
import com.quarinia.jingling100.utils.DensityUtil;
import com.quarinia.jingling100.utils.GsonUtils;
import com.quarinia.jingling100.utils.HttpPostParams;
import com.quarinia.jingling100.utils.HttpUtils;
import com.quarinia.jingling100.utils.ImageUtils;
import com.quarinia.jingling100.utils.NetStateUtils;
import com.quarinia.jingling100.view.AutoScrollViewPager;
import com.quarinia.jingling100.view.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityFragment extends Fragment {
    private static final String TAG = "CommunityFragment";
    private TextView mTextView_title;
    private LinearLayout mLayout;
    private List<BBSModelList> list_data;
    private AutoScrollViewPager viewpager;
    private List<BBSShuffling> image;
    private LinearLayout dot;
    private LayoutInflater mLayoutInflater;
    private List<View> pagers;
    /**
     * Reset in onCreate and updated by onPageSelected.
     */
    private int page = 0;
    /**
     * Index of the dot currently drawn as selected; initDots resets it to 0 and setCurrentDot
     * moves it.
     */
    private int currentIndex;
    /**
     * Dot views indexed like pagers, filled by initDots from the children added in the code-4
     * branch.
     */
    private ImageView[] dots;
    private Map<String, String> params;
    private View not_connect;
    private View scrollView1;
    private ImageView default_img;
    private ImageView back;

    /**
     * Runs on the main thread; a message that arrives while getActivity() is null is dropped, so
     * no view is touched then.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (list_data != null) {
                        addViewToParent();
                    }
                    break;
                case 2:
                case 3:
                    // A non-"0" status and a transport error both hide the content and show the
                    // retry view, whose click calls onRefresh again.
                    scrollView1.setVisibility(View.GONE);
                    not_connect.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    // With at least one entry, each entry gets one inflated page and one
                    // unselected dot in the same order, so page i and dot i match image i. With
                    // none, the pager is hidden and the default image is shown instead.
                    if (image.size() > 0) {
                        // Clearing both first keeps pages and dots from piling up on a later
                        // refresh.
                        pagers.clear();
                        dot.removeAllViews();
                        int length = image.size();
                        for (int i = 0; i < length; i++) {
                            View pager = mLayoutInflater.inflate(R.layout.imageview, null, false);
                            pagers.add(pager);
                            ImageView img = new ImageView(getActivity());
                            img.setImageResource(R.drawable.dot_1);
                            dot.addView(img);

                        }
                        // Must follow the loop, since it reads the dots as children of the dot row
                        // and marks the first one as selected.
                        initDots();
                        MyAdapter madaputer = new MyAdapter();
                        // The same adapter object is the page listener, so a selection change
                        // moves the dot.
                        viewpager.setAdapter(madaputer);
                        viewpager.setOnPageChangeListener(madaputer);
                        viewpager.startAutoScroll();
                        viewpager.setStopScrollWhenTouch(true);
                        viewpager.setInterval(2000);
                    } else {
                        viewpager.setVisibility(View.GONE);
                        default_img.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        };
    };

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            final Message message = Message.obtain();
            // The connection state is read on this worker thread and passed negated as the third
            // argument to postJson.
            boolean netState = NetStateUtils.isNetworkConnected(getActivity());
            HttpUtils.getInstace(getActivity()).postJson(URLPath.BBSAbout, params, !netState,
                    new PostCommentResponseListener() {

                        @Override
                        public void requestStarted() {
                        }

                        @Override
                        public void requestEndedWithError(String error) {
                            message.what = 3;
                            message.obj = error;
                            mHandler.sendMessage(message);

                        }

                        @Override
                        public void requestCompleted(String response) throws JSONException {
                            StandardDAO standardDAO = new StandardDAO();
                            standardDAO = GsonUtils.json2Bean(response, StandardDAO.class);
                            String status = standardDAO.getStatus();
                            String mes = standardDAO.getMes();
                            // On status "0" the raw response is parsed again to reach its "data"
                            // array. Each element is converted on its own and null results are
                            // skipped, so a bad element drops only itself.
                            if ("0".equals(status)) {
                                message.what = 1;
                                JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                                list_data.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsons = jsonArray.getJSONObject(i);
                                    BBSModelList caseGoodsList = new BBSModelList();
                                    caseGoodsList = GsonUtils.json2Bean(jsons.toString(), BBSModelList.class);
                                    if (caseGoodsList != null) {
                                        // Rows are appended after the list is cleared above, so a
                                        // retry shows each row once.
                                        list_data.add(caseGoodsList);
                                    }

                                }
                            } else {
                                // Any other status leads to the retry view; list_data is left as
                                // it was.
                                message.what = 2;
                            }
                            message.obj = mes;
                            mHandler.sendMessage(message);
                        }

                    });
        }

    };
    /**
     * Loads banner entries with fixed parameters built on each run, and always passes false as the
     * third argument. The error callback sends nothing, so a failed request leaves the banner area
     * unchanged.
     */
    private Runnable mBBSShufflingRunnable = new Runnable() {

        @Override
        public void run() {
            final Message message = Message.obtain();
            Map<String, String> bbsshufflingParams = HttpPostParams.getBBSShufflingParams("BBSShuffling",
                    "0", "0");
            HttpUtils.getInstace(getActivity()).postJson(URLPath.BBSAbout, bbsshufflingParams, false,
                    new PostCommentResponseListener() {

                        @Override
                        public void requestStarted() {
                        }

                        @Override
                        public void requestEndedWithError(String error) {

                        }

                        @Override
                        public void requestCompleted(String response) throws JSONException {
                            StandardDAO standardDAO = new StandardDAO();
                            standardDAO = GsonUtils.json2Bean(response, StandardDAO.class);
                            String status = standardDAO.getStatus();
                            String mes = standardDAO.getMes();
                            // Only status "0" sets code 4. Otherwise the message goes out with the
                            // default code 0 from Message.obtain, which the handler has no case
                            // for.
                            if ("0".equals(status)) {
                                message.what = 4;
                                JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                                image.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsons = jsonArray.getJSONObject(i);
                                    BBSShuffling caseGoodsList = new BBSShuffling();
                                    caseGoodsList = GsonUtils.json2Bean(jsons.toString(),
                                            BBSShuffling.class);
                                    if (caseGoodsList != null) {
                                        // Entries are appended to image after it is cleared above,
                                        // so a second refresh replaces the old pages and dots.
                                        image.add(caseGoodsList);
                                    }
                                }
                            }
                            // The handler does not read obj for code 4.
                            message.obj = mes;
                            mHandler.sendMessage(message);
                        }

                    });
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The lists are created once per fragment and later only cleared and refilled, so the
        // handler and adapter never see null.
        list_data = new ArrayList<BBSModelList>();
        image = new ArrayList<BBSShuffling>();
        pagers = new ArrayList<View>();
        page = 0;
        // Parameters for the section list are fixed here and reused on every refresh.
        params = HttpPostParams.getBBSModelListParams("BBSModelList", "0", "0");
    }

    private void initView(View view) {
        back = (ImageView)view.findViewById(R.id.title_left_image);
        back.setOnClickListener(new MyOnClickListener());
        mTextView_title = (TextView)view.findViewById(R.id.title_title_text);
        mTextView_title.setText("社区");
        mLayout = (LinearLayout)view.findViewById(R.id.linear_container);
        scrollView1 = (View)view.findViewById(R.id.scrollView1);
        not_connect = (View)view.findViewById(R.id.not_connect);
        not_connect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts both loads again, then swaps the views back before any reply arrives.
                onRefresh();
                not_connect.setVisibility(View.GONE);
                scrollView1.setVisibility(View.VISIBLE);
            }
        });
        viewpager = (AutoScrollViewPager)view.findViewById(R.id.community_viewpager);
        dot = (LinearLayout)view.findViewById(R.id.linear_dot_array);
        default_img = (ImageView)view.findViewById(R.id.default_img);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_shequ_content, container, false);
        initView(v);
        // Both requests start again every time the view is created; list_data and image are
        // refilled from each response.
        onRefresh();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommunityFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityFragment");
    }

    private void onRefresh() {
        new Thread(mRunnable).start();
        new Thread(mBBSShufflingRunnable).start();

    }

    /**
     * Adds one inflated row per entry in list_data to mLayout, in list order.
     */
    private void addViewToParent() {
        for (int i = 0; i < list_data.size(); i++) {
            final int m = i;
            View view = mLayoutInflater.inflate(R.layout.community, null, false);
            RoundedImageView mHeadImage = (RoundedImageView)view.findViewById(R.id.image_community);
            final TextView mTitle = (TextView)view.findViewById(R.id.text_community_title);
            TextView mPostNum = (TextView)view.findViewById(R.id.community_text_praise_num);
            // Icon URL is the CaseImage prefix plus the section's model path, with login_logo as
            // the placeholder.
            String httpHead_icon = URLPath.CaseImage + list_data.get(m).getModelpath();
            ImageUtils.getInstance(getActivity()).getImage(mHeadImage, httpHead_icon, R.drawable.login_logo);
            mTitle.setText(list_data.get(m).getModelname());
            // The post count is appended to whatever text the layout already gives this view.
            mPostNum.append(list_data.get(m).getBbscount());
            // Captured per row so each click opens SheQuSecondaryActivity with that row's id and
            // its displayed title.
            final String id = list_data.get(m).getId();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), SheQuSecondaryActivity.class);
                    i.putExtra("title", mTitle.getText());
                    i.putExtra("id", id);
                    startActivity(i);
                }
            });

            // Left and right margins of 5 dp and a top margin of 6 dp, converted to pixels for the
            // screen density.
            int dip6 = DensityUtil.dip2px(getActivity(), 6);
            int dip5 = DensityUtil.dip2px(getActivity(), 5);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(dip5, dip6, dip5, 0);
            view.setLayoutParams(lp);
            mLayout.addView(view);
        }
    }

    /**
     * Serves the views in pagers, loads each page's image from the entry at the same index in
     * image, and moves the dot on page changes.
     */
    public class MyAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Reuses the inflated page for this position instead of creating one; the image is
         * requested again each time the page is instantiated.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pagers.get(position);
            ImageView imageView = (ImageView)view.findViewById(R.id.bbsshuffling_image);
            String CaseBid = URLPath.CaseImage + image.get(position).getCarPath();
            ImageUtils.getInstance(getActivity()).getImage(imageView, CaseBid, R.drawable.login_logo);
            ((ViewPager)container).addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // The count comes from pagers while instantiateItem reads image at the same index, so
            // both lists must match in length.
            return pagers.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is its own key, because instantiateItem returns the view itself.
            return arg0 == (arg1);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return super.getPageTitle(position);
        }

        /**
         * Only detaches the view; it stays in pagers to be added again later.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager)container).removeView((View)object);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // The selected position is set again with smooth scrolling, and the selected dot is
            // moved.
            page = position;
            viewpager.setCurrentItem(position, true);
            setCurrentDot(position);
        }
    }

    /**
     * Expects pagers to be non-empty and the dot row to hold one child per page; the code-4 branch
     * calls it only after adding them.
     */
    private void initDots() {
        dots = new ImageView[pagers.size()];
        // 循环取得小点图片
        int length = pagers.size();
        for (int i = 0; i < length; i++) {
            dots[i] = (ImageView)dot.getChildAt(i);
        }
        currentIndex = 0;
        dots[currentIndex].setImageResource(R.drawable.dot);// 设置为选中状态
    }

    private void setCurrentDot(int positon) {
        // Ignores positions out of range and the dot already selected. For example, moving from 0
        // to 2 resets dot 0 to dot_1 and marks dot 2 as selected.
        if (positon < 0 || positon > pagers.size() - 1 || currentIndex == positon) {
            return;
        }
        dots[currentIndex].setImageResource(R.drawable.dot_1);
        dots[positon].setImageResource(R.drawable.dot);
        currentIndex = positon;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner's automatic scrolling when the fragment is destroyed.
        viewpager.stopAutoScroll();
    }

    /**
     * Handles the title-bar back image by finishing the host activity.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left_image:
                    getActivity().finish();
                    break;
            }
        }

    }
}
