package com.pws.rest.listener;

/**
 * Receives the body of a finished request; fromCalling is the code the caller gave RequestCall.
 */
public interface AsyncTaskCompleteListener<T> {
    /**
     * Implementations that send more than one kind of request switch on fromCalling.
     */
    void onTaskComplete(T result, int fromCalling);
}
