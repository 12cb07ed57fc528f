/*
 * Lists the .mp4 and .jpg files in the user's folder, newest first, through QVCAdpter. onCreate
 * works out the folder and cache paths, and InitViews attaches an adapter with an empty list, then
 * starts GoDetectionFileTask. The task clears the list and shows a loading dialog in its
 * constructor. In the background it runs getPaths, which fills the shared mInfos, creates any
 * missing video thumbnails and sorts the entries. onPostExecute then closes the dialog and either
 * refreshes the adapter or shows a "none found" toast.
 */
package com.belterix.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.belterix.common.ImageUtil;
import com.belterix.common.MyDate;
import com.belterix.db.Table_Name;
import com.belterix.sess.VCQueryInfo;
import com.belterix.taxi.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相片、视频
 */
public class QureyVideoCameraActivity extends Activity {

	private Context mContext;

	private List<VCQueryInfo> mInfos;

	private ListView LstContent;

	private QVCAdpter mAdpter;
	
	private String filePath = "";

	private Dialog_login dialog_login;
	
	private String Cachepath = "";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qureyvc);
		this.mContext = this;
		this.mInfos = new ArrayList<VCQueryInfo>();
		filePath = getVCPath();
		// The adapter builds the same path on its own; thumbnails written here are only found if
		// the two paths match.
		Cachepath = filePath+"cache/";
		InitViews();
		setTitle("相片视频");
	}

	/**
	 * 
	 * 初始化控件
	 */
	private void InitViews() {

		findViewById(R.id.GoBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Built with the still-empty list, so rows appear only once the scan task refreshes the
		// adapter.
		mAdpter = new QVCAdpter(mContext, mInfos);
		LstContent = (ListView) findViewById(R.id.LstContent);
		LstContent.setAdapter(mAdpter);

		new GoDetectionFileTask().execute();
	}

	/**
	 * 查询数据
	 */
	private class GoDetectionFileTask extends AsyncTask<Void, Void, String> {
		/**
		 * A task's constructor runs on the thread that creates it, here the UI thread, so the list
		 * is cleared and the dialog is showing before the background scan begins.
		 */
		public GoDetectionFileTask() {
			mInfos.clear();
			mAdpter.OnRefresh(mInfos);
			dialog_login = new Dialog_login(mContext, "正在加载数据...");
			dialog_login.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Any scan failure is dropped, and onPostExecute shows whatever entries were collected
			// before it.
			try {
				getPaths();
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog_login.dismiss();
			if (mInfos != null && mInfos.size() > 0) {
				mAdpter.OnRefresh(mInfos);
			} else {
				Toast.makeText(mContext, "没有相片和视频", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 读取所有文件列表
	 */
	private void getPaths() {
		File mFile = new File(filePath);
		if (mFile.exists()) {
			// TypeFilter keeps names ending in .mp4 or .jpg, in any letter case; a missing or
			// unreadable folder yields no entries.
			String[] str = mFile.list(new TypeFilter());

			if (str != null && str.length > 0) {
				for (String s : str) {
					try {
						VCQueryInfo info = new VCQueryInfo();
						info.setFileName(s);
						info.setFilepath(filePath + s);
						int type = 0;
						// A name containing ".jpg" after its first character becomes type 1
						// (image); every other name stays type 0 (video), which matches the
						// adapter's check.
						int mType=s.lastIndexOf(".jpg");
						
						if (mType>0) {
							type = 1;
						}
					
						info.setFileType(type);
						String mdate = "";
						if(mType>0){
							mdate=s.replaceAll(".jpg", "");
						}else{
							mdate=s.replaceAll(".mp4", "");
						}
						// The time label comes from the file's base name, with its extension
						// removed.
						info.setDatetime(MyDate.getStrTime_ymd_hms(mdate));

						mInfos.add(info);

						SaveFile(s);
					} catch (Exception e) {
						// A failure on one file skips only that file; the loop continues with the
						// rest.
						e.getMessage();
					}

				}
				//按时间倒序排序
				Comparator<VCQueryInfo> comp = new SortComparator();  
				// Sorting happens after every file is added, so the adapter always receives the
				// final order.
				Collections.sort(mInfos, comp);
			}
		}
	}

	public class SortComparator implements Comparator<VCQueryInfo> {  
	    @Override
	    public int compare(VCQueryInfo s1, VCQueryInfo s2) {
	            // The arguments are swapped to give descending string order, which is newest first
	            // whenever the date strings are year-first and fixed-width.
	            return s2.getDatetime().compareTo(s1.getDatetime());
	    }  
	}
	
	/**
	 * 缓存文件
	 * 
	 * @param fileName
	 */
	private void SaveFile(String fileName) {
		String mName = fileName;

		// For example, "2014-12-03 11.00.12.mp4" becomes "2014-12-03 11.00.12.jpg", the same name
		// the adapter looks up in Cachepath.
		mName = mName.replaceAll(".mp4", "")+".jpg";

		File file = new File(Cachepath + mName);
		// A thumbnail that already exists is reused, so later scans skip decoding that video.
		if (!file.exists()) {
			Bitmap bitmap = getVideoThumbnail(
					filePath+fileName,
					MediaStore.Images.Thumbnails.MINI_KIND);
			if (bitmap != null) {
				ImageUtil.saveBitmap(bitmap, Cachepath, mName);
			}
		}
	}
	
	public Bitmap getVideoThumbnail(String videoPath, int kind) {  
        // ThumbnailUtils returns null when no frame can be extracted, and SaveFile then writes
        // nothing.
        return ThumbnailUtils.createVideoThumbnail(videoPath,kind);  
    } 
	
	private String getVCPath() {
		return Table_Name.User_path;
	}
	
	
	private class TypeFilter implements FilenameFilter {
		public boolean ismp4(String file) {
			return file.toLowerCase().endsWith(".mp4");
		}

		public boolean isjpg(String file) {
			return file.toLowerCase().endsWith(".jpg");
		}

		@Override
		public boolean accept(File dir, String filename) {
			return ismp4(filename) || isjpg(filename);
		}
	}
}
