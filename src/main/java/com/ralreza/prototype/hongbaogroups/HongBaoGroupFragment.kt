/*
 * Lists envelope groups with their remaining seconds, and opens a group's envelope list when the
 * presenter reports it may be entered. onCreate attaches the fragment to the presenter and asks
 * for the groups. Results come back on the main thread through onGroupList and onQueryRight.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Bundle
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.*
import com.ralreza.prototype.hongbaolist.HongBaoListActivity
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.ui.base.BaseFragment

class HongBaoGroupFragment : BaseFragment(), HongBaoGroupContact.View {

    override val presenter = HongBaoGroupPresenter(NetModel(), YHandler())
    private var groups = emptyList<HongBaoProto.HongBaoGroup>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attach(this)
        presenter.getGroupList()
    }

    override fun onGroupList(groups: List<HongBaoProto.HongBaoGroup>?, exception: Exception?) {
        // Kept so that a tap's position indexes the same list that is shown; a failed load empties
        // it.
        this.groups = groups.orEmpty()
        show(null, exception, this.groups.map { "${it.name}: ${it.remainSeconds} s left" })
    }

    override fun onItemClick(position: Int) = presenter.queryRight(groups[position])

    /** A group with query_right may not be entered; the response says why. */
    override fun onQueryRight(group: HongBaoProto.HongBaoGroup?, exception: Exception?) {
        if (group != null && !group.hasQueryRight()) {
            HongBaoListActivity.start(requireContext(), route, group)
        } else {
            // Otherwise the reason, or else the exception's message, goes to the text view; with
            // neither, the text is cleared.
            show(group?.queryRight?.reason, exception)
        }
    }

    companion object {
        fun newInstance(route: RouteProto.Route?) = HongBaoGroupFragment().apply { putArguments(route) }
    }
}
