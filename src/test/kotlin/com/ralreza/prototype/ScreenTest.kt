/*
 * Harness for the screen tests: each test gets its own AppServer with NetModel pointed at it, and
 * helpers read the text and list items on screen. waitFor drives the main looper, because
 * NetModel's threads post their replies there.
 */
package com.ralreza.prototype

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.hongbaogroups.HongBaoGroupActivity
import com.ralreza.prototype.readtask.ReadTaskActivity
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.AppServer

@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {
    /**
     * JUnit builds a new instance per test, so each test gets a fresh server, set into the global
     * NetModel.server before any activity starts.
     */
    val server = AppServer().also { NetModel.server = it.url }

    @After
    fun closeServer() = server.close()
}

/** The app's start: opens both launchers and prints what they show. */
class Start : ScreenTest() {
    @Test
    fun run() {
        for (screen in listOf(ReadTaskActivity::class.java, HongBaoGroupActivity::class.java)) {
            val activity = Robolectric.buildActivity(screen).setup().get()
            waitFor { activity.items().isNotEmpty() || activity.text().isNotEmpty() }
            // Removes one empty string, so an empty text view adds no blank part.
            println(screen.simpleName + ": " + (activity.items() + activity.text() - "").joinToString(" | "))
        }
    }
}

/** Idles the main looper until done holds, while the requests run. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Sleeping lets the request threads run, and idling then delivers the messages they
        // posted.
        Thread.sleep(10)
        ShadowLooper.idleMainLooper()
    }
}

/**
 * A missing view gives the string "null", because toString on null does.
 */
fun Activity.text(id: Int = R.id.text) = findViewById<TextView>(id)?.text.toString()

fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick()

fun Activity.list() = findViewById<ListView>(R.id.list)!!

fun Activity.items() = list().adapter?.let { adapter -> List(adapter.count) { adapter.getItem(it).toString() } }.orEmpty()
