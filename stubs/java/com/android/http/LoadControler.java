/*
 * Stand-in for the outside Volley wrapper's com.android.http.LoadControler: the handle of one
 * request sent by RequestManager.
 */
package com.android.http;

import com.android.volley.Request;

public class LoadControler {
    private final Request<?> mRequest;

    LoadControler(Request<?> request) {
        mRequest = request;
    }

    /**
     * Volley delivers no callback for a cancelled request.
     */
    public void cancel() {
        mRequest.cancel();
    }
}
