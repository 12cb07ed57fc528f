/*
 * Fetches a remote version description in the background and compares its version code with the
 * installed one. If the remote code is newer, a dialog offers the update. Accepting it downloads
 * the package to external storage, reports progress in whole-percent steps, then starts the
 * installer. showProgress, closeProgress and onEnd run on the main thread and can be overridden,
 * and onEnd is reached at the end of each finished path. execute must be called from the main
 * thread, as AsyncTask requires.
 */
package com.belterix.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belterix.autoupdate.UpdateInfo;
import com.belterix.db.Constant;
import com.belterix.taxi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查更新：reads version.xml at MyHttp.UPDATE, offers the download when its versioncode is
 * newer than the app's, downloads apkurl and offers the install. The taxi login runs it as is;
 * autoupdate/UpdateService runs it with a notification for the progress.
 */
public class UpdateAPP {

	/**
	 * Used for dialogs, toasts and the installer intent; it may be an Activity or a Service, and
	 * that decides the dialog's window type.
	 */
	protected Context mContext;
	/**
	 * Created lazily by the default showProgress on the first progress value; it stays null if a
	 * subclass overrides showProgress.
	 */
	private Dialog proDialog = null;

	public UpdateAPP(Context context) {
		mContext = context;
	}

	public void execute() {
		new AsyncTask<Void, Void, UpdateInfo>() {

			@Override
			protected UpdateInfo doInBackground(Void... params) {
				try {
					// Any network or parse failure returns null, which onPostExecute treats as a
					// failed check.
					InputStream in = new URL(MyHttp.UPDATE).openStream();
					UpdateInfo info = new UpdateInfo(in);
					in.close();
					return info;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(UpdateInfo info) {
				super.onPostExecute(info);
				// "1" when the user asked from the PTT menu (PopMenu); only then is "nothing newer" told.
				boolean asked = "1".equals(Constant.updateAsked);
				// Reset right after it is read, so a later check that nobody asked for shows no
				// toast.
				Constant.updateAsked = "0";
				// A screen that is closing gets no dialog or toast, only onEnd; a Service context
				// never takes this branch.
				if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
					onEnd();
				} else if (info != null && info.getVersionCode() > getVersionCode()) {
					// The test is strictly greater: a remote code of 12 against an installed 12
					// counts as up to date and never opens this dialog.
					showUpdateDialog(info);
				} else {
					if (asked)
						Toast.makeText(mContext, info == null ? "检查更新失败" : "当前已是最新版本", Toast.LENGTH_SHORT).show();
					onEnd();
				}
			}
		}.execute();
	}

	/**
	 * Returns 0 if the package lookup fails, so any positive remote code then looks newer.
	 */
	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	private void showUpdateDialog(final UpdateInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("发现新版本 " + info.getVersionName());
		builder.setMessage(info.getDescription());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// No onEnd here; the download's onPostExecute calls it when the download finishes.
				download(info);
			}
		});
		// A forced update offers no way out.
		builder.setCancelable(!info.getIsForce());
		if (!info.getIsForce()) {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onEnd();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onEnd();
				}
			});
		}
		// The dialog is created before it is shown so that its window type can still be changed
		// for a non-Activity context.
		Dialog dialog = builder.create();
		// A service has no window of its own.
		if (!(mContext instanceof Activity))
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	private void download(final UpdateInfo info) {
		new AsyncTask<Void, Integer, File>() {

			@Override
			protected File doInBackground(Void... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(info.getApkurl()).openConnection();
					// getContentLength returns -1 when the server sends no length, and progress
					// then stays at 0 for the whole download.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					// Saved at the top of external storage under the file name from the version
					// description; FileOutputStream overwrites any existing file with that name.
					File file = new File(Environment.getExternalStorageDirectory(), info.getFileName());
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int len, count = 0, last = -1;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						count += len;
						// Only whole-percent steps are shown.
						int progress = total > 0 ? (int) (count * 100L / total) : 0;
						// Progress uses long arithmetic, so 2,048,000 of 4,096,000 bytes gives 50
						// without int overflow. last starts at -1, so the first read publishes
						// even 0, and repeated values are skipped.
						if (progress != last) {
							last = progress;
							publishProgress(progress);
						}
					}
					out.close();
					in.close();
					return file;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				// Runs on the main thread, so an overridden showProgress may touch views or
				// notifications.
				showProgress(values[0]);
			}

			@Override
			protected void onPostExecute(File file) {
				super.onPostExecute(file);
				// The progress display is closed before the outcome is handled, on failure as well
				// as success.
				closeProgress();
				if (file == null) {
					Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// NEW_TASK is needed when mContext is a Service, because a Service has no task
					// to start an activity into.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
				// Reached on both success and failure, so every accepted download ends with onEnd.
				onEnd();
			}
		}.execute();
	}

	/**
	 * Download progress in percent, in a dialog (layout autoupdate_pro).
	 */
	protected void showProgress(int progress) {
		// Created once and then only updated. Making it non-cancelable stops back from hiding it
		// during the download.
		if (proDialog == null) {
			proDialog = new Dialog(mContext);
			proDialog.setTitle("正在下载");
			proDialog.setContentView(R.layout.autoupdate_pro);
			proDialog.setCancelable(false);
			proDialog.show();
		}
		((ProgressBar) proDialog.findViewById(R.id.progressbar)).setProgress(progress);
		((TextView) proDialog.findViewById(R.id.tv_progress)).setText(progress + "%");
	}

	protected void closeProgress() {
		// Nothing to close if no progress was ever published, for example when the connection
		// failed before the first read.
		if (proDialog != null)
			proDialog.dismiss();
	}

	/**
	 * Called once the check or the download is over, whatever the outcome.
	 */
	protected void onEnd() {
	}
}
