/*
 * Fetches a URL's body as bytes without blocking, through one shared HttpClient that follows
 * redirects except from HTTPS to HTTP. The future holds the body for any 2xx status and otherwise
 * fails with an IOException such as "HTTP status 404"; a malformed URL makes URI.create throw
 * IllegalArgumentException at once instead.
 */
package com.cyletra;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;

public class ImageDownloader {
	private static final HttpClient CLIENT = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();

	public static CompletableFuture<byte[]> download(String url) {
		return CLIENT.sendAsync(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofByteArray())
				.thenCompose(response -> response.statusCode() / 100 == 2
						? CompletableFuture.completedFuture(response.body())
						: CompletableFuture.failedFuture(new IOException("HTTP status " + response.statusCode())));
	}
}
