/*
 * Sends the three envelope requests through NetModel, and routes each reply back to the view
 * through lHandler, tagged with its request kind. pending holds one Cancelable per kind: it is set
 * when a request is sent and freed when its reply arrives. lastId and append carry the paging
 * state between getList and its reply.
 */
package com.ralreza.prototype.hongbaolist

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.HongBaoProto.*
import com.ralreza.prototype.network.*

/** One request of each kind at a time: a call returns 1 if sent, 0 if dropped as one is pending. */
class HongBaoListPresenter(private val netModel: NetModel, private val lHandler: YHandler) : HongBaoListContact.Presenter {

    companion object {
        private const val Qiang = 0
        private const val GetList = 1
        private const val GetLeast = 2
    }

    private val pending = arrayOfNulls<Cancelable>(3)
    private var view: HongBaoListContact.View? = null
    // The last envelope listed, and whether the pending list appends.
    private var lastId = 0
    private var append = false

    override fun qiang(hongbaoId: Int) = request(Qiang, "hongBao/qiang", 0, hongbaoId) { QiangHongBaoResponse.parseFrom(it) }

    // append changes only when the request is sent, so a dropped call can't flip the mode of the
    // one still pending; a refresh sends id 0, and a more sends lastId.
    override fun getList(groupId: Int, refresh: Boolean) =
        request(GetList, "hongBao/getList", groupId, if (refresh) 0 else lastId) { HongBao.HongBaoList.parseFrom(it) }.also { if (it == 1) append = !refresh }

    // An empty HongBao, when there is no newer one, goes on as null.
    override fun getLeast(groupId: Int, leastId: Int) = request(GetLeast, "hongBao/getLeast", groupId, leastId) { HongBao.parseFrom(it).takeIf { it.id != 0 } }

    private fun request(what: Int, path: String, groupId: Int, hongBaoId: Int, parse: (ByteArray) -> Any?): Int {
        if (pending[what] != null) return 0
        val request = HongBaoRequest.newBuilder().setGroupId(groupId).setHongBaoId(hongBaoId).build()
        pending[what] = netModel.request(path, request.toByteArray(), PostCallback(lHandler, what, parse))
        return 1
    }

    override fun attach(view: HongBaoListContact.View) {
        this.view = view
        lHandler.setCallback(this)
    }

    // Clears the handler first so no queued reply reaches the view, then cancels each request so
    // its thread skips the callback, and frees the slots.
    override fun detach() {
        lHandler.clear()
        pending.forEach { it?.cancel() }
        pending.fill(null)
    }

    override fun handleMessage(msg: Message) {
        // Freed before the view check, so this kind can be sent again even with no view attached.
        pending[msg.what] = null
        val view = view ?: return
        val exception = msg.obj as? Exception
        when (msg.what) {
            Qiang -> view.onQiangResult(msg.obj as? QiangHongBaoResponse, exception)
            GetList -> {
                val list = (msg.obj as? HongBao.HongBaoList)?.hongBaoList
                // Pages come newest first, so the last is the oldest: a page [3, 2] sets lastId to
                // 2, and an empty page leaves it unchanged.
                list?.lastOrNull()?.let { lastId = it.id }
                view.onGetList(append, list, exception)
            }
            GetLeast -> view.onGetLeastHongBao(msg.obj as? HongBao, exception)
        }
    }
}
