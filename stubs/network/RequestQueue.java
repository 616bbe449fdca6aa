// Stands in for Volley's RequestQueue: HttpURLConnection on a worker thread, delivery on the main thread.
package network;

import android.os.Handler;
import android.os.Looper;

import app.dispatch2.DispatchHandler;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.NetResponse;

import requests.Request;

public class RequestQueue {
    // The system property "backend.url", when set, replaces this prefix of a URL.
    static final String BACKEND = "https://backend.example";
    static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
    static final ExecutorService WORKERS = Executors.newFixedThreadPool(4, task -> {
        Thread thread = new Thread(task, "network");
        thread.setDaemon(true);
        return thread;
    });

    final DispatchHandler delivery = new DispatchHandler(new Handler(Looper.getMainLooper()));

    public void add(Request request) {
        request.addMarker("add-to-queue");
        WORKERS.execute(() -> delivery.postResponse(request, perform(request), null));
    }

    static NetResponse perform(Request request) {
        try {
            String url = request.url;
            String backend = System.getProperty("backend.url");
            if (backend != null && url.startsWith(BACKEND)) {
                url = backend + url.substring(BACKEND.length());
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(request.retryPolicy.timeoutMs);
            connection.setReadTimeout(request.retryPolicy.timeoutMs);
            connection.setRequestMethod(METHODS[request.method]);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.method == 1 || request.method == 2) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                return new NetResponse(null, new ErrorResponse(new NetworkResponse(status)));
            }
            try (InputStream in = connection.getInputStream()) {
                return new NetResponse(new String(in.readAllBytes(), StandardCharsets.UTF_8), null);
            }
        } catch (Exception e) {
            return new NetResponse(null, new ErrorResponse(e));
        }
    }
}
