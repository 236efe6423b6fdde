/*
 * Builds a tree picture by stacking result images and text labels inside a RelativeLayout, placing
 * each at coordinates designed for a 1080-pixel-wide screen and scaled to the real screen width.
 * One of initImageView, setImageView, setImageBest or setImageView_big fills the layout with one
 * image per result area, each going through addImageView, which decodes the drawable and appends a
 * new child to parent. The static getters turn result strings into drawable ids. Children are
 * appended in call order, and setPic later addresses them by that child index. The key-ability
 * layer is added only when the stored baby birthday gives an age of 48 months or more.
 */
package com.quarinia.jingling100.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.homefragment.SpiritTreePartUtil;

import java.io.InputStream;

public class SpiritTreeUtil {

	private Context context;
	private ImageView discImageView;
	private ImageView jibenImageView;
	private ImageView guanjianImageView;
	private ImageView pingeImageView;
	private ImageView shejiaoImageView;
	private ImageView ziliImageView;
	private ImageView qingxuImageView;
	private ImageView qinziImageView;
	private ImageView gantongImageView;
	private RelativeLayout parent;
	/**
	 * Real screen width in pixels, divided by 1080 to get the scale factor for every position and
	 * size.
	 */
	private int screenWidth;

	public SpiritTreeUtil(Context context, RelativeLayout parent, int screenWidth) {
		this.context = context;
		this.parent = parent;
		this.screenWidth = screenWidth;
	}

	@Override
	protected void finalize() throws Throwable {
		discImageView = null;
		jibenImageView = null;
		guanjianImageView = null;
		pingeImageView = null;
		shejiaoImageView = null;
		ziliImageView = null;
		qingxuImageView = null;
		qinziImageView = null;
		gantongImageView = null;
		super.finalize();
	}

	/**
	 * 初始化页面图片控件
	 */
	public void initImageView() {
		// ########情绪
		addImageView(qingxuImageView, R.drawable.n5_n, 0, 0);
		// ########disc

		addImageView(discImageView, R.drawable.tr_0_n, 0, 684);
		// Empty-state layout: gantong and qinzi sit at the same spot, so qinzi, added later, is
		// drawn over gantong.
		addImageView(gantongImageView, R.drawable.qz_g_4, 288, 292);
		addImageView(qinziImageView, R.drawable.qz_g_0, 288, 292);
		addImageView(ziliImageView, R.drawable.zl_4_n, 220, 218);
		addImageView(shejiaoImageView, R.drawable.sh_4_n, 520, 126);
		addImageView(pingeImageView, R.drawable.pg_4_n, 342, 278);
		addImageView(guanjianImageView, R.drawable.gj_4_n, 406, 206);
		addImageView(jibenImageView, R.drawable.jb_4_n, 264, 308);
	}

	/**
	 * 设置图片控件
	 * 
	 * @param map
	 *            图片id
	 * @param isFinished
	 *            测试是否结束（判断父子教养或者感统是否种植）
	 */
	public void setImageView(SparseIntArray map, boolean isFinished) {
		// Keys 0 to 8 of map pick the drawable for each layer in this order; a missing key yields
		// 0 from SparseIntArray.get, which openRawResource cannot resolve.
		addImageView(qingxuImageView, map.get(0), 0, 0);
		addImageView(discImageView, map.get(1), 0, 684);
		// With isFinished both layers go in at the same spot, gantong first so qinzi covers it;
		// otherwise only qinzi is added and map key 2 is not read.
		if (isFinished) {
			addImageView(gantongImageView, map.get(2), 288, 292);
			addImageView(qinziImageView, map.get(3), 288, 292);
		} else {
			// 感统种植隐藏
			addImageView(qinziImageView, map.get(3), 288, 292);
		}
		addImageView(ziliImageView, map.get(4), 220, 218);
		addImageView(shejiaoImageView, map.get(5), 520, 126);
		addImageView(pingeImageView, map.get(6), 342, 278);


		// ########按月龄判断管键能力是否显示
		// 判断宝宝年龄(月)
		if (AgeUtil.getMonth(BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyBirthday()) >= 48) { // 大于等于48月份显示
			addImageView(guanjianImageView, map.get(7), 406, 206);
		}
		addImageView(jibenImageView, map.get(8), 264, 308);

	}

	/**
	 * 设置图片控件(最优初始化)
	 */
	public void setImageBest() {
		// ########情绪
		addImageView(qingxuImageView, R.drawable.n1_n, 0, 0);
		// ########disc
		addImageView(discImageView, R.drawable.tr_s_n, 0, 684);
		// Fixed set using the level-1 variant of each area plus qz3_3, with no gantong layer.
		addImageView(qinziImageView, R.drawable.qz3_3, 288, 292);
		addImageView(ziliImageView, R.drawable.zl_1_n, 220, 218);
		addImageView(shejiaoImageView, R.drawable.sh_1_n, 520, 126);
		addImageView(pingeImageView, R.drawable.pg_1_n, 342, 278);

		// ########按月龄判断管键能力是否显示
		// 判断宝宝年龄(月)
		if (AgeUtil.getMonth(BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyBirthday()) >= 48) { // 大于等于48月份显示
			addImageView(guanjianImageView, R.drawable.gj_1_n, 406, 206);
		}
		addImageView(jibenImageView, R.drawable.jb_1_n, 264, 308);

	}

	// ----------------图片数据模式（大图更换）
	public void setImageView_big(SparseArray<String> map) {
		// Here map is keyed 1 to 9 by result area, unlike the 0-to-8 keys of setImageView, and the
		// y values are larger than in the other layouts, e.g. disc at 835 instead of 684.
		addImageView(qingxuImageView, SpiritTreePartUtil.getQinXuPic_1(map.get(5)), // 情绪稳定程度
				0, 0);
		addImageView(discImageView, SpiritTreePartUtil.getDISCPic(map.get(9)), // disc
				0, 835);
		// 判断感通
		if (!"0".equals(map.get(1)) && !TextUtils.isEmpty(map.get(2))) { // 判断感通值是否为0
			addImageView(qinziImageView, SpiritTreePartUtil.getqinzi(map.get(2), map.get(1)), 288, 452);
		} else {
			addImageView(gantongImageView, SpiritTreePartUtil.getgantong(map.get(1)), 288, 452);
			addImageView(qinziImageView, SpiritTreePartUtil.getqinzi(map.get(2), map.get(1)), 288, 452);
		}
		addImageView(ziliImageView, SpiritTreePartUtil.getZiLi(map.get(3)), 220, 378);
		addImageView(shejiaoImageView, SpiritTreePartUtil.getSheJiao(map.get(6)), 520, 286);
		addImageView(pingeImageView, SpiritTreePartUtil.getPinGe(map.get(4)), 342, 438);

		// ########按月龄判断管键能力是否显示
		// 判断宝宝年龄(月)
		if (AgeUtil.getMonth(BaseApplication.getInstance().getSpUtil(Contents.SHAREPREFEREN_RECORD).getBabyBirthday()) >= 48) { // 大于等于48月份显示
			addImageView(guanjianImageView, SpiritTreePartUtil.getGuanJian(map.get(8)), 406, 366);
		}
		addImageView(jibenImageView, SpiritTreePartUtil.getJiChu(map.get(7)), 264, 468);

	}

	// ####################################私有方法#########################################
	/**
	 * 添加测试结果图片
	 * 
	 * @param imageView
	 * @param picId
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 */
	@SuppressWarnings("deprecation")
	private void addImageView(ImageView imageView, int picId, int x, int y) {
		// Assigning the parameter does not change the caller's field, so with the fields left null
		// each call creates and appends a new ImageView.
		if (imageView == null) {
			imageView = new ImageView(context);
		}
		InputStream is = context.getResources().openRawResource(picId);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel and has no alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		imageView.setImageBitmap(bitmap);
		// outWidth and outHeight hold the decoded bitmap's pixel size, which is the view size
		// before scaling.
		int picWidth = options.outWidth;
		int picHeigh = options.outHeight;
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// One width-based factor scales x, y and both image sides, so the layout keeps its
		// proportions; on a 720-pixel screen the factor is 0.667, so x = 520 becomes 346 after
		// truncation and a 300-pixel-wide image becomes 200 wide.
		float xs_X = screenWidth / 1080f;
		// 目标像素 = 设计像素 * 屏幕宽度/1080(按宽度为1080像素的屏幕计算)
		int pivotX = (int) (x * xs_X);
		int pivoty = (int) (y * xs_X);
		int resultX = (int) (picWidth * xs_X);
		int resultY = (int) (picHeigh * xs_X);
		RelativeLayout.LayoutParams layoutParams = new
				RelativeLayout.LayoutParams(resultX, resultY);
		// 设置margin后,left和top就有效,不需要设置相对方向
		layoutParams.setMargins(pivotX, pivoty, 0, 0);
		imageView.setLayoutParams(layoutParams);
		parent.addView(imageView);
	}

	/**
	 * 添加文字
	 * 
	 * @param text
	 * @param x
	 * @param y
	 */
	@SuppressLint("NewApi")
	public void addTextView(String text, int x, int y) {
		// Labels use the same 1080-based scaling for their position but keep their natural
		// wrap-content size; the size 14 is in sp and the colour is opaque black.
		TextView textView = new TextView(context);
		textView.setBackground(null);
		textView.setText(text);
		textView.setTextSize(14f);
		textView.setTextColor(0xff000000);
		float xs_X = screenWidth / 1080f;
		int pivotX = (int) (x * xs_X);
		int pivoty = (int) (y * xs_X);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(pivotX, pivoty, 0, 0);
		textView.setLayoutParams(layoutParams);
		parent.addView(textView);
	}

	/**
	 * 替换图片
	 * 
	 * @param position
	 * @param picRes
	 */
	public void setPic(int position, int picRes) {
		// position counts children in the order they were added, text views included; a
		// non-ImageView child there throws ClassCastException, and an index past the end returns
		// null and then throws NullPointerException.
		ImageView pic = (ImageView) parent.getChildAt(position);
		pic.setImageResource(picRes);
	}

	/**
	 * 获取disc图片
	 * 
	 * @param s
	 * @return
	 */
	public static int getDISCPic(String s) {
		// Only exact D, I, S or C match; anything else gives tr_0_n, and a null s throws
		// NullPointerException.
		return s.equals("D") ? R.drawable.tr_d_n : s.equals("I") ? R.drawable.tr_i_n : s.equals("S") ? R.drawable.tr_s_n : s.equals("C") ? R.drawable.tr_c_n
				: R.drawable.tr_0_n;
	}

	/**
	 * 获取基本能力图片
	 * 
	 * @param s
	 * @return
	 */
	public static int getjiben(String s) {
		// Level strings run opposite to the drawable numbers: 1 gives _3, 2 gives _2, 3 gives _1,
		// and anything else, null included, gives _4. getguanjian, getpinge and getshejiao follow
		// the same pattern.
		return "1".equals(s) ? R.drawable.jb_3_n : "2".equals(s) ? R.drawable.jb_2_n : "3".equals(s) ? R.drawable.jb_1_n : R.drawable.jb_4_n;
	}

	/**
	 * 获取管键能力图片
	 * 
	 * @param s
	 * @return
	 */
	public static int getguanjian(String s) {
		return "1".equals(s) ? R.drawable.gj_3_n : "2".equals(s) ? R.drawable.gj_2_n : "3".equals(s) ? R.drawable.gj_1_n : R.drawable.gj_4_n;
	}

	/**
	 * 获取品格图片
	 * 
	 * @param s
	 * @return
	 */
	public static int getpinge(String s) {
		return "1".equals(s) ? R.drawable.pg_3_n : "2".equals(s) ? R.drawable.pg_2_n : "3".equals(s) ? R.drawable.pg_1_n : R.drawable.pg_4_n;

	}

	/**
	 * 获取社交能力图片
	 * 
	 * @param s
	 * @return
	 */
	public static int getshejiao(String s) {
		return "1".equals(s) ? R.drawable.sh_3_n : "2".equals(s) ? R.drawable.sh_2_n : "3".equals(s) ? R.drawable.sh_1_n : R.drawable.sh_4_n;
	}

	/**
	 * 获取自理能力图片
	 * 
	 * @param lvl
	 * @return
	 */
	public static int getZiLi(String lvl) {
		// Same mapping as getjiben, but a null lvl throws NullPointerException.
		return lvl.equals("3") ? R.drawable.zl_1_n : lvl.equals("2") ? R.drawable.zl_2_n : lvl.equals("1") ? R.drawable.zl_3_n : R.drawable.zl_4_n;
	}

	/**
	 * 获取情绪稳定程度图片
	 * 
	 * @param q
	 * @return
	 */
	public static int getqingxu(String q) {
		// The four mood labels map to n1, n2, n4 and n3 in that order, so 暴风雨 gives n4 and 雷阵雨
		// gives n3. Any other label gives n5_n, and null throws NullPointerException.
		return q.equals("晴天") ? R.drawable.n1_n : q.equals("阴天") ? R.drawable.n2_n : q.equals("暴风雨") ? R.drawable.n4_n : q.equals("雷阵雨") ? R.drawable.n3_n
				: R.drawable.n5_n;
	}

	/**
	 * 获取父子教养图片
	 * 
	 * @param qz
	 * @param gantong
	 * @return
	 */
	public static int getqinzi(String qz, String gantong) {
		int result;
		int defaultPic = R.drawable.qz1_1;
		// Integer.valueOf throws NumberFormatException for a null or non-numeric gantong, so
		// callers must pass a digit string.
		int gt = Integer.valueOf(gantong);
		// gantong picks the row (1 to 3) and qz the column. 忽视型 and 专制型 share the qz1 image, an
		// unknown qz gives qz_g_0, and any gantong outside 1..3 also gives qz_g_0. For example,
		// gantong "2" with 溺爱型 gives qz2_2.
		switch (gt) {
		case 1:
			if (qz.equals("忽视型")) {
				result = defaultPic;
			} else if (qz.equals("溺爱型")) {
				result = R.drawable.qz2_1;
			} else if (qz.equals("权威型")) {
				result = R.drawable.qz3_1;
			} else if (qz.equals("专制型")) {
				result = defaultPic;
			} else {
				result = R.drawable.qz_g_0;
			}
			break;
		case 2:
			if (qz.equals("忽视型")) {
				result = R.drawable.qz1_2;
			} else if (qz.equals("溺爱型")) {
				result = R.drawable.qz2_2;
			} else if (qz.equals("权威型")) {
				result = R.drawable.qz3_2;
			} else if (qz.equals("专制型")) {
				result = R.drawable.qz1_2;
			} else {
				result = R.drawable.qz_g_0;
			}
			break;
		case 3:
			if (qz.equals("忽视型")) {
				result = R.drawable.qz1_3;
			} else if (qz.equals("溺爱型")) {
				result = R.drawable.qz2_3;
			} else if (qz.equals("权威型")) {
				result = R.drawable.qz3_3;
			} else if (qz.equals("专制型")) {
				result = R.drawable.qz1_3;
			} else {
				result = R.drawable.qz_g_0;
			}
			break;
		default:
			result = R.drawable.qz_g_0;
			break;
		}
		return result;
	}

	/**
	 * 感通图片
	 * 
	 * @param s
	 * @return
	 */
	public static int getgantong(String s) {
		int result;
		// Values 1 to 3 select qz_g_1 to qz_g_3; 0 or any other number gives qz_g_4, and a
		// non-numeric s throws NumberFormatException.
		int gt = Integer.valueOf(s);
		switch (gt) {
		case 1:
			result = R.drawable.qz_g_1;
			break;
		case 2:
			result = R.drawable.qz_g_2;
			break;
		case 3:
			result = R.drawable.qz_g_3;
			break;

		default:
			result = R.drawable.qz_g_4;
			break;
		}
		return result;

	}
}
