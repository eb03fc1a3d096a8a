/*
 * Performs one blocking HTTP call per URL through a single OkHttp client, and uses a supplied
 * builder to turn each URL into a request.
 */
package org.zenveria.maven.repository;

import java.io.IOException;
import java.util.Optional;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/** Fetches URLs with OkHttp. */
public class RemoteRepositoryAdapter implements IRemoteRepositoryAdapter {

    private final OkHttpClient client = new OkHttpClient();
    private final IRemoteRepositoryRequestBuilder requestBuilder;

    public RemoteRepositoryAdapter(IRemoteRepositoryRequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    @Override
    public Optional<String> call(String url) {
        try (Response response = client.newCall(requestBuilder.apply(url)).execute()) {
            // Any non-success status and any I/O error both yield empty; try-with-resources closes
            // the response either way.
            return response.isSuccessful() ? Optional.of(response.body().string()) : Optional.empty();
        } catch (IOException e) {
            return Optional.empty();
        }
    }
}
