/*
 * Resumes a multi-step test at the step after the last result saved for the current baby. Each
 * method sets Contents.fromTree to "0", resets the application's shared tree-result array, reads
 * the saved TestResultList through FileUtils keyed by the baby id, refills array slots from the
 * saved results with TestResultPicUtil, and starts the activity for the next step. If nothing can
 * be read, QingXuActivity is started. goToPos acts only on 3 to 10 saved results, while
 * goToPos_overcourse also handles 0, 1 and 2; any other count starts nothing. Results map to slots
 * as index 0's type to slot 0, index 1's point to slot 2, index 2's type with index 1's point to
 * slot 3, then indexes 4, 6, 7, 8 and 9 to slots 8, 7, 4, 6 and 5.
 */
package com.quarinia.jingling100.home;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.SparseIntArray;

import com.quarinia.jingling100.application.BaseApplication;
import com.quarinia.jingling100.contents.Contents;
import com.quarinia.jingling100.model.TestResultInfo;
import com.quarinia.jingling100.model.TestResultList;
import com.quarinia.jingling100.test.GanTongActivity;
import com.quarinia.jingling100.test.GuanJianXueXiActivity;
import com.quarinia.jingling100.test.JiChuXueXiActivity;
import com.quarinia.jingling100.test.JiaTingActivity;
import com.quarinia.jingling100.test.OverTestActivity;
import com.quarinia.jingling100.test.PinGeActivity;
import com.quarinia.jingling100.test.QinZiActivity;
import com.quarinia.jingling100.test.QingXuActivity;
import com.quarinia.jingling100.test.SheJiaoActivity;
import com.quarinia.jingling100.test.TestResultPicUtil;
import com.quarinia.jingling100.test.ZiLiActivity;
import com.quarinia.jingling100.utils.FileUtils;
import com.quarinia.jingling100.utils.SharePreferenceUtil;

import java.util.List;

public class GetTheTestPos {


	/**
	 * mContant is used both to build each Intent and to start the next activity.
	 */
	public static void goToPos(Activity mContant) {
		// 跳转到相应页面
		SharePreferenceUtil sharePreferenceUtil = BaseApplication.getInstance()
				.getSpUtil(Contents.SHAREPREFEREN_RECORD);

		Contents.fromTree = "0";
		// The array is fetched after the reset and filled in place, so only slots for results
		// saved in this run are set; CourseCreatTipActivity reads the same array through
		// getTreeResult.
		BaseApplication.getInstance().reset();// 重置精灵树
		SparseIntArray array = BaseApplication.getInstance().getTreeResult();

		// Saved results are stored per baby, so the baby id from preferences selects which record
		// is read.
		FileUtils fileUtils = new FileUtils(sharePreferenceUtil.getBabyId());
		TestResultList testResultList = null;
		// If reading fails, testResultList stays null and QingXuActivity is started just below.
		try {
			// If readObject returns null, the toString call throws and is caught below, leaving
			// the list null.
			testResultList = fileUtils.readObject();
			Log.d("The course is over", "testResultList : "
					+ testResultList.toString());
			
		} catch (Exception e) {
			Log.d("Exception read TestResult", "" + e.getMessage());
		}

		if (testResultList == null) {
			mContant.startActivity(new Intent(mContant, QingXuActivity.class));
		} else {
			List<TestResultInfo> list = testResultList.getData();
			// The result count tells how far the test got; for example, 6 results fill slots 0, 2,
			// 3 and 8 and open GuanJianXueXiActivity as the next step.
			switch (list.size()) {
			// The third result's type is also passed on as "QZrelative" for the next screen.
			case 3:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				// Slot 3 is derived from two results: the third result's type and the second
				// result's point.
				array.put(3, TestResultPicUtil.getqinzi(list.get(2).getType(), list.get(1).getPoint()));

				Intent intent2 = new Intent(mContant,JiaTingActivity.class);
				intent2.putExtra("QZrelative", list.get(2).getType());
				mContant.startActivity(intent2);
				break;
			// The fourth result (index 3) is never read here or in any other case.
			case 4:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				array.put(3, TestResultPicUtil.getqinzi(list.get(2).getType(), list.get(1).getPoint()));
				
				mContant.startActivity(new Intent(mContant,JiChuXueXiActivity.class));
				break;
			// With five results, the fifth result's point is handed to JiChuXueXiActivity together
			// with "ysxx_pos" set to true, instead of being written to slot 8 as it is from six
			// results on.
			case 5:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				array.put(3, TestResultPicUtil.getqinzi(list.get(2).getType(), list.get(1).getPoint()));
				
				Intent intent = new Intent(mContant,JiChuXueXiActivity.class);
				intent.putExtra("jichuxuexi_point", list.get(4).getPoint());
				intent.putExtra("ysxx_pos", true);
				mContant.startActivity(intent);
				break;
			// From six results on, the fifth result's point fills slot 8.
			case 6:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				array.put(3, TestResultPicUtil.getqinzi(list.get(2).getType(), list.get(1).getPoint()));
				array.put(8, TestResultPicUtil.getJiChu(list.get(4).getPoint()));

				mContant.startActivity(new Intent(mContant, GuanJianXueXiActivity.class));
				break;
			// The seventh result fills slot 7, and ZiLiActivity comes next.
			case 7:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				array.put(3, TestResultPicUtil.getqinzi(list.get(2).getType(), list.get(1).getPoint()));
				array.put(8, TestResultPicUtil.getJiChu(list.get(4).getPoint()));
				array.put(7, TestResultPicUtil.getGuanJian(list.get(6).getPoint()));

				mContant.startActivity(new Intent(mContant, ZiLiActivity.class));
				break;
			// The eighth result fills slot 4, and PinGeActivity comes next.
			case 8:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				array.put(3, TestResultPicUtil.getqinzi(list.get(2).getType(), list.get(1).getPoint()));
				array.put(8, TestResultPicUtil.getJiChu(list.get(4).getPoint()));
				array.put(7, TestResultPicUtil.getGuanJian(list.get(6).getPoint()));
				array.put(4, TestResultPicUtil.getZiLi(list.get(7).getPoint()));

				mContant.startActivity(new Intent(mContant, PinGeActivity.class));
				break;
			// The ninth result fills slot 6, and SheJiaoActivity comes next.
			case 9:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				array.put(3, TestResultPicUtil.getqinzi(list.get(2).getType(), list.get(1).getPoint()));
				array.put(8, TestResultPicUtil.getJiChu(list.get(4).getPoint()));
				array.put(7, TestResultPicUtil.getGuanJian(list.get(6).getPoint()));
				array.put(4, TestResultPicUtil.getZiLi(list.get(7).getPoint()));
				array.put(6, TestResultPicUtil.getPinGe(list.get(8).getPoint()));
				
				mContant.startActivity(new Intent(mContant, SheJiaoActivity.class));
				break;
			// All ten results are present, so every slot is filled and the closing screen is
			// opened.
			case 10:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				array.put(3, TestResultPicUtil.getqinzi(list.get(2).getType(), list.get(1).getPoint()));
				array.put(8, TestResultPicUtil.getJiChu(list.get(4).getPoint()));
				array.put(7, TestResultPicUtil.getGuanJian(list.get(6).getPoint()));
				array.put(4, TestResultPicUtil.getZiLi(list.get(7).getPoint()));
				array.put(6, TestResultPicUtil.getPinGe(list.get(8).getPoint()));
				array.put(5, TestResultPicUtil.getSheJiao(list.get(9).getPoint()));

				mContant.startActivity(new Intent(mContant, OverTestActivity.class));
				break;
			// Counts below 3 or above 10 start no activity, so the caller stays where it is.
			default:
				break;
			}
		}
	}
	
	/**
	 * Same flow as goToPos, with three more cases for the earliest steps so that a test with 0, 1
	 * or 2 saved results can also be resumed.
	 */
	public static void goToPos_overcourse(Activity mContant) {
		
		// 跳转到相应页面
		SharePreferenceUtil sharePreferenceUtil = BaseApplication.getInstance()
				.getSpUtil(Contents.SHAREPREFEREN_RECORD);

		Contents.fromTree = "0";
		BaseApplication.getInstance().reset();// 重置精灵树
		SparseIntArray array = BaseApplication.getInstance().getTreeResult();

		FileUtils fileUtils = new FileUtils(sharePreferenceUtil.getBabyId());
		TestResultList testResultList = null;
		try {
			testResultList = fileUtils.readObject();
			Log.d("The course is over", "testResultList : "
					+ testResultList.toString());
			
		} catch (Exception e) {
			Log.d("Exception read TestResult", "" + e.getMessage());
		}

		if (testResultList == null) {
			mContant.startActivity(new Intent(mContant, QingXuActivity.class));
		} else {
			List<TestResultInfo> list = testResultList.getData();
			switch (list.size()) {
			// An empty saved list is treated the same as no file and starts the test from its
			// first screen.
			case 0:
				mContant.startActivity(new Intent(mContant, QingXuActivity.class));
				break;
			// One result: only slot 0 can be filled, from that result's type.
			case 1:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				
				mContant.startActivity(new Intent(mContant, GanTongActivity.class));
				break;
			// Two results: slots 0 and 2 are filled, and QinZiActivity comes next.
			case 2:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				
				mContant.startActivity(new Intent(mContant, QinZiActivity.class));
				break;
			case 3:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				array.put(3, TestResultPicUtil.getqinzi(list.get(2).getType(), list.get(1).getPoint()));

				Intent intent2 = new Intent(mContant,JiaTingActivity.class);
				intent2.putExtra("QZrelative", list.get(2).getType());
				mContant.startActivity(intent2);
				break;
			case 4:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				array.put(3, TestResultPicUtil.getqinzi(list.get(2).getType(), list.get(1).getPoint()));
				
				mContant.startActivity(new Intent(mContant,JiChuXueXiActivity.class));
				break;
			case 5:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				array.put(3, TestResultPicUtil.getqinzi(list.get(2).getType(), list.get(1).getPoint()));
				
				Intent intent = new Intent(mContant,JiChuXueXiActivity.class);
				intent.putExtra("jichuxuexi_point", list.get(4).getPoint());
				intent.putExtra("ysxx_pos", true);
				mContant.startActivity(intent);
				break;
			case 6:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				array.put(3, TestResultPicUtil.getqinzi(list.get(2).getType(), list.get(1).getPoint()));
				array.put(8, TestResultPicUtil.getJiChu(list.get(4).getPoint()));

				mContant.startActivity(new Intent(mContant, GuanJianXueXiActivity.class));
				break;
			case 7:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				array.put(3, TestResultPicUtil.getqinzi(list.get(2).getType(), list.get(1).getPoint()));
				array.put(8, TestResultPicUtil.getJiChu(list.get(4).getPoint()));
				array.put(7, TestResultPicUtil.getGuanJian(list.get(6).getPoint()));

				mContant.startActivity(new Intent(mContant, ZiLiActivity.class));
				break;
			case 8:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				array.put(3, TestResultPicUtil.getqinzi(list.get(2).getType(), list.get(1).getPoint()));
				array.put(8, TestResultPicUtil.getJiChu(list.get(4).getPoint()));
				array.put(7, TestResultPicUtil.getGuanJian(list.get(6).getPoint()));
				array.put(4, TestResultPicUtil.getZiLi(list.get(7).getPoint()));

				mContant.startActivity(new Intent(mContant, PinGeActivity.class));
				break;
			case 9:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				array.put(3, TestResultPicUtil.getqinzi(list.get(2).getType(), list.get(1).getPoint()));
				array.put(8, TestResultPicUtil.getJiChu(list.get(4).getPoint()));
				array.put(7, TestResultPicUtil.getGuanJian(list.get(6).getPoint()));
				array.put(4, TestResultPicUtil.getZiLi(list.get(7).getPoint()));
				array.put(6, TestResultPicUtil.getPinGe(list.get(8).getPoint()));
				
				mContant.startActivity(new Intent(mContant, SheJiaoActivity.class));
				break;
			case 10:
				array.put(0, TestResultPicUtil.getQinXuPic(list.get(0).getType()));
				array.put(2, TestResultPicUtil.getgantong(list.get(1).getPoint()));
				array.put(3, TestResultPicUtil.getqinzi(list.get(2).getType(), list.get(1).getPoint()));
				array.put(8, TestResultPicUtil.getJiChu(list.get(4).getPoint()));
				array.put(7, TestResultPicUtil.getGuanJian(list.get(6).getPoint()));
				array.put(4, TestResultPicUtil.getZiLi(list.get(7).getPoint()));
				array.put(6, TestResultPicUtil.getPinGe(list.get(8).getPoint()));
				array.put(5, TestResultPicUtil.getSheJiao(list.get(9).getPoint()));

				mContant.startActivity(new Intent(mContant, OverTestActivity.class));
				break;
			// Counts above 10 start no activity.
			default:
				break;
			}
		}
	}
	

}
