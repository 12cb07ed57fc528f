/*
 * Uploads one driver image file as a multipart POST in the background, then shows a toast with the
 * outcome on the UI thread. execute takes three arguments: the file path, the zj value and a
 * Context. doInBackground calls ImagePost, which builds the upload URL and hands it to postImg. An
 * upload counts as successful only when the server answers HTTP 200 and the body is not exactly
 * "false".
 */
package com.belterix.taxi.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.belterix.setting.CurrentStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

/*
 * 提交司机图片信息
 */
public class UploadImageDao extends AsyncTask<Object, Void, Boolean> {
	
	private Context mContext = null;
	/**
	 * Static, so it can also be called directly without the task, but it then blocks the calling
	 * thread for the whole request.
	 */
	public static boolean ImagePost(File file, String Driver_zj){
		StringBuffer mBuffer = new StringBuffer();
		String fileName = file.getName();
		mBuffer.append(HttpTaxiUrl.UPIMAGES+"?");
		mBuffer.append("phone="+CurrentStatus.driverPhone); //driver_phone
		mBuffer.append("&zj="+Driver_zj); //driver_pic_zj
		// The extension is everything after the last dot, so "id.front.jpg" gives "jpg". A name
		// with no dot makes lastIndexOf return -1, so the substring starts at 0 and the whole name
		// is sent.
		mBuffer.append("&postfix="+fileName.substring(fileName.lastIndexOf(".")+1)); //后缀
		return postImg(mBuffer.toString(), file);
	}

	@SuppressWarnings("deprecation")
	public static boolean postImg(String url, File file) {
		boolean isOk = false;
		PostMethod postMethod = new PostMethod(url);
		Part[] part = new Part[1];
		try {
			// The file travels as the only part, under the field name "zjFile". A missing file
			// returns false before any request is made.
			part[0] = new FilePart("zjFile", file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			Log.e("file exception", e1.getMessage());
			return isOk;
		}
		MultipartRequestEntity mrp = new MultipartRequestEntity(part,
				postMethod.getParams());
		postMethod.setRequestEntity(mrp);
		HttpClient client = new HttpClient();
		client.getParams().setContentCharset("utf-8");
		try {
			int status = client.executeMethod(postMethod);
			// Any status other than 200 counts as failure. With 200, only the exact body "false"
			// fails, so an empty or null body counts as success.
			if (status == HttpStatus.SC_OK) {
				String response = postMethod.getResponseBodyAsString();
				if(!"false".equals(response))
					isOk = true;
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isOk;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// params[0] and params[1] are turned into strings with +"", so a null becomes the text
		// "null". The Context is stored after the upload, and onPostExecute, which needs it,
		// always runs after this method returns.
		Boolean isOk = ImagePost(new File(params[0]+""), params[1]+"");
		mContext = (Context) params[2];
		return isOk;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(result){
			Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
		}
		else{
			Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
		}
		Log.e("UploadImg", result+"<<<<<<<<<<<<<");
	}

}
