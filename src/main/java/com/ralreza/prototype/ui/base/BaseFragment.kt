/*
 * Base for the app's fragments. It keeps the route in arguments as protobuf bytes, inflates a
 * layout whose list sends taps to onItemClick, and detaches the presenter on destroy. Results
 * reach the screen through show.
 */
package com.ralreza.prototype.ui.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.*
import android.widget.*
import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.R
import com.ralreza.prototype.data.proto.RouteProto

open class BaseFragment(private val layout: Int = R.layout.list) : Fragment() {

    val route: RouteProto.Route?
        get() = arguments?.getByteArray("arg_base_route")?.let { RouteProto.Route.parseFrom(it) }

    /** Back comes here first; true when handled. */
    open fun onBackPressed(): Boolean = false

    open fun onItemClick(position: Int) {}

    open val presenter: BasePresenter<*>? = null

    override fun onDestroy() {
        presenter?.detach()
        super.onDestroy()
    }

    fun putArguments(route: RouteProto.Route?, arguments: Bundle = Bundle()) {
        // A null route stores a null array, which route reads back as null; callers pass their own
        // bundle to add their keys beside it.
        arguments.putByteArray("arg_base_route", route?.toByteArray())
        this.arguments = arguments
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layout, container, false)
        view.findViewById<ListView>(R.id.list)?.setOnItemClickListener { _, _, position, _ -> onItemClick(position) }
        return view
    }

    /** Shows text, or else the exception's message, in TextView id; and lines in the list. */
    fun show(text: String?, exception: Exception?, lines: List<String>? = null, id: Int = R.id.text) {
        // Before the view exists, or after it is gone, the result is dropped and never shown
        // later.
        val view = view ?: return
        view.findViewById<TextView>(id)?.text = text ?: exception?.message
        // Null lines leave the list as it was, while an empty list clears it.
        if (lines != null) view.findViewById<ListView>(R.id.list)?.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, lines)
    }
}
