package com.calvotor.hlsdk.network;

/**
 * Values used to pass success/failure back to calling object.
 */
public interface Result
{
    /**
     * Integer values used to define success and failure of HTTP request.
     */
    static final int SUCCESS = 200;
    /**
     * FAILED (0) is not an HTTP status, so it marks a failure before any response arrived.
     * Otherwise the server's status code is passed through.
     */
    static final int FAILED  = 0;

    /**
     * Callback for passing results back.
     * @param response Integer code
     * @param message  String containing error code (if there was one)
     */
    void response(int response, String message);
}
