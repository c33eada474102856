/*
 * Wraps an outgoing request as a header, a typed body and the callback to run for it; the three
 * references are set once in the constructor and only read afterwards.
 */
package com.raldanor.smarthome.mqtt.model;

import com.raldanor.smarthome.callback.Callback;

public class Request<B> {
    private Head head;
    private B body;
    private Callback callback;

    public Request(Head head, B body, Callback callback) {
        this.head = head;
        this.body = body;
        this.callback = callback;
    }

    public Head getHead() {
        return head;
    }

    public B getBody() {
        return body;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * The callback is not part of the printed form.
     */
    @Override
    public String toString() {
        return "Request{" +
                "head=" + head +
                ", body=" + body +
                '}';
    }
}
