/*
 * Shows photo and video files two per row, each half with a thumbnail, a type badge and a time
 * label. The constructor and OnRefresh both pass the flat file list through getVC, which pairs
 * neighbouring entries into TemporaryVC rows held in mVcs. getView then fills each row's left and
 * right halves. Video thumbnails are read as JPEGs from a cache folder under the shared user path,
 * where QureyVideoCameraActivity.SaveFile writes them, while images load straight from their own
 * path. Tapping a half opens the file in an external viewer through the listener built by
 * getItemOnClick.
 */
package com.belterix.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belterix.common.AsyncImgLoader;
import com.belterix.common.ReHeightImageView;
import com.belterix.db.Table_Name;
import com.belterix.sess.TemporaryVC;
import com.belterix.sess.VCQueryInfo;
import com.belterix.taxi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相片视频适配器
 */
public class QVCAdpter extends BaseAdapter {

	private Context mContext;

	private List<TemporaryVC> mVcs;

	/**
	 * Folder searched for video thumbnails; it is the user path plus "cache/", the same folder the
	 * activity writes thumbnails into.
	 */
	private String Cachepath = "";

	private AsyncImgLoader imgLoader;

	/**
	 * 照相机数据源
	 * 
	 * @param mContext
	 * @param mVcs
	 */
	public QVCAdpter(Context mContext,
			List<VCQueryInfo> mVcs) {
		this.mContext = mContext;
		// Set before getVC and before any getView call, because the video branches build thumbnail
		// URIs from it.
		this.Cachepath = getVCPath() + "cache/";
		this.mVcs = getVC(mVcs);

		// RGB_565 decodes at two bytes per pixel with no alpha channel, which keeps thumbnail
		// memory low.
		imgLoader = new AsyncImgLoader(mContext,Bitmap.Config.RGB_565);
	}

	/**
	 * 刷新数据
	 * 
	 * @param files
	 */
	public void OnRefresh(List<VCQueryInfo> files) {
		// Replaces the rows with a fresh pairing, so mVcs never shares a list with the caller,
		// then asks the ListView to redraw.
		this.mVcs = getVC(files);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts rows, not files: five files pair into three rows.
		return mVcs == null ? 0 : mVcs.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int item, View view, ViewGroup parent) {
		ViewHolder mHolder;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only once
		// per inflated row.
		if (view == null) {
			mHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.list_videocamera, null);

			mHolder.item_right = (RelativeLayout) view
					.findViewById(R.id.item_right);

			mHolder.img_left = (ReHeightImageView) view
					.findViewById(R.id.img_left);
			mHolder.iv_vc_left = (ImageView) view.findViewById(R.id.iv_vc_left);
			mHolder.tv_time_left = (TextView) view
					.findViewById(R.id.tv_time_left);

			mHolder.img_right = (ReHeightImageView) view
					.findViewById(R.id.img_right);
			mHolder.iv_vc_right = (ImageView) view.findViewById(R.id.iv_vc_right);
			mHolder.tv_time_right = (TextView) view
					.findViewById(R.id.tv_time_right);

			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		String rightPath;
		String leftPath;
		if (mVcs.get(item).getLeftVC() != null) {
//左边显示文件时间
			mHolder.tv_time_left.setText(mVcs.get(item).getLeftVC().getDatetime());
//左边图片单击播放视频或显示图片
			mHolder.img_left
					.setOnClickListener(getItemOnClick(mVcs.get(item).getLeftVC()));
			
			// Type 0 means video and anything else means image; the activity assigns the type from
			// the file extension.
			if (mVcs.get(item).getLeftVC().getFileType() == 0) {
				//0为视频文件mp4，根据名字找到对应的缓存缩略图，如2014-12-03 11.00.12.mp4对应2014-12-03 11.00.12.jpg
				String mName =  mVcs.get(item).getLeftVC().getFileName().replaceAll(".mp4", ".jpg");
				mName="file://"+Cachepath+mName;
				imgLoader.loadBitmap(mName, mHolder.img_left);
				mHolder.iv_vc_left.setImageResource(R.drawable.lkl);
			}else{
				//1为图片文件.jpg，直接加载该图片
				leftPath = "file://"+mVcs.get(item).getLeftVC().getFilepath();
				imgLoader.loadBitmap(leftPath, mHolder.img_left);
				mHolder.iv_vc_left.setImageResource(R.drawable.takephoto);
			}
			
			mHolder.iv_vc_left.setVisibility(View.VISIBLE);

		}

		// Only the last row can lack a right entry, when the file count is odd.
		if (mVcs.get(item).getRightVC() != null) {
			mHolder.tv_time_right.setText(mVcs.get(item).getRightVC()
					.getDatetime());
			mHolder.img_right.setOnClickListener(getItemOnClick(mVcs.get(item)
					.getRightVC()));
			
			if (mVcs.get(item).getRightVC().getFileType() == 0) {
				String mName =  mVcs.get(item).getRightVC().getFileName().replaceAll(".mp4", ".jpg");
				mName="file://"+Cachepath+mName;
				imgLoader.loadBitmap(mName,mHolder.img_right);
				mHolder.iv_vc_right.setImageResource(R.drawable.lkl);
			}else{
				rightPath = "file://"+mVcs.get(item).getRightVC().getFilepath();
				imgLoader.loadBitmap(rightPath, mHolder.img_right);
				mHolder.iv_vc_right.setImageResource(R.drawable.takephoto);
			}
			
			mHolder.iv_vc_right.setVisibility(View.VISIBLE);

			mHolder.item_right.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, unlike GONE, keeps the right half's space in the layout, and it also
			// hides stale content left over from a recycled row.
			mHolder.item_right.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	
	private View.OnClickListener getItemOnClick(final VCQueryInfo info) {
		View.OnClickListener ItemOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (info != null) {
					Intent intent = new Intent();
					if (info.getFileType() == 0) {
						intent.setAction(Intent.ACTION_VIEW);
						Uri uri = Uri.fromFile(new File(info.getFilepath()));
						intent.setDataAndType(uri, "video/*");
					} else {
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(info
								.getFilepath())), "image/*");
					}
					mContext.startActivity(intent);
				}

			}
		};
		return ItemOnClick;
	}

	/**
	 * 将获取到的文件两两一组生成对象
	 * 
	 * @param infos
	 * @return
	 */
	private List<TemporaryVC> getVC(List<VCQueryInfo> infos) {

		// Pairing trace for files A to E: A goes left and B right; C finds the row full, so (A,B)
		// is stored and C starts a new row. D fills that row, E stores (C,D), and the final check
		// stores (E,null), giving three rows. A null or empty input gives an empty list.
		List<TemporaryVC> vc = new  ArrayList<TemporaryVC>();
		if (infos != null && infos.size() > 0) {
			TemporaryVC v = new TemporaryVC();
			for (VCQueryInfo info : infos) {
				Log.e("list",info.toString());
				if (v.getLeftVC() == null) {
					v.setLeftVC(info);
				} else if (v.getRightVC() == null) {
					v.setRightVC(info);
				} else {
					vc.add(v);
					v = new TemporaryVC();
					v.setLeftVC(info);
				}
			}
			// After at least one pass through the loop the current row holds a file, so it is
			// appended as the last row.
			if (v.getLeftVC() == null && v.getRightVC() == null) {
				return vc;
			} else {
				vc.add(v);
				return vc;
			}
		} else {
			return vc;
		}
	}

	/**
	 * Caches the child views of one inflated row so that recycling can reuse them.
	 */
	private static class ViewHolder {
		private RelativeLayout item_right;
		private ReHeightImageView img_left;
		private ReHeightImageView img_right;
		private ImageView iv_vc_left;
		private ImageView iv_vc_right;
		private TextView tv_time_left;
		private TextView tv_time_right;
	}
	
	/**
	 * Both this adapter and the activity read the same Table_Name.User_path, so file paths and
	 * cache paths agree.
	 */
	private String getVCPath() {
		return Table_Name.User_path;
	}
	
}
