/*
 * Wraps one Apache HttpClient request in an object that is configured first and sent later. The
 * constructor fixes the URL and method and creates only the matching request object among four
 * fields. Every later setter checks the stored method to reach that one request. Headers go onto
 * the request as soon as they are set. Form parameters are kept in a list and become a UTF-8 form
 * body only when callService runs, and only for POST and PUT; callService then applies proxy,
 * timeout and redirect settings to the instance's own client and executes the request.
 */
package com.synevio.android.kupindo.rest;

import android.os.Build;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * Holds one request per instance: only the request field that matches httpMethod is created, and
 * each switch below reads httpMethod to reach it. The deprecation suppression covers the Apache
 * HttpClient classes used throughout.
 */
@SuppressWarnings("deprecation")
public class RestClientService {

    /**
     * Each constant carries its own name as its string value, so getValue returns "POST" for POST.
     */
    public enum HttpMethod {
        GET("GET"),
        POST("POST"),
        PUT("PUT"),
        DELETE("DELETE");

        private String value;

        private HttpMethod(String value)
        {
            this.value = value;
        }

        public String getValue()
        {
            return value;
        }

        /**
         * Maps an exact, case-sensitive method name to a constant; anything unmatched, such as
         * "post" or "PATCH", falls back to GET. A null argument throws NullPointerException from
         * x.equals.
         */
        public static HttpMethod getFromValue(String x)
        {
            HttpMethod hm = HttpMethod.GET;
            if(x.equals("GET"))
                hm =  HttpMethod.GET;
            else if(x.equals("POST"))
                hm =  HttpMethod.POST;
            else if(x.equals("PUT"))
                hm =  HttpMethod.PUT;
            else if(x.equals("DELETE"))
                hm =  HttpMethod.DELETE;
            return hm;
        }
    }


    public static final String AUTHORIZATION_BEARER_PART = "Bearer ";
    public static final String AUTHORIZATION_BASIC_PART = "Basic ";

    public static final String KEY_CONTENT_TYPE = "Content-Type";
    public static final String APPLICATION_FORM_URLENCODED = "application/x-www-form-urlencoded";
    public static final String KEY_CONNECTION = "Connection";
    public static final String CONNECTION_CLOSE = "Close";
    public static final String CONNECTION_KEEP_ALIVE = "keep-alive";
    public static final String KEY_AUTHORIZATION = "Authorization";

    public static final String KEY_ACCEPT = "Accept";
    public static final String APPLICATION_JSON = "application/json";
    public static final String KEY_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String ACCEPT_ENCODING_GZIP = "gzip,deflate";
    public static final String KEY_FOLLOW_REDIRECTS = "http.protocol.handle-redirects";

    /**
     * Only the field matching httpMethod is created and the other three stay null, so any new code
     * that touches a request must go through a switch on httpMethod.
     */
    private HttpDelete deleteRequest;
    private HttpGet getRequest;
    private HttpPost postRequest;
    private HttpPut putRequest;

    /**
     * Keeps the response from the latest callService and is overwritten on each successful call.
     */
    private HttpResponse httpResponse;
    /**
     * Created once per instance in the constructor, so proxy, timeout and redirect parameters set
     * on it in callService persist for later calls on the same object.
     */
    private HttpClient client;
    /**
     * Must stay non-null, because callService unboxes it in an if test and a null passed to
     * setForbiddenProxy would throw NullPointerException there; checkICSProxy may switch it on
     * during construction.
     */
    private Boolean isForbiddenProxy = false;
    /**
     * Null means not set, and checkTimeout then falls back to the matching default below; the same
     * holds for readTimeout.
     */
    private Integer connectionTimeout;
    private Integer readTimeout;
    /**
     * Defaults in milliseconds: 2000 to connect and 7000 to wait for data on the socket.
     */
    private final Integer DEFAULT_CONNECTION_TIMEOUT = 2000;
    private final Integer DEFAULT_READ_TIMEOUT = 7000;
    private CredentialsProvider credProvider;
    /**
     * Unboxed into a boolean in callService, so it must not be null.
     */
    private Boolean followRedirects = true;
    /**
     * Form parameters in insertion order, with duplicates allowed; they become the body only for
     * POST and PUT, when callService builds the entity.
     */
    private List<NameValuePair> parameterValuePairs;

    private String url;
    private HttpMethod httpMethod;

    /**
     * @param url Url
     * @param httpMethod Http method
     */
    public RestClientService(String url, HttpMethod httpMethod)
    {
        // createRequest must run first, because setAccept and the POST Content-Type header both
        // write to the request object it creates. The POST header marks the body as
        // form-urlencoded to match the entity that setEntity builds later; PUT gets no such header
        // here. A null httpMethod throws NullPointerException at the switch in createRequest.
        this.url = url;
        this.httpMethod = httpMethod;
        createRequest();
        setAccept();
        if(httpMethod.equals(HttpMethod.POST))
            postRequest.addHeader(KEY_CONTENT_TYPE, APPLICATION_FORM_URLENCODED);
        parameterValuePairs = new ArrayList<NameValuePair>();
        checkICSProxy();
        client = new DefaultHttpClient();
    }

    /**
     * Builds the single request object for httpMethod from url. With the four existing constants
     * the default branch is never taken; it only applies if a constant is added without its own
     * case.
     */
    private void createRequest()
    {
        switch(httpMethod)
        {
            case GET:
                getRequest = new HttpGet(url);
                break;
            case POST:
                postRequest = new HttpPost(url);
                break;
            case PUT:
                putRequest = new HttpPut(url);
                break;
            case DELETE:
                deleteRequest = new HttpDelete(url);
                break;
            default: // by default - GET
                getRequest = new HttpGet(url);
                break;
        }
    }

    /**
     * Asks for JSON responses on every request; setHeader replaces any Accept header already
     * present.
     */
    private void setAccept()
    {
        switch(httpMethod)
        {
            case GET:
                getRequest.setHeader(KEY_ACCEPT, APPLICATION_JSON);
                break;
            case POST:
                postRequest.setHeader(KEY_ACCEPT, APPLICATION_JSON);
                break;
            case PUT:
                putRequest.setHeader(KEY_ACCEPT, APPLICATION_JSON);
                break;
            case DELETE:
                deleteRequest.setHeader(KEY_ACCEPT, APPLICATION_JSON);
                break;
            default: // by default - GET
                getRequest.setHeader(KEY_ACCEPT, APPLICATION_JSON);
                break;
        }
    }

    /**
     * Set encoding for request.
     */
    private void setAcceptEncoding()
    {
        // Advertises gzip and deflate in the Accept-Encoding header of the active request,
        // replacing any earlier value.
        switch(httpMethod)
        {
            case GET:
                getRequest.setHeader(KEY_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
                break;
            case POST:
                postRequest.setHeader(KEY_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
                break;
            case PUT:
                putRequest.setHeader(KEY_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
                break;
            case DELETE:
                deleteRequest.setHeader(KEY_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
                break;
            default: // by default - GET
                getRequest.setHeader(KEY_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
                break;
        }
    }

    /**
     * API levels 14 to 16 turn on the no-proxy setting automatically. A caller can still turn it
     * off afterwards with setForbiddenProxy(false).
     */
    private void checkICSProxy()
    {
        if(Build.VERSION.SDK_INT == 14 || Build.VERSION.SDK_INT == 15 || Build.VERSION.SDK_INT == 16)
            setForbiddenProxy(true);
    }

    /**
     * Set connection timeout in milliseconds.
     *
     * @param connectionTimeout connection timeout in milliseconds
     */
    public void setConnectionTimeout(Integer connectionTimeout)
    {
        // The value is only stored here. It takes effect when callService runs checkTimeout, and
        // null restores the 2000 ms default.
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Set read timeout in milliseconds.
     *
     * @param readTimeout read timeout in milliseconds
     */
    public void setReadTimeout(Integer readTimeout)
    {
        // The value is only stored here. callService applies it as the socket timeout, and null
        // restores the 7000 ms default.
        this.readTimeout = readTimeout;
    }

    /**
     * Set proxy to NONE value, so the request bypasses the default proxy.
     * Enabled automatically on API levels 14 to 16.
     *
     * @param isForbiddenProxy Boolean value to notice if the default proxy
     * must not be used
     */
    public void setForbiddenProxy(Boolean isForbiddenProxy)
    {
        this.isForbiddenProxy = isForbiddenProxy;
    }

    /**
     * Set authentication values: username and password.
     *
     * @param username Username
     * @param password Password
     * @throws AuthenticationException exception during authentication process
     */
    public void setAuthentication(String username, String password) throws AuthenticationException
    {
        // BasicScheme.authenticate builds a Basic Authorization header from these credentials for
        // the active request. The header is added with addHeader, so calling this twice leaves two
        // Authorization headers; removeHeaderValuePair("Authorization") clears them all.
        UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(username, password);
        BasicScheme scheme = new BasicScheme();

        switch(httpMethod)
        {
            case GET: {
                Header authorizationHeader = scheme.authenticate(credentials, getRequest);
                getRequest.addHeader(authorizationHeader);
            }
            break;
            case POST: {
                Header authorizationHeader = scheme.authenticate(credentials, postRequest);
                postRequest.addHeader(authorizationHeader);
            }
            break;
            case PUT: {
                Header authorizationHeader = scheme.authenticate(credentials, putRequest);
                putRequest.addHeader(authorizationHeader);
            }
            break;
            case DELETE: {
                Header authorizationHeader = scheme.authenticate(credentials, deleteRequest);
                deleteRequest.addHeader(authorizationHeader);
            }
            break;
            default: // by default - GET
            {
                Header authorizationHeader = scheme.authenticate(credentials, getRequest);
                getRequest.addHeader(authorizationHeader);
            }
            break;
        }
    }

    /**
     * Set OAuth access token.
     *
     * @param accessToken OAuth access token
     */
    public void setOAuthAccessToken(String accessToken)
    {
        // Uses setHeader, so the Bearer value replaces an existing Authorization header, such as
        // one added by setAuthentication, instead of adding a second one. The token is appended as
        // given, so "abc" yields "Bearer abc".
        switch(httpMethod)
        {
            case GET:
                getRequest.setHeader(KEY_AUTHORIZATION, AUTHORIZATION_BEARER_PART + accessToken);
                break;
            case POST:
                postRequest.setHeader(KEY_AUTHORIZATION, AUTHORIZATION_BEARER_PART + accessToken);
                break;
            case PUT:
                putRequest.setHeader(KEY_AUTHORIZATION, AUTHORIZATION_BEARER_PART + accessToken);
                break;
            case DELETE:
                deleteRequest.setHeader(KEY_AUTHORIZATION, AUTHORIZATION_BEARER_PART + accessToken);
                break;
            default: // by default - GET
                getRequest.setHeader(KEY_AUTHORIZATION, AUTHORIZATION_BEARER_PART + accessToken);
                break;
        }
    }

    /**
     * Set follow redirects flag value.
     *
     * @param followRedirects false or true
     */
    public void setFollowRedirects(Boolean followRedirects)
    {
        // The flag is only stored here; callService copies it into the client's redirect-handling
        // parameter before executing.
        this.followRedirects = followRedirects;
    }

    /**
     * Add parameter value to request body.
     *
     * @param key parameter key
     * @param value parameter value
     */
    public void addParameterValuePair(String key, String value)
    {
        // Appends without checking for an existing key, so adding key a with value 1 and then with
        // value 2 sends a=1&a=2 in that order.
        parameterValuePairs.add(new BasicNameValuePair(key, value));
    }

    /**
     * Remove parameter value from request body.
     *
     * @param key parameter key to be removed
     * @return removed parameter values
     */
    public List<String> removeParameterValuePair(String key)
    {
        // Collects the value of every pair whose name equals key exactly, in list order, and
        // removes each pair through the iterator, which keeps the loop free of
        // ConcurrentModificationException. An absent key yields an empty list.
        List<String> ret = new ArrayList<String>();
        Iterator<NameValuePair> iterator = parameterValuePairs.iterator();
        while(iterator.hasNext())
        {
            NameValuePair nvp = iterator.next();
            if(nvp.getName().equals(key))
            {
                iterator.remove();
                ret.add(nvp.getValue());
            }
        }
        return ret;
    }

    /**
     * Set header value pair.
     *
     * @param key Header key
     * @param value Header value
     */
    public void setHeaderValuePair(String key, String value)
    {
        // setHeader replaces a header of the same name instead of adding one, so this can override
        // values set in the constructor, such as Accept. Connection is overwritten again in
        // callService.
        switch(httpMethod)
        {
            case GET:
                getRequest.setHeader(key, value);
                break;
            case POST:
                postRequest.setHeader(key, value);
                break;
            case PUT:
                putRequest.setHeader(key, value);
                break;
            case DELETE:
                deleteRequest.setHeader(key, value);
                break;
            default: // by default - GET
                getRequest.setHeader(key, value);
                break;
        }
    }

    /**
     * Remove header values for given key from request.
     *
     * @param key Header key
     * @return Header values
     */
    public List<String> removeHeaderValuePair(String key)
    {
        // Loops over the header array fetched before any removal, so removing headers from the
        // request inside the loop does not disturb the iteration. Names are compared with equals,
        // so the match is case-sensitive: "accept" does not remove "Accept". Values come back in
        // header order, and the list is empty if nothing matched.
        List<String> ret = new ArrayList<String>();

        switch(httpMethod)
        {
            case GET:
                Header[] getHeaders = getRequest.getAllHeaders();
                for(Header header : getHeaders)
                {
                    if(header.getName().equals(key))
                    {
                        ret.add(header.getValue());
                        getRequest.removeHeader(header);
                    }
                }
                break;
            case POST:
                Header[] postHeaders = postRequest.getAllHeaders();
                for(Header header : postHeaders)
                {
                    if(header.getName().equals(key))
                    {
                        ret.add(header.getValue());
                        postRequest.removeHeader(header);
                    }
                }
                break;
            case PUT:
                Header[] putHeaders = putRequest.getAllHeaders();
                for(Header header : putHeaders)
                {
                    if(header.getName().equals(key))
                    {
                        ret.add(header.getValue());
                        putRequest.removeHeader(header);
                    }
                }
                break;
            case DELETE:
                Header[] deleteHeaders = deleteRequest.getAllHeaders();
                for(Header header : deleteHeaders)
                {
                    if(header.getName().equals(key))
                    {
                        ret.add(header.getValue());
                        deleteRequest.removeHeader(header);
                    }
                }
                break;
            default: // by default - GET
                Header[] defaultHeaders = getRequest.getAllHeaders();
                for(Header header : defaultHeaders)
                {
                    if(header.getName().equals(key))
                    {
                        ret.add(header.getValue());
                        getRequest.removeHeader(header);
                    }
                }
                break;
        }
        return ret;
    }

    /**
     * Call service.
     *
     * @return HttpResponse
     * @throws IOException Exception during request-response process
     */
    public synchronized HttpResponse callService() throws IOException
    {
        // Order matters here. The keep-alive header and the form body are rebuilt from the current
        // state, so parameters added since the previous call are included. All client parameters
        // are set before executeRequest sends the request. Because the method is synchronized, two
        // threads cannot interleave this sequence on one instance.
        setConnection();
        setEntity();

        if (isForbiddenProxy)
        {
            // NO_HOST as the default proxy route makes the client connect directly instead of
            // going through the system proxy.
            client.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY, ConnRouteParams.NO_HOST);
            System.err.println(client.getParams().getParameter(ConnRouteParams.DEFAULT_PROXY));
        }
        // A timeout that has not been set gets its default.
        checkTimeout();
        client.getParams().setBooleanParameter(KEY_FOLLOW_REDIRECTS, followRedirects);
        // Any IOException from the network propagates to the caller, and httpResponse then keeps
        // its previous value.
        httpResponse = executeRequest();

        return httpResponse;
    }

    /**
     * Sets Connection: keep-alive on every call, replacing any value set earlier through
     * setHeaderValuePair.
     */
    private void setConnection()
    {
        switch(httpMethod)
        {
            case GET:
                getRequest.setHeader(KEY_CONNECTION, CONNECTION_KEEP_ALIVE);
                break;
            case POST:
                postRequest.setHeader(KEY_CONNECTION, CONNECTION_KEEP_ALIVE);
                break;
            case PUT:
                putRequest.setHeader(KEY_CONNECTION, CONNECTION_KEEP_ALIVE);
                break;
            case DELETE:
                deleteRequest.setHeader(KEY_CONNECTION, CONNECTION_KEEP_ALIVE);
                break;
            default: // by default - GET
                getRequest.setHeader(KEY_CONNECTION, CONNECTION_KEEP_ALIVE);
                break;
        }
    }

    /**
     * Rebuilds the UTF-8 form-encoded body from parameterValuePairs for POST and PUT, so the pair
     * a with value "b c" is sent as a=b+c. GET and DELETE requests get no body, and their stored
     * parameters are not sent.
     */
    private void setEntity() throws UnsupportedEncodingException
    {
        switch(httpMethod)
        {
            case POST:
                postRequest.setEntity(new UrlEncodedFormEntity(parameterValuePairs, "UTF-8"));
                break;
            case PUT:
                putRequest.setEntity(new UrlEncodedFormEntity(parameterValuePairs, "UTF-8"));
                break;
            default: // by default - do nothing
                break;
        }
    }

    /**
     * Writes both timeouts into the client params, taking the stored value when set and the
     * default otherwise. For example, calling only setReadTimeout(10000) gives 2000 ms to connect
     * and 10000 ms to read.
     */
    private void checkTimeout()
    {
        HttpConnectionParams.setConnectionTimeout(client.getParams(), connectionTimeout != null ? connectionTimeout : DEFAULT_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(client.getParams(), readTimeout != null ? readTimeout : DEFAULT_READ_TIMEOUT);
    }

    /**
     * Sends the active request with the instance's client and returns the response unchanged;
     * status codes are not checked here.
     */
    private HttpResponse executeRequest() throws IOException
    {
        HttpResponse ret;

        switch(httpMethod)
        {
            case GET:
                ret = client.execute(getRequest);
                break;
            case POST:
                ret = client.execute(postRequest);
                break;
            case PUT:
                ret = client.execute(putRequest);
                break;
            case DELETE:
                ret = client.execute(deleteRequest);
                break;
            default: // by default - GET
                ret = client.execute(getRequest);
                break;
        }
        return ret;
    }

    /**
     * Prints the given text to standard error, followed by the current time formatted with
     * milliseconds and time zone.
     */
    private static void traceRESTCallTime(String string)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        System.err.println(string + sdf.format(cal.getTime()));
    }
}
