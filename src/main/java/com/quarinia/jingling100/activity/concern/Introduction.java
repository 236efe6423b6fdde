/*
 * Shows the introduction for one topic. The "title" extra, when present, sets the header with a
 * "简介" suffix. setTheIntroduction then picks a string resource by comparing the title against
 * fixed names that each start with a space; an unmatched or null title leaves the text view as
 * laid out.
 */
package com.quarinia.jingling100.activity.concern;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 每个问题的介绍
 */
public class Introduction extends Activity {

	private static final String TAG="Introduction";
	
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction);
		
		// Null when the extra is missing; the header then keeps its layout text, and
		// setTheIntroduction matches nothing.
		String title_String=getIntent().getStringExtra("title");
		if (title_String != null) {
			TextView title=(TextView) findViewById(R.id.title_title_text);
			title.setText(title_String + "简介");
		}	
		
		ImageView back =(ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		content=(TextView) findViewById(R.id.introduct);
		setTheIntroduction(title_String);
	
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this); // 統計時長
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * 根据标题点击来选择文字下面的介绍
	 */
	private void setTheIntroduction(String title){
		// The names begin with a space, so a title must carry the same leading space to match;
		// both " 天性" and " 天性（DISC）" map to R.string.disc.
		if (" 敏感期".equals(title) ) {
			content.setText(R.string.mingan);
		}else if ( " 感觉统合".equals(title) ) {
			content.setText(R.string.gantong);
		}else if ( " 亲子关系".equals(title) ) {
			content.setText(R.string.qinzi);
		}else if ( " 自理能力".equals(title) ) {
			content.setText(R.string.zili);
		}else if ( " 基础学习".equals(title) ) {
			content.setText(R.string.jiben);
		}else if ( " 关键学习".equals(title) ) {
			content.setText(R.string.guanjian);
		}else if ( " 品格".equals(title) ) {
			content.setText(R.string.pinge);
		}else if ( " 社会交往".equals(title) ) {
			content.setText(R.string.shejiao);
		}else if ( " 天性".equals(title) ) {
			content.setText(R.string.disc);
		}else if ( " 情绪".equals(title) ) {
			content.setText(R.string.qingxu);
		}else if ( " 天性（DISC）".equals(title) ) {
			content.setText(R.string.disc);
		}
	}
	
}
