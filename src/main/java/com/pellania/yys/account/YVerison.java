/*
 * Lazily created singleton that checks for updates. It posts a form with empty headers to
 * CHECK_UPDATE through OkHttp asynchronously. The JSON reply is parsed with Gson into a
 * YResultBean and passed to the caller's callback.
 */
package com.pellania.yys.account;

import com.google.gson.Gson;
import com.pellania.yys.YLog;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;
import com.pellania.yys.communication.YFormBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class YVerison {

	private static YVerison instance;

	public static YVerison getVersion() {
		if (instance == null)
			instance = new YVerison();
		return instance;
	}

	private YVerison() {
	}

	public void checkUpdate(final YResultCallback callback) {
		OkHttpClient client = new OkHttpClient();
		Map<String, String> headers = new HashMap<>();
		Request request = new Request.Builder().url(YUrl.CHECK_UPDATE)
				.post(new YFormBody().setHeaders(headers)).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				String r = response.body().string();
				YLog.d("", "checkUpdate " + r);
				YResultBean b = new Gson().fromJson(r, YResultBean.class);
				// This runs on OkHttp's background thread, so any UI work in the callback must be
				// posted to the main thread.
				callback.result(b);
			}
		});
	}

}
