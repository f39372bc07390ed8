/*
 * Base fragment that reports fragment start on resume and end on pause to StatProxy, and on
 * destroy cancels any still-active Volley requests held in pendingRequests.
 */
package com.baidu.homework.activity.live.base;

import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.baidu.homework.common.stat.StatProxy;

import java.util.List;

public class BaseFragment extends Fragment {
	/**
	 * May be null; onDestroy skips it then.
	 */
	List<Request> pendingRequests;
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each entry not yet canceled is canceled, and the list is emptied afterwards.
		if (pendingRequests != null && pendingRequests.size() > 0) {
			for (Request r : pendingRequests) {
				if (!r.isCanceled()) {
					r.cancel();
				}
			}
			pendingRequests.clear();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatProxy.onFragmentEnd(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatProxy.onFragmentStart(this);
	}
}
