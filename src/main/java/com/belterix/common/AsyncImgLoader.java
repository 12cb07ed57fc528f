/*
 * Wraps the shared Universal Image Loader singleton so screens can show an image from a URI in an
 * ImageView with one set of display options. Those options use a placeholder drawable while
 * loading, for an empty URI and on failure, and cache in memory and on disc. Both constructors
 * initialize the singleton and build the options; they differ only in the bitmap config. Loads
 * with the default listener fade a URI in on its first successful display, and getFile looks up
 * the disc cache.
 */
package com.belterix.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.belterix.taxi.R;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AsyncImgLoader {

	/**
	 * The library singleton is shared by every instance of this class and is public, so callers
	 * can reach it directly.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public AsyncImgLoader(Context context) {
		// Each construction calls init on the same singleton, using the library's default
		// configuration for the given context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options =  new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.fcu)          // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.fcu)  // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.fcu)       // 设置图片加载/解码过程中错误时候显示的图片
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
				.build();	
	}
	
	/**
	 * Same options as the first constructor, except that the caller picks the bitmap config, such
	 * as RGB_565 at two bytes per pixel instead of four for ARGB_8888.
	 */
	public AsyncImgLoader(Context context, Bitmap.Config m_config) {
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options =  new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.fcu)          // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.fcu)  // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.fcu)       // 设置图片加载/解码过程中错误时候显示的图片
				.bitmapConfig(m_config)
				.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
				.build();	
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so a URI that has faded in once stays recorded for the whole process, across all
		 * loaders; contains scans the list from its start.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves nothing to animate; the view is cast to ImageView, so this
			// listener suits image views only.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades in over 500 ms only the first time a URI is shown; later loads of that
					// URI appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	public void loadBitmap(String uri, ImageView view) {
		imageLoader.displayImage(uri, view, options, animateFirstListener);
	}
	
	/**
	 * With a caller-supplied listener there is no first-display fade unless that listener adds
	 * one.
	 */
	public void loadBitmap(String uri, ImageView view, SimpleImageLoadingListener listener) {
		imageLoader.displayImage(uri, view, options, listener);
	}
	
	public File getFile(String uri){
		File file = null;
		// Any exception from the disc cache lookup is swallowed, and the caller then gets null.
		try{
			file = imageLoader.getDiscCache().get(uri);
		}catch (Exception e) {
		}
		return file;
	}
	
}
