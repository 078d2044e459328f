/*
 * Fetches the reading-item list over the network and passes it to the attached view. getItems
 * starts the request, and GetItemsCallback decodes the reply and posts either the list or an
 * exception through YHandler under MSG_GET_ITEMS. handleMessage then forwards whichever one
 * arrived to the view. attach must run before results arrive, since it sets both the view and the
 * handler callback.
 */
package com.ralreza.prototype.readtask

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.NetException
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

/**
 * Presenter 类（MVP 模式）
 */
class ReadTaskPresenter(val netModel: NetModel, val lHandler: YHandler) : ReadTaskContact.ReadTaskContactPresenter {

    private var view: ReadTaskContact.ReadTaskContactView? = null

    override fun attach(view: ReadTaskContact.ReadTaskContactView) {
        this.view = view

        // Makes this presenter the receiver of every message sent through lHandler, which is how
        // handleMessage is reached.
        lHandler.setCallback(this)
    }

    override fun detach() {
        // Only the handler callback is dropped; the view reference stays set.
        lHandler.removeCallback()
    }


    /**************************************** DataModel接口回调 ****************************************/
    override fun getItems() {
        netModel.request("reading/getItems", null, GetItemsCallback())
    }

    inner class GetItemsCallback : NetCallback {

        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Code 1 means success; any other code becomes a NetException carrying the server code
            // and message, so the view sees it through the same failure path.
            if (code == 1) {
                val list = ReadTaskProto.ReadingItem.ReadingItemList.parseFrom(data)
                lHandler.sendMessage(MSG_GET_ITEMS, list.itemList)
            } else {
                onFailure(NetException(code, msg))
            }
        }

        override fun onFailure(e: Exception) {
            lHandler.sendMessage(MSG_GET_ITEMS, e)
        }
    }

    /**************************************** DataModel接口回调 ****************************************/


    /**************************************** 主线程调用（YHandler.Callback接口实现） ****************************************/

    override fun handleMessage(msg: Message) {
        // With no view attached, the message is dropped.
        val view = view ?: return

        when (msg.what) {
            MSG_GET_ITEMS -> {

                val result = msg.obj
                // The message object is either an exception or the item list; any other type is
                // ignored.
                if (result is Exception) {
                    view.onItems(null, result)
                } else if (result is List<*>) {
                    // The unchecked cast relies on GetItemsCallback being the only sender of
                    // MSG_GET_ITEMS with a list.
                    view.onItems(result as List<ReadTaskProto.ReadingItem>, null)
                }
            }
        }
    }

    /**************************************** 主线程调用（YHandler.Callback接口实现） ****************************************/

    companion object ReadTaskPresenterConstants {

        private const val MSG_GET_ITEMS = 1
    }

}
