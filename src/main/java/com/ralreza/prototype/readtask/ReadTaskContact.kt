/*
 * MVP contract for the reading-task list: the view asks the presenter for items and gets back
 * either the item list or the exception that ended the request.
 */
package com.ralreza.prototype.readtask

import com.ralreza.prototype.BaseView
import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.data.proto.ReadTaskProto

/**
 * 接口（MVP 模式）
 */
interface ReadTaskContact {

    interface ReadTaskContactPresenter : BasePresenter<ReadTaskContactView> {

        fun getItems()
    }

    interface ReadTaskContactView : BaseView<ReadTaskContactPresenter> {

        fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?)
    }
}
