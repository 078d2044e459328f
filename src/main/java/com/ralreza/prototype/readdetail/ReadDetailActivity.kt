/*
 * Opens the detail screen for one reading item. start decodes the item from the route's data bytes
 * and puts the serialized route, the item's URL, its id and its title into the intent extras.
 * onCreate reads those same extras back to build the ReadDetailFragment. Back presses go to that
 * fragment first and only fall through to the default behaviour if it does not consume them.
 */
package com.ralreza.prototype.readdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity
import com.ralreza.prototype.ui.base.BaseFragment

class ReadDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-null state means the activity was recreated and its fragments are restored
        // already, so adding one again would stack a second fragment.
        if (savedInstanceState == null) {
            // If the id extra is missing, it is read as 0.
            addFragment(ReadDetailFragment.newInstance(route, intent.getStringExtra("arg_basic_url"), intent.getIntExtra("arg_reading_item_id", 0), intent.getStringExtra("arg_reading_title")))
        }
    }

    override fun onBackPressed() {
        var handle = false
        // Only a BaseFragment in the content container gets the chance to consume the press; a
        // false return from it leads to the default handling.
        val fragment = supportFragmentManager?.findFragmentById(android.R.id.content)
        if (fragment is BaseFragment) {
            handle = fragment.onBackPressed()
        }
        if (!handle) {
            super.onBackPressed()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, route: RouteProto.Route?) {
            // Any exception, such as one from decoding malformed route data, is caught and
            // ignored, so the screen simply does not open.
            try {
                if (route != null) {
                    // With a null route nothing is started, and with a null context the intent is
                    // built but never launched.
                    val item = ReadTaskProto.ReadingItem.parseFrom(route.data)
                    val intent = Intent(context, ReadDetailActivity::class.java)
                    intent.putExtra("arg_base_route", route.toByteArray())
                    intent.putExtra("arg_basic_url", item.basicUrl)
                    intent.putExtra("arg_reading_item_id", item.id)
                    intent.putExtra("arg_reading_title", item.title)
                    context?.startActivity(intent)
                }
            } catch (e: Exception) {
            }
        }
    }
}
