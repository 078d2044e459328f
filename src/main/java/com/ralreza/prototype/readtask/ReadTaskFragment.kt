/*
 * Lists reading items by title and opens a detail screen for the tapped one. onCreate attaches the
 * presenter and asks for the items, and onItems keeps them so a tap's position finds its item.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.*
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.readdetail.ReadDetailActivity
import com.ralreza.prototype.ui.base.BaseFragment

class ReadTaskFragment : BaseFragment(), ReadTaskContact.ReadTaskContactView {

    override val presenter = ReadTaskPresenter(NetModel(), YHandler())
    private var items = emptyList<ReadTaskProto.ReadingItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attach(this)
        presenter.getItems()
    }

    override fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?) {
        // A failed load gives null, which shows as an empty list beside the error.
        this.items = items.orEmpty()
        show(null, exception, this.items.map { it.title })
    }

    /**
     * The whole tapped item travels to the detail screen as the route's data bytes.
     */
    override fun onItemClick(position: Int) =
        ReadDetailActivity.start(context, RouteProto.Route.newBuilder().setData(items[position].toByteString()).build())

    companion object {
        fun newInstance(route: RouteProto.Route?) = ReadTaskFragment().apply { putArguments(route) }
    }
}
