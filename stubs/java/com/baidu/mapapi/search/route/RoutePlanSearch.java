// Stand-in for the Baidu search SDK's RoutePlanSearch, the route-planning server: a driving search answers,
// posted on the main looper, NO_ERROR with one DrivingRouteLine from the start node's location to the end
// node's. After destroy() no answer is delivered.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;

public class RoutePlanSearch {

	private OnGetRoutePlanResultListener mListener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR,
				Collections.singletonList(new DrivingRouteLine(RouteNode.location(option.mFrom.mLocation),
						RouteNode.location(option.mTo.mLocation))));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetDrivingRouteResult(result);
				}
			}
		});
	}

	public void destroy() {
		mListener = null;
	}
}
