/*
 * Bridges NetModel's thread to the main thread: every outcome becomes one message on handler,
 * whose what names the request kind. A code other than 1 becomes a NetException carrying the
 * reply's code and message.
 */
package com.ralreza.prototype.network

import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.NetException

/** Sends message what: a code 1 reply's parsed data, or the exception. */
class PostCallback(private val handler: YHandler, private val what: Int, private val parse: (ByteArray) -> Any?) : NetCallback {
    override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
        if (code == 1) handler.sendMessage(what, parse(data ?: ByteArray(0))) else onFailure(NetException(code, msg))
    }

    override fun onFailure(e: Exception?) {
        handler.sendMessage(what, e)
    }
}
