/*
 * Sends group-list and right-query requests through netModel and routes each reply back to the
 * attached view via lHandler. The network callbacks parse or wrap each response and post it with a
 * message code. handleMessage, registered as the handler's callback in attach, turns that message
 * into a view call. Each request kind keeps its Cancelable as an in-flight marker, set when the
 * request starts and cleared when its message is handled or on detach. attach must run first so
 * that results have a callback and a view to reach.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.NetException
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.network.Cancelable
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

class HongBaoGroupPresenter(private val netModel: NetModel, private val lHandler: YHandler) : HongBaoGroupContact.Presenter {


    companion object {
        private const val GetGroupList = 1
        private const val QueryRight = 2
    }

    private var getGroupCancelable: Cancelable? = null
    private var queryRightCancelable: Cancelable? = null

    override fun queryRight(group: HongBaoProto.HongBaoGroup) {
        // At most one right query is in flight; calls made while one is pending are dropped, even
        // for another group.
        if (queryRightCancelable != null) return
        val request = HongBaoProto.QiangWenHaoRequest.newBuilder().setGroupId(group.id).build()
        queryRightCancelable = netModel.request("hongBao/qiangWenHao", request.toByteArray(), QueryRightCallback(group))
    }

    override fun getGroupList() {
        if (getGroupCancelable != null) return
        getGroupCancelable = netModel.request("hongBao/getGroupList", null, GetGroupListCallback())
    }

    private var view: HongBaoGroupContact.View? = null

    override fun attach(view: HongBaoGroupContact.View) {
        this.view = view
        lHandler.setCallback(this)
    }

    override fun detach() {
        // Cancels both requests and resets their markers so new requests can start after a later
        // attach.
        lHandler.clear()
        getGroupCancelable?.cancel()
        queryRightCancelable?.cancel()
        getGroupCancelable = null
        queryRightCancelable = null
    }

    override fun handleMessage(msg: Message) {
        // With no view attached the message is dropped.
        val view = view ?: return
        when (msg.what) {
            GetGroupList -> {
                if (msg.obj is Exception) {
                    view.onGroupList(null, msg.obj as Exception)
                } else if (msg.obj is List<*>) {
                    view.onGroupList(msg.obj as List<HongBaoProto.HongBaoGroup>, null)
                }
                // Cleared even when obj matched neither branch, for example a null exception
                // passed from onFailure.
                getGroupCancelable = null
            }
            QueryRight -> {
                if (msg.obj is Exception) {
                    view.onQueryRight(null, msg.obj as Exception)
                } else if (msg.obj is HongBaoProto.HongBaoGroup) {
                    view.onQueryRight(msg.obj as HongBaoProto.HongBaoGroup, null)
                }
                queryRightCancelable = null
            }
        }
    }

    inner class QueryRightCallback(private val group: HongBaoProto.HongBaoGroup) : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            when (code) {
                // Code 0 carries a QueryRightResponse merged into a copy of the group; code 1
                // returns the group unchanged; any other code becomes a NetException.
                0 -> {
                    val response = HongBaoProto.QueryRightResponse.parseFrom(data)
                    lHandler.sendMessage(QueryRight, group.toBuilder().setQueryRight(response).build())
                }
                1 -> lHandler.sendMessage(QueryRight, group)
                else -> onFailure(NetException(code, msg))
            }
        }

        override fun onFailure(e: Exception?) {
            lHandler.sendMessage(QueryRight, e)
        }
    }

    inner class GetGroupListCallback : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success here; a parse failure inside the try is reported the
            // same way as a network error.
            if (code == 1) {
                try {
                    val out = mutableListOf<HongBaoProto.HongBaoGroup>()
                    val groupList = HongBaoProto.HongBaoGroup.HongBaoGroupList.parseFrom(data)
                    // expireTime is compared in whole epoch seconds: with now 5000 and expireTime
                    // 5300, remainSeconds is 300, and an expired group goes negative.
                    val now = (System.currentTimeMillis() / 1000).toInt()
                    groupList.groupsList.forEach {
                        // time relative to now, in seconds
                        out.add(it.toBuilder().setRemainSeconds(it.expireTime - now).build())
                    }
                    lHandler.sendMessage(GetGroupList, out)
                } catch (e: Exception) {
                    onFailure(e)
                }
            } else {
                onFailure(NetException(code, msg))
            }
        }

        override fun onFailure(e: Exception?) {
            lHandler.sendMessage(GetGroupList, e)
        }
    }
}
