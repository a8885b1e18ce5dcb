/*
 * Plugs an OkHttp loader into Glide for GlideUrl models. Factory builds the loader, buildLoadData
 * wraps each url in a Fetcher, and the Fetcher runs the request asynchronously on SdkOkClient's
 * client. Glide drives the Fetcher: loadData starts the call, onResponse or onFailure report back
 * through the stored callback, cancel may arrive from another thread, and cleanup closes the
 * response body at the end.
 */
package ru.alrevo.common.glide;

import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import ru.alrevo.common.network.SdkOkClient;

/**
 * Loads {@link GlideUrl}s with {@link SdkOkClient}'s client, sending the url's headers.
 */
final class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The model itself serves as the cache key; every load gets a fresh Fetcher.
        return new LoadData<>(model, new Fetcher(model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // Accepts every GlideUrl, so no url falls through to another loader.
        return true;
    }

    static final class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Each build returns a new loader; the loader holds no state, so nothing is shared.
            return new OkHttpUrlLoader();
        }

        @Override
        public void teardown() {
        }
    }

    private static final class Fetcher implements DataFetcher<InputStream>, Callback {
        private final GlideUrl url;
        /**
         * volatile because cancel may run on a different thread from loadData, which sets the
         * call.
         */
        private volatile Call call;
        private ResponseBody body;
        private DataCallback<? super InputStream> callback;

        Fetcher(GlideUrl url) {
            this.url = url;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            // Each header of the GlideUrl is copied onto the request; header() replaces any
            // earlier value under the same name instead of adding a second one.
            Request.Builder request = new Request.Builder().url(url.toStringUrl());
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            // The callback is stored before enqueue, so a response that arrives at once still
            // finds it set.
            this.callback = callback;
            call = SdkOkClient.getClient().newCall(request.build());
            call.enqueue(this);
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            callback.onLoadFailed(e);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            body = response.body();
            // A non-2xx response, or one without a body, becomes an HttpException built from
            // message and code, e.g. "Not Found (404)".
            if (response.isSuccessful() && body != null) {
                callback.onDataReady(body.byteStream());
            } else {
                callback.onLoadFailed(new HttpException(response.message() + " (" + response.code() + ")"));
            }
        }

        @Override
        public void cleanup() {
            // The body is kept in a field so that it is closed here, after Glide has read the
            // stream; closing it in onResponse would cut the stream off.
            if (body != null) body.close();
            callback = null;
        }

        @Override
        public void cancel() {
            // Reads the volatile field once so that the null check and cancel act on the same
            // call; before loadData it is null and nothing happens.
            Call local = call;
            if (local != null) local.cancel();
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
