package com.ralreza.prototype.network;

/** Called off the main thread. */
public interface NetCallback {
    void onSuccess(int code, String msg, byte[] data, String cacheKey);

    void onFailure(Exception e);
}
