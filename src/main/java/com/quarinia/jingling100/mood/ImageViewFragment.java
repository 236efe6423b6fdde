/*
 * Shows one image full-screen from a URL given at creation, and closes the hosting activity when
 * the image is tapped. newInstance stores the URL under imageURL in the argument bundle and
 * onCreate reads it back. onActivityCreated then finds the PhotoView in the inflated layout, loads
 * the image with login_logo as the placeholder and sets the tap handler.
 */
package com.quarinia.jingling100.mood;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarinia.jingling100.R;
import com.quarinia.jingling100.utils.ImageUtils;

import uk.co.senab.photoview.PhotoView;

public class ImageViewFragment extends Fragment {

	private PhotoView mImageView;
	private String image_url="";

	public static Fragment newInstance(String imageURL) {

		ImageViewFragment mImageViewFragment = new ImageViewFragment();

		Bundle mBundle = new Bundle();
		mBundle.putString("imageURL", imageURL);

		mImageViewFragment.setArguments(mBundle);
		return mImageViewFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The URL is kept in the arguments rather than passed to a constructor, so it is still
		// there when the system recreates the fragment.
		image_url = getArguments().getString("imageURL");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_image_view_fragment,container, false);
	
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mImageView = (PhotoView) getView().findViewById(R.id.imgeview_src);
		ImageUtils.getInstance(getActivity()).getImage(mImageView, image_url, R.drawable.login_logo);
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

}
