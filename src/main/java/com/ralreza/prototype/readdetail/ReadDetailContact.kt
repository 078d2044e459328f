/*
 * MVP contract for the reading detail screen: the presenter loads a reading task and submits it by
 * item id, and the view receives each result, or the exception that ended it, through a callback.
 */
package com.ralreza.prototype.readdetail

import com.ralreza.prototype.BaseView
import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.data.proto.ReadTaskProto

interface ReadDetailContact {
    interface ReadDetailContactPresenter : BasePresenter<ReadDetailContactView> {
        fun getTask(itemId: Int)

        fun submit(itemId: Int)
    }

    interface ReadDetailContactView : BaseView<ReadDetailContactPresenter> {
        fun onItem(item: ReadTaskProto.ReadingTask?, exception: Exception?)

        fun onTaskResponse(response: ReadTaskProto.SubmitTaskResponse?, exception: Exception?)
    }
}
