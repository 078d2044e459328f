/*
 * Shows one group's envelopes, newest first, in a list that grows at both ends. The refresh in
 * onCreate loads the first page, the more view appends older pages, and each later resume puts a
 * newer envelope on top. Tapping an envelope grabs it and shows the amount or the error. The
 * presenter's callbacks edit hongBaos on the main thread, and showList redraws it.
 */
package com.ralreza.prototype.hongbaolist

import android.os.Bundle
import android.view.View
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.R
import com.ralreza.prototype.data.proto.HongBaoProto.*
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.ui.base.BaseFragment
import java.io.Serializable

/** Newest envelope first. */
class HongBaoListFragment : BaseFragment(), HongBaoListContact.View {

    override val presenter = HongBaoListPresenter(NetModel(), YHandler())
    private val hongBaos = mutableListOf<HongBao>()
    /**
     * Read from arguments on each use; create always stores it, and a fragment made without
     * arguments throws here.
     */
    private val groupId get() = arguments!!.getInt("arg_group_id")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attach(this)
        presenter.getList(groupId, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.more)?.apply {
            visibility = View.VISIBLE
            setOnClickListener { presenter.getList(groupId, false) }
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the first page hasn't arrived yet, so nothing is asked; later the
        // top id, say 3, asks for anything newer.
        hongBaos.firstOrNull()?.let { presenter.getLeast(groupId, it.id) }
    }

    override fun onItemClick(position: Int) {
        presenter.qiang(hongBaos[position].id)
    }

    override fun onQiangResult(response: QiangHongBaoResponse?, exception: Exception?) {
        show(response?.let { "Got ${it.amount}" }, exception)
    }

    override fun onGetLeastHongBao(hongbao: HongBao?, exception: Exception?) {
        hongbao?.let { hongBaos.add(0, it) }
        showList(exception)
    }

    override fun onGetList(append: Boolean, hongBaoList: List<HongBao>?, exception: Exception?) {
        // A failed page gives a null list, which leaves the shown envelopes as they were and only
        // shows the error.
        if (hongBaoList != null) {
            if (!append) hongBaos.clear()
            hongBaos.addAll(hongBaoList)
        }
        showList(exception)
    }

    private fun showList(exception: Exception?) = show(null, exception, hongBaos.map { "#${it.id}: ${it.remain} left" })

    companion object {
        const val ARG_HONGBAO_GROUP = "arg_hongbao_group"

        fun create(route: RouteProto.Route?, group: Serializable?) = HongBaoListFragment().apply {
            // Only the group's id is kept; the cast throws unless group is a ByteArray.
            putArguments(route, Bundle().apply { putInt("arg_group_id", HongBaoGroup.parseFrom(group as ByteArray).id) })
        }
    }
}
