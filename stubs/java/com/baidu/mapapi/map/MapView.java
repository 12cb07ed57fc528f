// Stand-in for the Baidu map SDK's MapView, the map renderer: a plain FrameLayout (inflatable as
// <com.baidu.mapapi.map.MapView>) that draws no map and holds one BaiduMap stand-in keeping what the app puts on it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onResume() {
		// 无地图绘制，不需要恢复
	}

	public void onPause() {
		// 无地图绘制，不需要暂停
	}

	/** 销毁地图：清除覆盖物 */
	public void onDestroy() {
		mMap.getOverlays().clear();
	}
}
