package com.albelix.testsupport;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;

/**
 * A request listener for tests (SL and MF requests): keeps the result or the error, and waits for
 * either with StandIn.await.
 */
public class Capture<E> implements SLApiClient.ResultListener<E>, BaseApiClient.Listener<E> {

    public volatile E result;
    public volatile MFResponseError error;
    public volatile boolean done;

    @Override
    public void onSuccessResponse(SLApiClient request, E results) {
        result = results;
        done = true;
    }

    @Override
    public void onErrorResponse(SLApiClient request, MFResponseError error) {
        this.error = error;
        done = true;
    }

    @Override
    public void onSuccessResponse(BaseApiClient request, E data) {
        result = data;
        done = true;
    }

    @Override
    public void onErrorResponse(BaseApiClient request, MFResponseError error) {
        this.error = error;
        done = true;
    }

    /** Waits for the answer and returns the result; fails if an error came instead. */
    public E awaitResult() {
        StandIn.await(() -> done);
        if (error != null) {
            throw new AssertionError("error " + error.getCode() + ": " + error.getTitle() + " / " + error.getDescription());
        }
        return result;
    }

    /** Waits for the answer and returns the error; fails if a result came instead. */
    public MFResponseError awaitError() {
        StandIn.await(() -> done);
        if (error == null) {
            throw new AssertionError("expected an error, got " + result);
        }
        return error;
    }
}
