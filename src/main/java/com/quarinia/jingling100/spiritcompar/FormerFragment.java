/*
 * Fragment that draws a comparison tree from one test record passed to its constructor.
 * onCreateView inflates the layout and hands it to initView. initView puts eight values from the
 * record into a sparse array under keys 1 to 8 and adds a fixed "D" under key 9. It then passes
 * the array, together with the screen width, to the tree helper. onResume and onPause report page
 * start and end to analytics under TAG.
 */
package com.quarinia.jingling100.spiritcompar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.model.BabyCeshiDAO;
import com.quarinia.jingling100.utils.SpiritTreeUtil;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
public class FormerFragment extends Fragment {

	private SpiritTreeUtil spiritTreeUtil;

	private BabyCeshiDAO mBabyCeshiDAO;

	public FormerFragment(BabyCeshiDAO mBabyCeshiDAO) {
		this.mBabyCeshiDAO = mBabyCeshiDAO;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast is needed because initView and the helper take a RelativeLayout; a different
		// root type in compar_tree would throw ClassCastException here.
		View mRootView = (RelativeLayout) inflater.inflate(R.layout.compar_tree, container, false);
		initView((RelativeLayout) mRootView, mBabyCeshiDAO);
		return mRootView;
	}

	private static final String TAG = "FormerFragment";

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

	private void initView(RelativeLayout mRootView, BabyCeshiDAO mBabyCeshiDAO) {
		SparseArray<String> map = new SparseArray<String>();
		map.put(1, mBabyCeshiDAO.getGtPoint());
		map.put(2, mBabyCeshiDAO.getJt());
		map.put(3, mBabyCeshiDAO.getZlPoint());
		map.put(4, mBabyCeshiDAO.getPgPoint());
		map.put(5, mBabyCeshiDAO.getQx());
		map.put(6, mBabyCeshiDAO.getSjPoint());
		map.put(7, mBabyCeshiDAO.getXxPoint());
		map.put(8, mBabyCeshiDAO.getGjPoint());

		map.put(9, "D");
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// This is the full display width in pixels, not the width of the container.
		int screenWidth = dm.widthPixels;
		// The util is created once per view, so a rebuilt view gets a new one with its own root
		// view and width.
		if (spiritTreeUtil == null)
			spiritTreeUtil = new SpiritTreeUtil(getActivity(), mRootView, screenWidth);
		spiritTreeUtil.setImageView_big(map);
	}

	@Override
	public void onDestroyView() {
		// Dropping the helper here lets the next onCreateView build a fresh one for the new root.
		spiritTreeUtil = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		spiritTreeUtil = null;
		super.onDestroy();
	}
}
