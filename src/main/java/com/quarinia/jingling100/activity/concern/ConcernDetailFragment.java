/*
 * Shows one concern record, handed in through the host activity's intent under "data", as a title,
 * a content text and a grid of tappable ability labels. The labels come from the record's
 * comma-separated ability string. onCreate reads the record, onCreateView inflates the layout and
 * wires the back and consult buttons, and onActivityCreated fills the texts before building the
 * grid. That order matters because setText fills ability, which addViewToParent reads. Tapping a
 * label opens Introduction with its text, and the consult button opens either login or consulting
 * depending on the stored GUID.
 */
package com.quarinia.jingling100.activity.concern;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.login.LoginActivity;
import com.quarinia.jingling100.model.AbstractDetails;
import com.quarinia.jingling100.utils.DensityUtil;
import com.umeng.analytics.MobclickAgent;

public class ConcernDetailFragment extends Fragment {

    private static final String TAG = "ConcernDetailFragment";

    private ImageView mBack;

    private TextView mTitle;

    private TextView mTitle_detail;

    private TextView mContent_detail;

    private LinearLayout mLayout;

    private Button mConsult;

    /**
     * Read in onCreate and used by setText, so it must hold a record before onActivityCreated
     * runs.
     */
    private AbstractDetails data;

    /**
     * Split from data's ability string in setText; addViewToParent lays out one label per entry.
     */
    private String[] ability;

    /**
     * Number of labels in each horizontal row of the ability grid.
     */
    private final int LEN = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the hosting activity's intent to carry a Serializable AbstractDetails under
        // "data", as ConcernIssueFragment's item click provides.
        data = (AbstractDetails) getActivity().getIntent().getSerializableExtra("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_concern_detail, container, false);
        findview(view);

        setClickListener();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setText must run first, because addViewToParent reads the ability array it creates.
        setText();
        addViewToParent();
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

    private void addViewToParent() {
        // Row parameters; each horizontal row gets a bottom margin of 10dp (set below) to space
        // the rows vertically.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // number of rows, LEN labels per row
        int length = 0;
        // Rounds the row count up. For example, 3 labels give 3 / 2 + 1 = 2 rows and 4 labels give
        // 2 rows.
        if (ability.length % 2 != 0) {
            length = ability.length / LEN + 1;
        } else {
            length = ability.length / LEN;
        }
        int px = DensityUtil.dip2px(getActivity(), 10);
        LinearLayout.LayoutParams layoutParams_textview = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every label has weight 1 inside its horizontal row.
        layoutParams_textview.weight = 1;
        LinearLayout layout = new LinearLayout(getActivity());
        layoutParams.setMargins(0, 0, 0, px);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < length; i++) {
            final LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The second bound stops the last row early on an odd count. With 3 labels, row 1
            // takes index 2 and stops before index 3.
            for (int j = 0; j < LEN && i * LEN + j < ability.length; j++) {
                final TextView mTextView = new TextView(getActivity());
                // The leading space separates the text from the left drawable; the click handler
                // below passes this spaced text as the "title" extra.
                mTextView.setText(" " + ability[i * LEN + j]);
                mTextView.setTextColor(Color.rgb(102, 102, 102));
                mTextView.setGravity(Gravity.CENTER_VERTICAL);
                // Picks the drawable shown to the label's left from its exact text.
                int image = matchPic(ability[i * LEN + j]);
                mTextView.setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);
                mTextView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), Introduction.class);
                        intent.putExtra("title", mTextView.getText());
                        startActivity(intent);
                    }
                });
                mTextView.setLayoutParams(layoutParams_textview);

                linearLayout.addView(mTextView);
                linearLayout.setLayoutParams(layoutParams);
            }

            layout.addView(linearLayout);
        }
        mLayout.addView(layout);
    }

    /**
     * Maps a label to its icon by exact string match. Any text not listed, including an empty
     * string, gets ability_qingxu.
     */
    private int matchPic(String string) {
        if ("敏感期".equals(string)) {
            return R.drawable.ability_mingan;
        } else if ("感觉统合".equals(string)) {
            return R.drawable.ability_gantong;
        } else if ("亲子关系".equals(string)) {
            return R.drawable.ability_qinzi;
        } else if ("自理能力".equals(string)) {
            return R.drawable.ability_zili;
        } else if ("基础学习".equals(string)) {
            return R.drawable.ability_jixue;
        } else if ("关键学习".equals(string)) {
            return R.drawable.ability_guanjian;
        } else if ("品格".equals(string)) {
            return R.drawable.ability_pingge;
        } else if ("社会交往".equals(string)) {
            return R.drawable.ability_shejiao;
        } else if ("天性".equals(string)) {
            return R.drawable.ability_10;
        } else {
            return R.drawable.ability_qingxu;
        }
    }

    private void setText() {
        mTitle.setText("家长关注的问题");
        mTitle_detail.setText(data.getAbstitle());
        mContent_detail.setText(data.getAbscontent());
        // String.split on an empty string yields one empty entry, so the grid would show a single
        // label with the fallback icon.
        ability = data.getAbility().split(",");
    }

    /**
     * Shared by the back and consult buttons and dispatched by view id.
     */
    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left_image:
                    getActivity().finish();
                    break;

                case R.id.detail_consult:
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
    };

    private void setClickListener() {
        mBack.setOnClickListener(mClickListener);
        mConsult.setOnClickListener(mClickListener);
    }

    private void findview(View view) {
        mTitle = (TextView) view.findViewById(R.id.title_title_text);
        mBack = (ImageView) view.findViewById(R.id.title_left_image);
        mTitle_detail = (TextView) view.findViewById(R.id.title_detail);
        mContent_detail = (TextView) view.findViewById(R.id.content_detail);

        mLayout = (LinearLayout) view.findViewById(R.id.problem_detail);

        mConsult = (Button) view.findViewById(R.id.detail_consult);
    }

}
