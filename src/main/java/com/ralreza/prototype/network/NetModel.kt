/*
 * Posts a request body to server + path on a new thread and parses the response as a
 * RouteProto.Reply. Its code, message and data go to the callback on that same thread.
 */
package com.ralreza.prototype.network

import com.ralreza.prototype.data.proto.RouteProto
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

/** Posts data to server + path on a thread of its own; the server answers a RouteProto.Reply. */
class NetModel {

    fun request(path: String, data: ByteArray?, callback: NetCallback): Cancelable {
        // Cancelling only sets this flag: the thread still runs the request but skips the
        // callback.
        val cancelled = AtomicBoolean()
        Thread {
            try {
                val connection = URL(server + path).openConnection()
                connection.doOutput = true
                connection.outputStream.use { it.write(data ?: ByteArray(0)) }
                val reply = connection.inputStream.use { RouteProto.Reply.parseFrom(it) }
                // onSuccess runs inside the try, so an exception thrown by the callback itself,
                // such as a failed parse, comes back through onFailure.
                if (!cancelled.get()) callback.onSuccess(reply.code, reply.msg, reply.data.toByteArray(), null)
            } catch (e: Exception) {
                if (!cancelled.get()) callback.onFailure(e)
            }
        }.start()
        return Cancelable { cancelled.set(true) }
    }

    companion object {
        /** The server's address, ending in a slash. */
        var server = "http://localhost:8080/"
    }
}
