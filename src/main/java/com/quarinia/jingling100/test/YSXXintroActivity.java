/*
 * Shows one item's picture, title and numbered detail list, then reports back to the caller
 * whether the user marked it done. The inputs arrive as the extras pic, contenttitle and position.
 * Either button finishes with RESULT_OK and an Intent carrying check (true or false) plus the same
 * position, so the starting activity can tell which entry to update. Analytics page tracking opens
 * in onResume and closes in onPause under TAG.
 */
package com.quarinia.jingling100.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.model.YouShiDAO;
import com.quarinia.jingling100.testutil.TestUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class YSXXintroActivity extends Activity {
    private static final String TAG = "YSXXintroActivity";

    private int position;
    private Button btn_over;
    private Button btn_no_over;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysxxintro);
        // Falls back to the shuxueluoji image when no pic extra is present; position defaults to
        // 0.
        int image = getIntent().getIntExtra("pic", R.drawable.shuxueluoji);
        String title = getIntent().getStringExtra("contenttitle");
        position = getIntent().getIntExtra("position", 0);

        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        ImageView imageView = (ImageView) findViewById(R.id.ysxx_content_image);
        TextView textView = (TextView) findViewById(R.id.ysxx_content_text);
        TextView navi_title_text = (TextView) findViewById(R.id.title_title_text);
        navi_title_text.setText(title);
        imageView.setImageResource(image);
        // The title also serves as the lookup key for the detail text that getYouShi builds.
        textView.setText(getYouShi(title));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YSXXintroActivity.this.finish();
            }
        });

        btn_over = (Button) findViewById(R.id.btn_over);

        btn_no_over = (Button) findViewById(R.id.btn_no_over);

        btn_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("check", true);
                // Echoing the received position lets the caller map this result back to the entry
                // that launched the screen.
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btn_no_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("check", false);
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Fills a fresh list through TestUtils for the given type and joins each entry's sub-content
     * as a numbered line. Because i + 1 is evaluated before the string concatenation, the first
     * line starts with "1、" rather than "01、". An empty list yields an empty string.
     */
    public String getYouShi(String type) {
        List<YouShiDAO> list = new ArrayList<YouShiDAO>();
        TestUtils.getInstance().getYouShi(list, type);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append(i + 1 + "、" + list.get(i).getSubContent() + "\n");
        }
        return builder.toString();
    }
}
