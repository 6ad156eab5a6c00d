/*
 * Downloads a URL to a named file and opens it, taking the URL as params[0] and the file name as
 * params[1]. The file goes under a Download folder on external storage when that is mounted, and
 * under the app's files directory otherwise. The whole body is read into memory and then written
 * out, and the task returns the file's absolute path, or null after an IOException. Progress goes
 * to a dialog through a Handler made in onPreExecute, and onPostExecute either opens the file or
 * shows a not-found toast.
 */
package com.belrirex.android.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.belrirex.android.R;
import com.belrirex.android.debug.Debugger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class FileDownloaderTask extends AsyncTask<String, Integer, String> {
	private static String TAG = FileDownloaderTask.class.getSimpleName();

	private Context context;
	/**
	 * 8000 bytes, used both as the size of each read and as the spare capacity added to the
	 * content length.
	 */
	public static final int BUFFER = 8 * 1000;
	public static final String IMAGE_PATH = "/Download/";
	private Handler progressHandler;
	private ProgressDialog progressDlg;
	private int last_value = -1;

	public FileDownloaderTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		// onPreExecute runs on the thread that called execute, so the Handler binds to that
		// thread. onProgressUpdate is called straight from doInBackground and uses this Handler to
		// create the dialog there.
		progressHandler = new Handler();
	}

	@Override
	protected String doInBackground(String... params) {
		URL url;
		String fileUrl = params[0];
		String fileName = params[1];
		File internalDirectory = context.getFilesDir();
		String internal = null;

		String file_path = IMAGE_PATH + fileName;
		try {

			Debugger.debug(TAG, "URL IMAGE:" + fileUrl);
			Debugger.debug(TAG, "DOWNLOAD TO:" + file_path);
			File directory = Environment.getExternalStorageDirectory();
			File the_file = new File(directory, IMAGE_PATH);
			String state = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(state)) {
				the_file = new File(internalDirectory, IMAGE_PATH);
			}
			if (!the_file.exists()) {
				if (!the_file.mkdirs()) {
					Debugger.error(TAG, "Problem creating Image folder");
				}
			}

			File file = new File(the_file, fileName);
			// Canonical paths resolve segments such as "..", so a name like ../a.jpg lands outside
			// the folder and is refused. The IOException is caught below and the task returns
			// null.
			if (!isInsideDirectory(the_file, file)) {
				throw new IOException("Invalid file name: " + fileName);
			}
			file.createNewFile();

			URLConnection ucon;

			url = new URL(fileUrl);
			ucon = url.openConnection();
			InputStream is = null;
			// URLConnection reports -1 when the length is unknown. The buffer then starts at 7999
			// bytes and grows as needed, and the dialog's max becomes 0.
			int totalLength = ucon.getContentLength();
			Debugger.debug(TAG, "File downloaded - Total length: "
					+ totalLength);
			int i = 0;
			int currentLength = 0;
			is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			/*
			 * Read bytes to the buffer until there is nothing more to read(-1).
			 */
			ByteArrayBuffer baf = new ByteArrayBuffer(totalLength + BUFFER);

			int current = 0;
			byte[] b = new byte[BUFFER];

			while ((current = bis.read(b, 0, BUFFER)) != -1) {
				Debugger.debug(TAG, "i: " + i + " - current: " + current
						+ " - baf.length(): " + baf.length());
				baf.append(b, 0, current);
				currentLength += current;
				/* Update progress */
				onProgressUpdate(new Integer[] { currentLength, totalLength });
			}
			Debugger.debug(TAG, "File downloaded - Real length: " + i
					+ " - baf.length(): " + baf.length() + " - baf.capacity(): "
					+ baf.capacity());
			// FileOutputStream truncates the file created above, so an existing file with the same
			// name is overwritten.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baf.toByteArray());
			fos.close();
			internal = file.getAbsolutePath();
		} catch (IOException e) {
			Debugger.error(TAG, "Error: " + e);
		}
		Debugger.debug(TAG, "File path: " + internal);
		return internal;
	}

	private static boolean isInsideDirectory(File directory, File file)
			throws IOException {
		String directoryPath = directory.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator stops a sibling such as /Download2/x from matching the prefix
		// /Download, and it also rejects the folder itself.
		return filePath.startsWith(directoryPath + File.separator);
	}

	@Override
	protected void onPostExecute(String filePath) {
		try {
			if (progressDlg != null) {
				progressDlg.dismiss();
				progressDlg = null;
			}
			if (filePath != null && !"".equals(filePath)) {
				AndroidUtils.openImageExternally(filePath, context);
			} else {
				Toast.makeText(context, R.string.file_not_found,
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.file_not_found, Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onProgressUpdate(final Integer... values) {
		// Values are in bytes and shown in thousands: 25,600 bytes read gives 25.
		final int progress = values[0] / 1000;
		if (progressDlg == null) {

			// Called from the background thread, so the dialog is created on the handler's thread
			progressHandler.post(new Runnable() {
				@Override
				public void run() {
					// Updates posted before the first dialog showed find it here and add no other.
					if (progressDlg != null) {
						return;
					}
					int max = values[1] / 1000;
					progressDlg = new ProgressDialog(context);
					progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDlg.setMessage(context
							.getString(R.string.dialog_downloading));
					progressDlg.setMax(max);
					progressDlg.setCancelable(false);
					progressDlg.show();
				}
			});
		} else {
			progressDlg.setProgress(progress);
			// Two updates in a row with under 1000 bytes read dismiss the dialog; any other value
			// is remembered for the next comparison.
			if (last_value == progress && progress == 0) {
				progressDlg.dismiss();
			} else {
				last_value = progress;
			}

		}
	}

}
