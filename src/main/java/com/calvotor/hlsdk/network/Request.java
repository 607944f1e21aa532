package com.calvotor.hlsdk.network;

import com.calvotor.hlsdk.debug.Logging;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Posts byte payloads over HTTP or HTTPS and reports back through a Result. Each pending request
 * is an HttpPost plus its Result, held in two lists. A finished request calls back only if it is
 * still present in both lists, so cancelRequests suppresses callbacks for requests in flight
 * without aborting them.
 */
public final class Request
{
    /**
     * Variables used for tracking pending requests.
     */
    private static List<HttpPost>        sPendingPosts         = new ArrayList<HttpPost>(3);
    /**
     * Lookups use indexOf, which compares with equals. If one Result object is shared by
     * concurrent requests, a completion matches whichever entry appears first.
     */
    private static List<Result>          sPendingResults       = new ArrayList<Result>(3);

    //**********************************************************************************************
    /**
     * Method to add pending request to data structures.
     * @param post    HttpPost object used to post data.
     * @param result Object used to pass results back to calling object.
     */
    private static void addPendingRequest(HttpPost post, Result result)
    {
        // Each list has its own lock, and the two locks are never held at the same time, so lock
        // order cannot deadlock.
        synchronized (sPendingPosts)
        {
            sPendingPosts.add(post);
        }

        synchronized (sPendingResults)
        {
            sPendingResults.add(result);
        }
    }

    //**********************************************************************************************
    /**
     * Method to remove all pending requests.
     */
    public static void cancelRequests()
    {
        // This only forgets the requests. Executions already running carry on, then skip their
        // callback.
        synchronized (sPendingPosts)
        { sPendingPosts.clear(); }

        synchronized (sPendingResults)
        { sPendingResults.clear(); }
    }

    //**********************************************************************************************
    /**
     * Method to create the HTTP post request.
     * @param data Data to be posted.
     * @param server   Server to post to.
     */
    private static HttpPost createHttpPost(byte[] data, String server, Logging.DebugChannel debugChannel)
    {
        // We do this in a try block as these may throw if URL is invalid
        try
        {
            // Prepare a new http post object, create the header information and the entity object
            HttpPost httpPost = new HttpPost(server);

            // Set the content type
            httpPost.setHeader("Content-Type",                "application/x-www-form-urlencoded");

            // Add a request type header
            httpPost.setHeader("X_REQUEST_TYPE",              "HLSDK");

            // Set Accept
            httpPost.setHeader("Accept",                      "text/html");

            // Set the entity
            try
            {
                // Apply the entity
                httpPost.setEntity(new ByteArrayEntity(data));
            }
            catch (Exception e)
            {
                // Log failure
                Logging.log(debugChannel, Logging.Level.ERROR, "Http.createHttpPost - Exception raised: %s", e.getMessage());
                // Entity failure is reported as EXCEPTION.
                com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.EXCEPTION);

                // Fatal error so return instead
                return null;
            }

            return httpPost;
        }
        catch (Exception e)
        {
            // Log failure
            Logging.log(debugChannel, Logging.Level.ERROR, "Http.createHttpPost - Exception raised: %s", e.getMessage());
            // Reached when the HttpPost constructor rejects the server string; reported as
            // INVALID_PARAMETERS.
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.INVALID_PARAMETERS);

            // Failure so return failed result
            return null;
        }
    }

    //**********************************************************************************************
    /**
     * Method used to execute HttpPost object.
     * @param httpPost   Post object to execute.
     * @param result     Result callback object.
     * @param debugChannel Debug Channel value.
     */
    private static void execute(HttpPost httpPost, Result result, Logging.DebugChannel debugChannel)
    {
        // Local variables
        HttpResponse response = null;
        // This default text is sent with FAILED when no client could be built for the scheme. If
        // execution throws, it is replaced by the exception message, which may be null.
        String message        = "Unable to execute HTTP Request";

        // Fetch the scheme so we can select the correct client
        HttpClient client = initClient(httpPost.getURI().getScheme(), debugChannel);

        // Make sure we generated a client
        if (client != null)
        {
            // Run execution in try/catch block
            try
            {
                response = client.execute(httpPost);
            }
            catch (Exception e)
            {
                // Log exception
                Logging.log(debugChannel, Logging.Level.ERROR, "Http.execute - Exception raised: %s", e.getMessage());
                com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.EXCEPTION);
                message = e.getMessage();
            }
            finally
            {
                // The client's own connection manager closes its connections once the status is in
                client.getConnectionManager().shutdown();
            }
        }

        // Check if this request is still pending or if it has been cancelled
        if (findPendingRequestAndRemove(httpPost, result))
        {
            // Check we received a response (or that we got an exception)
            if (response == null)
                result.response(Result.FAILED, message);
            else
                result.response(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
        }
    }

    //**********************************************************************************************
    /**
     * Method used to find a matching pending request and remove the found item.
     * @param httpPost   Pending post item.
     * @param result     Equivalent pending result item.
     * @return           Boolean value, if true then the item was found.
     */
    private static boolean findPendingRequestAndRemove(HttpPost httpPost, Result result)
    {
        // Assume item not found
        boolean requestFound = false;

        // The result is removed first, and the post is then looked up separately. When the result
        // is no longer pending, this returns early and leaves the post list untouched.
        synchronized (sPendingResults)
        {
            // Attempt to find the result listener
            int index = sPendingResults.indexOf(result);

            if (index == -1)
                return requestFound;

            // Remove this result item
            sPendingResults.remove(index);
        }

        // Find the matching post item
        synchronized (sPendingPosts)
        {
            int index = sPendingPosts.indexOf(httpPost);

            if (index != -1)
            {
                // Remove this post item
                sPendingPosts.remove(index);

                // Request found
                requestFound = true;
            }
        }

        return requestFound;
    }

    //**********************************************************************************************
    /**
     * Method to create the HTTP client for the given scheme.
     * @param scheme       Scheme to use.
     * @param debugChannel Debug Channel.
     */
    private static DefaultHttpClient initClient(String scheme, Logging.DebugChannel debugChannel)
    {
        // Assume a bad scheme
        DefaultHttpClient client = null;

        // Set some general parameters
        HttpParams httpParams = new BasicHttpParams();
        // A new parameter set, scheme registry and connection manager are built for every request,
        // so connections are not shared between posts; execute shuts the manager down.
        HttpProtocolParams.setVersion                (httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset         (httpParams, HTTP.UTF_8);
        // Expect-continue is off, so the body is sent straight after the headers without waiting
        // for an interim reply.
        HttpProtocolParams.setUseExpectContinue      (httpParams, false);
        HttpConnectionParams.setStaleCheckingEnabled (httpParams, false);
        // Timeouts are in milliseconds: 5 s to connect and 10 s waiting on the socket for data.
        // The socket buffer is 8192 bytes.
        HttpConnectionParams.setConnectionTimeout    (httpParams, 5000);
        HttpConnectionParams.setSoTimeout            (httpParams, 10000);
        HttpConnectionParams.setSocketBufferSize     (httpParams, 8192);
        HttpProtocolParams.setUserAgent              (httpParams, "hlmetrics_android");

        // Initialise scheme registry
        SchemeRegistry schemeRegistry = new SchemeRegistry();

        // Check for a valid scheme
        if ("http".equals(scheme))
            schemeRegistry.register(new Scheme(scheme, PlainSocketFactory.getSocketFactory(), 80));
        else if ("https".equals(scheme))
        {
            // Assume we don't have a socket factory
            SSLSocketFactory socketFactory = null;

            try
            {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // A KeyStore must be loaded before use; load(null, null) initialises it with no
                // entries.
                trustStore.load(null, null);

                // Assign the custom socket factory object
                socketFactory = new CustomSSLSocketFactory(trustStore, debugChannel);

                // Verify that the certificate matches the host
                socketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            }
            catch (KeyStoreException e)
            { Logging.log(debugChannel, Logging.Level.ERROR, "Http.initClient - Keystore exception: %s", e.getMessage()); }
            catch (IOException e)
            { Logging.log(debugChannel, Logging.Level.ERROR, "Http.initClient - IO exception: %s", e.getMessage()); }
            catch (Exception e)
            { Logging.log(debugChannel, Logging.Level.ERROR, "Http.initClient - Unknown exception: %s", e.getMessage()); }

            // If the custom factory could not be built, the platform's default SSL factory is used
            // instead, so the HTTPS request still goes ahead. The strict hostname verifier set
            // above applies only to the custom factory, on both its direct and layered sockets.
            if (socketFactory != null)
                schemeRegistry.register(new Scheme(scheme, socketFactory, 443));
            else
            {
                // With a bad factory we just use the standard version.
                schemeRegistry.register(new Scheme(scheme, SSLSocketFactory.getSocketFactory(), 443));
            }
        }
        else
        {
            // A bad scheme has been passed so set error and exit
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.INVALID_PARAMETERS);
            // Any scheme other than http or https yields null, and execute then reports FAILED.
            return client;
        }

        // Create the manager based on the scheme and parameters above
        ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        // Create the client for sending the data
        client = new DefaultHttpClient(connectionManager, httpParams);

        return client;
    }

    //**********************************************************************************************
    /**
     * Method for external classes to initiate data upload.
     * @param data     Data object which contains raw data.
     * @param server   Server to post data to.
     * @param flags    Bitfield used to set specific behaviour of method.
     * @param debugChannel Debug Channel value to use for logging.
     * @param result   Result listener object.
     * @return         Request identifier, or null if the parameters were invalid.
     */
    public static Identifier postData(byte[] data, String server, int flags, Logging.DebugChannel debugChannel, Result result)
    {
        // Assume failure
        Identifier identifier = null;

        // Ensure an error has not occurred
        com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.NONE);

        // These checks run in this order and stop at the first failure. In each failing case null
        // is returned and the result callback is never invoked.
        if ((data == null) || (data.length == 0))
        {
            Logging.log(debugChannel, Logging.Level.ERROR, "Http.postData - Invalid data passed");
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.INVALID_PARAMETERS);
        }
        else if ((server == null) || (server.isEmpty()))
        {
            Logging.log(debugChannel, Logging.Level.ERROR, "Http.postData - Invalid server address passed");
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.INVALID_PARAMETERS);
        }
        else if (result == null)
        {
            Logging.log(debugChannel, Logging.Level.ERROR, "Http.postData - Invalid result callback passed");
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.INVALID_PARAMETERS);
        }
        else if (debugChannel == null)
        {
            Logging.log(debugChannel, Logging.Level.ERROR, "Http.postData - Invalid channel ID passed");
            com.calvotor.hlsdk.error.Error.setLastError(com.calvotor.hlsdk.error.Error.Type.INVALID_PARAMETERS);
        }
        else
        {
            // Create a post object
            HttpPost httpPost = createHttpPost(data, server, debugChannel);

            // We were unable to create an HTTP Post and so we need to report this as a fatal error
            if (httpPost == null)
            {
                // Report failure
                result.response(Result.FAILED, "Unable to create HTTP Post");

                // Host address is not valid so this is an immediate fail
                identifier = Identifier.InvalidRequest;
            }
            else
            {
                // Add request to pending lists
                addPendingRequest(httpPost, result);

                // No usable identifier is generated for requests
                identifier = Identifier.InvalidRequest;

                // Synchronous or asynchronous request
                if  ((flags & Behaviour.BLOCKING) == 1)
                    execute(httpPost, result, debugChannel);
                else
                {
                    // Small object to pass
                    Runnable postDataRunnable = new RunnableHttpPost(httpPost, result, debugChannel);

                    // Create separate thread
                    new Thread(postDataRunnable).start();
                }
            }
        }

        // InvalidRequest is also returned when the post could not be built, after the callback has
        // already been called with FAILED. Requests are registered as pending before execution so
        // that completion can find them. With BLOCKING the callback runs before this method
        // returns; otherwise it runs on a new thread created for each request.
        return identifier;
    }

    /**
     * Custom socket factory class.
     */
    private static final class CustomSSLSocketFactory extends SSLSocketFactory
    {
        // Custom SSL context.
        private SSLContext sslContext = SSLContext.getInstance("TLS");
        private Logging.DebugChannel mDebugChannel = null;

        //******************************************************************************************
        /**
         * Constructor for custom SSL socket.
         */
        public CustomSSLSocketFactory(KeyStore truststore, Logging.DebugChannel debugChannel) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
        {
            // Assign debug channel to use for logging
            super(truststore);
            // init(null, null, null) gives the context the platform's default key managers, trust
            // managers and random source. The sockets below are created from this context rather
            // than from the factory configured by super.
            mDebugChannel = debugChannel;

            // Configure new context with the default trust managers
            sslContext.init(null, null, null);
        }

        //******************************************************************************************
        /**
         * Method to return new socket.
         * @return Socket object.
         */
        @Override
        public final Socket createSocket()
        {
            // Assume failure
            Socket socket = null;

            // Returns null when socket creation throws, after logging the error.
            try
            { socket = sslContext.getSocketFactory().createSocket(); }
            catch (IOException e)
            { Logging.log(mDebugChannel, Logging.Level.ERROR, "Http.createSocket - Exception raised: %s", e.getMessage()); }

            // Return generated socket
            return socket;
        }

        //******************************************************************************************
        /**
         * Method to return new socket.
         * @param socket     Parent socket object.
         * @param host       Required host value.
         * @param port       Required port value.
         * @param autoClose  Close the parent socket when this socket is closed.
         * @return Socket object.
         */
        @Override
        public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
        {
            // Assume failure
            Socket generatedSocket = null;

            // The host is checked here as on the direct path, since a layered socket skips connectSocket
            try
            {
                generatedSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
                getHostnameVerifier().verify(host, (SSLSocket) generatedSocket);
            }
            catch (IOException e)
            { Logging.log(mDebugChannel, Logging.Level.ERROR, "Http.createSocket - Exception raised: %s", e.getMessage()); }

            // Return generated socket
            return generatedSocket;
        }
    }

    //**********************************************************************************************
    /**
     * Class required for running HttpPost on a separate thread.
     */
    private static class RunnableHttpPost implements Runnable
    {
        /**
         * Carries one request so that execute can run it off the caller's thread. It goes through
         * the same pending-list check as a blocking call.
         */
        private final HttpPost     mHttpPost;
        private final Result       mResultCallback;
        private final Logging.DebugChannel mDebugChannel;

        RunnableHttpPost(HttpPost httpPost, Result callback, Logging.DebugChannel debugChannel)
        {
            mHttpPost           = httpPost;
            mResultCallback     = callback;
            mDebugChannel       = debugChannel;
        }

        @Override
        public void run()
        { execute(mHttpPost, mResultCallback, mDebugChannel); }
    }
}
