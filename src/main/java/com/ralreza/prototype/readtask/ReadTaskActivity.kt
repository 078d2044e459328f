/*
 * Launches the reading-task list screen, passing the serialized route under "arg_base_route".
 * onCreate builds ReadTaskFragment from route only on first creation, so a restored fragment is
 * not added twice.
 */
package com.ralreza.prototype.readtask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class ReadTaskActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            addFragment(ReadTaskFragment.newInstance(route))
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context?, route: RouteProto.Route?) {
            val intent = Intent(context, ReadTaskActivity::class.java)
            // A null route still launches the screen, just without the route extra; a null context
            // makes the whole call a no-op.
            route?.let {
                intent.putExtra("arg_base_route", it.toByteArray())
            }
            context?.startActivity(intent)
        }
    }
}
