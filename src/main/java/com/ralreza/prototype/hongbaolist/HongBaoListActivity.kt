/*
 * Opens a screen for one group of HongBao items. start packs the group, and the route if one is
 * given, into the intent as byte arrays. onCreate passes the group bytes to
 * HongBaoListFragment.create only on first creation.
 */
package com.ralreza.prototype.hongbaolist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.ui.base.BaseActivity

class HongBaoListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment is restored by the system
        if (savedInstanceState == null) {
            // getSerializableExtra returns the byte array that start stored, since a ByteArray is
            // Serializable, so the fragment gets the group still unparsed.
            addFragment(HongBaoListFragment.create(route, intent.getSerializableExtra(HongBaoListFragment.ARG_HONGBAO_GROUP)))
        }
    }

    companion object {
        fun start(context: Context, route: RouteProto.Route?, group: HongBaoProto.HongBaoGroup) {
            val intent = Intent(context, HongBaoListActivity::class.java)
            intent.putExtra(HongBaoListFragment.ARG_HONGBAO_GROUP, group.toByteArray())
            if (route != null) {
                // A null route leaves this extra out entirely, so readers must handle its absence.
                intent.putExtra("arg_base_route", route.toByteArray())
            }
            context.startActivity(intent)
        }
    }
}
