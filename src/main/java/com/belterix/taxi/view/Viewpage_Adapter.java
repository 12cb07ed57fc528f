/*
 * Feeds a ViewPager from a list of ready-made Views. Showing a page adds the View at that index to
 * the container, and dropping a page removes it again, so the same View objects are reused and the
 * list order is the page order.
 */
package com.belterix.taxi.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager 适配器: 每页是列表中的一个 View, 按列表顺序。
 */
public class Viewpage_Adapter extends PagerAdapter {

	private ArrayList<Object> list;

	public Viewpage_Adapter(ArrayList<Object> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) list.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
