/*
 * Delivers messages on the main thread to one replaceable Callback, whatever thread sent them.
 * Presenters set themselves as the callback on attach, and a message that arrives with no callback
 * set is dropped.
 */
package com.ralreza.library.base

import android.os.*

class YHandler : Handler(Looper.getMainLooper()) {

    interface Callback {
        fun handleMessage(msg: Message)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) { this.callback = callback }

    fun removeCallback() { callback = null }

    /** Also drops the pending messages. */
    fun clear() {
        removeCallback()
        removeCallbacksAndMessages(null)
    }

    fun sendMessage(what: Int, obj: Any?) {
        sendMessage(obtainMessage(what, obj))
    }

    override fun handleMessage(msg: Message) {
        callback?.handleMessage(msg)
    }
}
