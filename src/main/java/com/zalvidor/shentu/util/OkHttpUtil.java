/*
 * Singleton that runs asynchronous GETs on one shared OkHttpClient and reports through
 * OnOkHttpListener: onFailed for network errors or a non-success status, onProcess after each
 * read, and onSuccess with the whole body as UTF-8 text. All callbacks arrive on OkHttp's worker
 * thread, so listeners must switch threads for UI work.
 */
package com.zalvidor.shentu.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// 异步的HTTP GET, 回调在OkHttp的线程里
public class OkHttpUtil {
	private static OkHttpUtil instance = new OkHttpUtil();
	private OkHttpClient client = new OkHttpClient();

	public interface OnOkHttpListener {
		void onSuccess(long currSize, String data);

		void onProcess(long currSize, long allSize);

		void onFailed(String url, String failInfo);
	}

	public static OkHttpUtil getInstance() {
		return instance;
	}

	public void get(final String url, final OnOkHttpListener listener) {
		Request request = new Request.Builder().url(url).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				listener.onFailed(url, e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						listener.onFailed(url, "HTTP " + response.code());
						return;
					}

					// -1 when the length is unknown; passed unchanged to onProcess.
					long allSize = response.body().contentLength();
					InputStream in = response.body().byteStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// Up to 4 KB per read; progress reports the total bytes buffered so far after
					// each read.
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						listener.onProcess(out.size(), allSize);
					}
					listener.onSuccess(out.size(), out.toString("UTF-8"));
				} catch (IOException e) {
					listener.onFailed(url, e.toString());
				} finally {
					// Closing the response releases the connection on every path, including the
					// early return.
					response.close();
				}
			}
		});
	}
}
