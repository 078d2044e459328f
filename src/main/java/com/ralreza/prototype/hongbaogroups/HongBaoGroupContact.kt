/*
 * Pairs the group view and presenter: the presenter starts list and right queries, and the view
 * gets each result as a value or an exception, with the other null.
 */
package com.ralreza.prototype.hongbaogroups

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.HongBaoProto

interface HongBaoGroupContact {
    interface View : BaseView<Presenter> {
        fun onGroupList(groups: List<HongBaoProto.HongBaoGroup>?, exception: Exception?)
        fun onQueryRight(group: HongBaoProto.HongBaoGroup?, exception: Exception?)
    }

    interface Presenter : BasePresenter<View> {
        fun queryRight(group: HongBaoProto.HongBaoGroup)
        fun getGroupList()
    }
}
