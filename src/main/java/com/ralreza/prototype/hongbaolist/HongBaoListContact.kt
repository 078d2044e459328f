/*
 * Defines the contract between the list screen's view and presenter. Presenter methods qiang,
 * getList and getLeast each have a matching View callback (onQiangResult, onGetList,
 * onGetLeastHongBao). Each callback takes a nullable result and a nullable exception.
 */
package com.ralreza.prototype.hongbaolist

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.HongBaoProto

interface HongBaoListContact {

    interface View : BaseView<Presenter> {
        fun onQiangResult(response: HongBaoProto.QiangHongBaoResponse?, exception: Exception?)
        fun onGetLeastHongBao(hongbao: HongBaoProto.HongBao?, exception: Exception?)
        fun onGetList(append: Boolean, hongBaoList: List<HongBaoProto.HongBao>?, exception: Exception?)
    }

    interface Presenter : BasePresenter<View> {
        fun qiang(hongbaoId: Int): Int
        fun getList(groupId: Int, refresh: Boolean): Int
        fun getLeast(groupId: Int, leastId: Int): Int
    }
}
