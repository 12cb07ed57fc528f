/*
 * Lets a screen obtain a picture. selectPic shows a two-button dialog that either opens the
 * gallery with crop extras or launches the camera, and both routes aim their output at a
 * timestamped .jpg under Table_Name.User_path. getRealFilePath maps a returned Uri back to a
 * filesystem path. The chosen name and whether the gallery was used are left in the static fields
 * Constant.FileName and Constant.isIMG, where the code handling the result for the same
 * requestCode can read them.
 */
package com.belterix.taxi.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.widget.Toast;

import com.belterix.db.Constant;
import com.belterix.db.Table_Name;

import java.io.File;
import java.text.SimpleDateFormat;

public class Helper {
	public static final int JSZIMG = 18;// 驾驶证
	public static final int XSZIMG = 19;// 行照
	public static final int JDKIMG = 20;// 金的卡
	public static final int RCIMG = 21;// 认证
	public static final int HEADIMG = 17;// 头像

	
	/**
	 * 相册或照片选择并设置文件名称
	 */
	public static void selectPic(final Context context, final int requestCode) {

		// context must be an Activity, because both buttons cast it to start an activity for a
		// result. requestCode is passed through unchanged, so the result arrives tagged with it.
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage("选择图片");
		// 相册选择图片
		alert.setNeutralButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//创建PicName
				SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyymmddhhss");
				// Each press overwrites the shared Constant.FileName with a name built from the
				// current time. A second press therefore replaces the first name before the first
				// result is handled.
				Constant.FileName=mDateFormat.format(System.currentTimeMillis())+".jpg";
				File file = new File(Table_Name.User_path+Constant.FileName);
				// true marks the gallery route; the camera button sets it to false.
				Constant.isIMG = true;
				Log.e("111", Table_Name.User_path+Constant.FileName);

				Toast.makeText(context, "请选择图库照片", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setType("image/*");
				// These extras ask the picker for a 1:1 crop scaled to 400 by 400 pixels, returned
				// as data in the result. The target file is also named through filePath and
				// EXTRA_OUTPUT.
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 2);
				intent.putExtra("aspectY", 2);
				intent.putExtra("outputX", 400);
				intent.putExtra("outputY", 400);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				intent.putExtra("filePath", file.getPath());
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				((Activity) context).startActivityForResult(intent, requestCode);
			}
		});

		alert.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//创建PicName
				SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyymmddhhss");
				Constant.FileName=mDateFormat.format(System.currentTimeMillis())+".jpg";
				final String status = Environment.getExternalStorageState();
				Log.e("222", Table_Name.User_path+Constant.FileName);
				Constant.isIMG = false;
				// The camera starts only when external storage is mounted. Otherwise a toast is
				// shown and no activity starts, although FileName and isIMG have already been
				// changed.
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(context, "打开相机", Toast.LENGTH_SHORT).show();
					File file = new File(Table_Name.User_path+Constant.FileName);

					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					((Activity) context).startActivityForResult(i, requestCode);
				} else {
					Toast.makeText(context, "sdcard不存在", Toast.LENGTH_SHORT).show();
				}
			}
		});

		alert.show();

	}
	/**
	 * 从相册取出图片文件
	 */
	public static String getRealFilePath(final Context context, final Uri uri ) {
	    // Returns null for a null Uri, and also for an unknown scheme or a content query with no
	    // row or no DATA column.
	    if ( null == uri ) return null;
	    final String scheme = uri.getScheme();
	    String data = null;
	    // A Uri with no scheme, or with the file scheme, already carries the path.
	    if ( scheme == null )
	        data = uri.getPath();
	    else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
	        data = uri.getPath();
	    } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
	        // A content Uri is resolved by querying its provider for the DATA column of the first
	        // row. The cursor is closed whether or not a row was found.
	        Cursor cursor = context.getContentResolver().query( uri, new String[] { ImageColumns.DATA }, null, null, null );
	        if ( null != cursor ) {
	            if ( cursor.moveToFirst() ) {
	                int index = cursor.getColumnIndex( ImageColumns.DATA );
	                if ( index > -1 ) {
	                    data = cursor.getString( index );
	                }
	            }
	            cursor.close();
	        }
	    }
	    return data;
	}

}
