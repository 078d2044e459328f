/*
 * Shows one reading item: its title as the activity title, its page in a WebView, and its task
 * text, with a submit button that reports the reward. The url, id and title come from the
 * arguments set by newInstance. onCreate attaches the presenter and loads the task, and replies
 * arrive through onItem and onTaskResponse.
 */
package com.ralreza.prototype.readdetail

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.R
import com.ralreza.prototype.data.proto.*
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.ui.base.BaseFragment

class ReadDetailFragment : BaseFragment(R.layout.detail), ReadDetailContact.ReadDetailContactView {

    override val presenter = ReadDetailPresenter(NetModel(), YHandler())
    /**
     * arguments!! throws if the fragment was made without newInstance.
     */
    private val itemId get() = arguments!!.getInt("arg_reading_item_id")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attach(this)
        presenter.getTask(itemId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.title = arguments!!.getString("arg_reading_title")
        // A null url becomes an empty string before loading.
        view.findViewById<WebView>(R.id.web)?.loadUrl(arguments!!.getString("arg_basic_url").orEmpty())
        view.findViewById<View>(R.id.submit)?.setOnClickListener { presenter.submit(itemId) }
    }

    /**
     * True when the WebView took the back step; false, also when there is no view or no history,
     * leaves the back press to the caller.
     */
    override fun onBackPressed(): Boolean {
        val web = view?.findViewById<WebView>(R.id.web)
        if (web == null || !web.canGoBack()) return false
        web.goBack()
        return true
    }

    override fun onItem(item: ReadTaskProto.ReadingTask?, exception: Exception?) {
        // The task, or its load error, goes to R.id.task, so R.id.text stays free for submit
        // results.
        show(item?.let { "${it.content}, pays ${it.reward}" }, exception, id = R.id.task)
    }

    override fun onTaskResponse(response: ReadTaskProto.SubmitTaskResponse?, exception: Exception?) {
        show(response?.let { "Paid ${it.reward}" }, exception)
    }

    companion object {
        fun newInstance(route: RouteProto.Route?, url: String?, itemId: Int, title: String?) = ReadDetailFragment().apply {
            putArguments(route, Bundle().apply {
                putString("arg_basic_url", url)
                putInt("arg_reading_item_id", itemId)
                putString("arg_reading_title", title)
            })
        }
    }
}
