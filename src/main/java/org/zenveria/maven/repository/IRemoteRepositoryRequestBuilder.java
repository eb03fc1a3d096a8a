package org.zenveria.maven.repository;

import java.util.function.Function;

import okhttp3.Request;

/**
 * Provides remote request creation.
 * It is supposed to translate URLs to {@link okhttp3.Request} that defines HTTP
 * connection.
 * It accepts the full URL as an input and returns the request as an output.
 * <br></br>
 *     Example implementation:
 * <pre>{@code
 * <code>
 *   IRemoteRepositoryRequestBuilder builder = (url) -> {
 *      return new Request.Builder()
 *                        .addHeader("Accept", "text/xml")
 *                        .url(url)
 *                        .get()
 *                        .build();
 *   };
 *   
 * </code>  
 * }
 * </pre>
 */
public interface IRemoteRepositoryRequestBuilder extends Function<String, Request>{

}
