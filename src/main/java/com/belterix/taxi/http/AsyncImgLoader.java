/*
 * Wraps the ImageLoader singleton to show images by URL in ImageViews. One placeholder drawable
 * covers loading, empty URIs and failures, and results are cached in memory and on disk. Each
 * constructor initialises the singleton with the default configuration and builds this object's
 * display options. loadBitmap hands a path and view to the loader, with either a listener that
 * fades an image in the first time its URI is shown or the caller's own listener.
 */
package com.belterix.taxi.http;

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

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AsyncImgLoader {
	public ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public AsyncImgLoader(Context context) {
		imageLoader = ImageLoader.getInstance();
		// Every instance initialises the same singleton with the default configuration for the
		// given context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.fcu)
				.showImageForEmptyUri(R.drawable.fcu)
				.showImageOnFail(R.drawable.fcu)
				.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Same as the other constructor, except that the caller chooses the bitmap config. For
	 * example, RGB_565 uses 2 bytes per pixel where ARGB_8888 uses 4.
	 */
	public AsyncImgLoader(Context context, Bitmap.Config quality) {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.fcu)
				.showImageForEmptyUri(R.drawable.fcu)
				.showImageOnFail(R.drawable.fcu).bitmapConfig(quality)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	// 根据url下载图片
	public void loadBitmap(final String path, final ImageView v) {
		imageLoader.displayImage(path, v, options, animateFirstListener);
	}

	// 根据url下载图片
	public void loadBitmap(final String path, final ImageView v,
			final SimpleImageLoadingListener listener) {
		// A caller listener replaces the fade-in listener, so images loaded this way never animate
		// and are not recorded as displayed.
		imageLoader.displayImage(path, v, options, listener);
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record of shown URIs is shared by all loaders and
		 * threads. It grows by one entry per distinct URI for the life of the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap gets no animation and its URI is not recorded, so a later successful
			// load still fades in. Example: the first completion for a URI fades in over 500 ms
			// and records it; a second completion for the same URI appears without animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
