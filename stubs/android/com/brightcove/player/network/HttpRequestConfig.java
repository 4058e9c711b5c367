/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). Headers, query parameters and
 * authorisation token for a catalogue request. The stand-in's catalogue makes no requests, so it only
 * holds them.
 */
package com.brightcove.player.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Brightcove SDK's class returns its headers, query parameters and token through getters, but
 * this stub has none, so only toString() reads them, showing header names and whether a token is
 * set.
 */
public class HttpRequestConfig {

    private final Map<String, String> requestHeaders;
    private final Map<String, String> queryParameters;
    private final String brightcoveAuthorizationToken;

    private HttpRequestConfig(Builder builder) {
        requestHeaders = new LinkedHashMap<>(builder.requestHeaders);
        queryParameters = new LinkedHashMap<>(builder.queryParameters);
        brightcoveAuthorizationToken = builder.brightcoveAuthorizationToken;
    }

    @Override
    public String toString() {
        return "HttpRequestConfig(headers " + requestHeaders.keySet() + ", query " + queryParameters
                + ", token " + (brightcoveAuthorizationToken == null ? "none" : "set") + ")";
    }

    public static class Builder {

        private final Map<String, String> requestHeaders = new LinkedHashMap<>();
        private final Map<String, String> queryParameters = new LinkedHashMap<>();
        private String brightcoveAuthorizationToken;

        public Builder() {
        }

        public Builder addRequestHeader(String name, String value) {
            requestHeaders.put(name, value);
            return this;
        }

        public Builder addQueryParameter(String name, String value) {
            queryParameters.put(name, value);
            return this;
        }

        public Builder setBrightcoveAuthorizationToken(String token) {
            brightcoveAuthorizationToken = token;
            return this;
        }

        public HttpRequestConfig build() {
            return new HttpRequestConfig(this);
        }
    }
}
