/*
 * Shows an illustrated explanation of one parent–child or family relationship style, picked by the
 * numeric string in the "image" extra. onCreate parses that extra, sets a general title, then
 * hands the number to judgeTheType, which replaces the title, image and text for the values 1 to
 * 6. Umeng page tracking starts in onResume and ends in onPause under the same TAG.
 */
package com.quarinia.jingling100.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.umeng.analytics.MobclickAgent;

public class QinziguanxiIntroduct extends Activity {

	private static final String TAG = "QinziguanxiIntroduct";
	
	private ImageView qinzi_image;
	
	private TextView qinzi_intro;
	
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qinziguanxi_introduction);
		Intent intent = getIntent();
		String pos = intent.getStringExtra("image");
		int type = Integer.parseInt(pos);
		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QinziguanxiIntroduct.this.finish();
			}
			
		});
		title = (TextView) findViewById(R.id.title_title_text);
		// Values 1–4 get the parent–child introduction title, and every other value gets the
		// family relationship title. For 1–6 judgeTheType overwrites it, so the general title
		// stays only for other numbers; for example, 9 keeps the family title and the layout's own
		// image and text.
		if (1 <= type && 4 >= type) {
			title.setText("亲子关系介绍");
		} else {
			title.setText("家庭关系介绍");
		}
		
		qinzi_image = (ImageView) findViewById(R.id.qinziImage);
		qinzi_intro = (TextView) findViewById(R.id.qinzijieshao);
		if (pos != null) {
			judgeTheType(type);	
		}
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
	 * Cases 1–4 each load a string resource, format it, and show it beside relationship_01 to
	 * relationship_04. Case 5 shows relationship_06 and case 6 shows relationship_05, and both set
	 * their text by resource id with no formatting.
	 */
	private void judgeTheType(int type) {
		switch (type) {
		case 1: {
			title.setText("什么是忽视型亲子关系");
			qinzi_image.setImageResource(R.drawable.relationship_01);
			String intro = getResources().getString(R.string.qinziguanxi_hushi);
			// The resource is used as a format pattern, and its first argument slot gets four
			// spaces.
			intro = String.format(intro, "    ");
			qinzi_intro.setText(intro);
		}
			break;
		case 2: {
			String intro = getResources().getString(R.string.qinziguanxi_niai);
			intro = String.format(intro, "    ");
			title.setText("什么是溺爱型亲子关系");
			qinzi_image.setImageResource(R.drawable.relationship_02);
			qinzi_intro.setText(intro);
		}
			break;
		case 3: {
			String intro = getResources().getString(R.string.qinziguanxi_quanwei);
			intro = String.format(intro, "    ");
			title.setText("什么是权威型亲子关系");
			qinzi_image.setImageResource(R.drawable.relationship_03);
			qinzi_intro.setText(intro);
		}
			break;
		case 4: {
			String intro = getResources().getString(R.string.qinziguanxi_zhuanzhi);
			intro = String.format(intro, "    ");
			title.setText("什么是专制型亲子关系");
			qinzi_image.setImageResource(R.drawable.relationship_04);
			qinzi_intro.setText(intro);
		}
			break;
		case 5: {
			title.setText("什么是对抗的家庭关系");
			qinzi_image.setImageResource(R.drawable.relationship_06);
			qinzi_intro.setText(R.string.jiatingguanxi_duikang);
		}
			break;
		case 6: {
			title.setText("什么是融洽的家庭关系");
			qinzi_image.setImageResource(R.drawable.relationship_05);
			qinzi_intro.setText(R.string.jiatingguanxi_rongqia);
		}
			break;
		default:
			break;
		}
		
	}
	
}
