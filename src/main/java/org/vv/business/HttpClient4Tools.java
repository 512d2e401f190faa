/*
 * Wraps an Apache HttpClient for GET requests: initHttpClient builds the client, httpGetResponse
 * sends a request and returns the raw response, and entityToString reads that response's body. The
 * calls must come in that order, because the client field stays null until initHttpClient runs.
 * Every failure becomes a null result rather than an exception, so callers test for null.
 */
package org.vv.business;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * HttpClient 4 辅助类，HttpService的父类
 */
public class HttpClient4Tools {
	/**
	 * Shared with subclasses; it is null until initHttpClient has run.
	 */
	protected HttpClient httpClient;

	/**
	 * 创建HttpClient，使用系统代理等设置（http.proxyHost、http.proxyPort）
	 */
	public void initHttpClient() {
		// Taking settings from system properties means proxy and similar settings set before this
		// call apply to every request this client sends.
		httpClient = HttpClientBuilder.create().useSystemProperties().build();
	}

	/**
	 * 发送GET请求，请求失败返回null
	 */
	public HttpResponse httpGetResponse(String url, Map<String, String> headers) {
		HttpGet get = new HttpGet(url);
		// The headers map must not be null, because the loop reads its entries directly; an empty
		// map sends the request with no extra headers.
		for (Map.Entry<String, String> header : headers.entrySet()) {
			get.setHeader(header.getKey(), header.getValue());
		}
		try {
			// The response comes back with its body unread, so the caller must pass it to
			// entityToString (or consume it) to release the connection.
			return httpClient.execute(get);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按给定编码读取响应内容，无响应或状态码不是200时返回null
	 */
	public String entityToString(HttpResponse response, String charset) {
		if (response == null) {
			return null;
		}
		try {
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				// Reading the body to its end, even when it is not used, frees the connection for
				// the next request.
				EntityUtils.consume(response.getEntity());
				return null;
			}
			return EntityUtils.toString(response.getEntity(), charset);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
