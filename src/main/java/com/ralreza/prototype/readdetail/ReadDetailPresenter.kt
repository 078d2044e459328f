/*
 * Sends the get-task and submit requests for one reading item, and hands each reply or its
 * exception to the view on the main thread through lHandler. Nothing tracks requests: every call
 * sends a new one. After detach, replies are dropped because the handler has no callback.
 */
package com.ralreza.prototype.readdetail

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.ReadTaskProto.*
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.network.PostCallback

class ReadDetailPresenter(private val netModel: NetModel, private val lHandler: YHandler) : ReadDetailContact.ReadDetailContactPresenter {

    private var view: ReadDetailContact.ReadDetailContactView? = null

    override fun attach(view: ReadDetailContact.ReadDetailContactView) {
        this.view = view
        lHandler.setCallback(this)
    }

    override fun detach() = lHandler.removeCallback()

    override fun getTask(itemId: Int) {
        netModel.request("reading/getTask", request(itemId), PostCallback(lHandler, MSG_GET_TASK) { ReadingTask.parseFrom(it) })
    }

    override fun submit(itemId: Int) {
        netModel.request("reading/submitTask", request(itemId), PostCallback(lHandler, MSG_SUBMIT) { SubmitTaskResponse.parseFrom(it) })
    }

    private fun request(itemId: Int) = ReadingItem.newBuilder().setId(itemId).build().toByteArray()

    /**
     * msg.obj holds either the parsed reply or an exception, so at most one of the two casts is
     * non-null.
     */
    override fun handleMessage(msg: Message) {
        val view = view ?: return
        when (msg.what) {
            MSG_GET_TASK -> view.onItem(msg.obj as? ReadingTask, msg.obj as? Exception)
            MSG_SUBMIT -> view.onTaskResponse(msg.obj as? SubmitTaskResponse, msg.obj as? Exception)
        }
    }

    companion object {
        /**
         * These need only differ from each other, since this presenter has its own handler.
         */
        private const val MSG_GET_TASK = 1
        private const val MSG_SUBMIT = 2
    }
}
