/*
 * Signs each outgoing OkHttp request with AWS Signature Version 4. intercept copies the URL,
 * method, query, headers and body into an SDK request, gets Cognito credentials from the provider
 * and signs that copy. It then copies the resulting headers back onto the OkHttp request before
 * passing it on. A failure to get credentials is turned into an IOException.
 */
package com.albelix.aws;

import com.amazonaws.AmazonClientException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.http.HttpMethodName;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Signs each OkHttp request with AWS Signature Version 4 for the given service and region, using
 * the provider's Cognito credentials.
 */
public class AwsInterceptor implements Interceptor {

    private final CognitoCachingCredentialsProvider credentialsProvider;
    private final String serviceName;
    private final String region;

    public AwsInterceptor(CognitoCachingCredentialsProvider credentialsProvider, String serviceName, String region) {
        this.credentialsProvider = credentialsProvider;
        this.serviceName = serviceName;
        this.region = region;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();

        DefaultRequest<Void> awsRequest = new DefaultRequest<>(serviceName);
        awsRequest.setEndpoint(URI.create(url.scheme() + "://" + url.host() + ":" + url.port()));
        awsRequest.setResourcePath(url.encodedPath());
        awsRequest.setHttpMethod(HttpMethodName.valueOf(request.method()));
        // If a name appears more than once in the query, only its first value goes to the signer.
        for (String name : url.queryParameterNames()) {
            awsRequest.addParameter(name, url.queryParameter(name));
        }
        for (String name : request.headers().names()) {
            awsRequest.addHeader(name, request.header(name));
        }
        byte[] body = new byte[0];
        if (request.body() != null) {
            // The body is written into a buffer so the signer can hash its bytes. The OkHttp
            // request keeps its own body.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readByteArray();
            // OkHttp does not include the body's content type in request.headers(), so it is added
            // here for the signer to cover. A request without a body is signed over zero bytes.
            if (request.body().contentType() != null) {
                awsRequest.addHeader("Content-Type", request.body().contentType().toString());
            }
        }
        awsRequest.setContent(new ByteArrayInputStream(body));

        AWSCredentials credentials;
        try {
            credentials = credentialsProvider.getCredentials();
        } catch (AmazonClientException e) {
            // OkHttp reports only an IOException to the call's onFailure; anything else escapes
            // on its thread and ends the app.
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e);
        }
        AWS4Signer signer = new AWS4Signer();
        signer.setServiceName(serviceName);
        signer.setRegionName(region);
        signer.sign(awsRequest, credentials);

        Request.Builder signed = request.newBuilder();
        for (Map.Entry<String, String> header : awsRequest.getHeaders().entrySet()) {
            // Every signed header, including the signature and date the signer added, replaces the
            // header of the same name, except Host, which OkHttp sets itself.
            if (!"Host".equalsIgnoreCase(header.getKey())) {
                signed.header(header.getKey(), header.getValue());
            }
        }
        return chain.proceed(signed.build());
    }
}
