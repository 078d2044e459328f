/*
 * Runs the reading and envelope screens end to end under Robolectric against the in-process
 * AppServer, checking what the lists and text views show. Each test opens a screen and waits for
 * replies with waitFor. It follows started intents through shadowOf to open the next screen.
 */
package com.ralreza.prototype

import android.app.Activity
import android.webkit.WebView
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.hongbaogroups.HongBaoGroupActivity
import com.ralreza.prototype.hongbaolist.*
import com.ralreza.prototype.readdetail.ReadDetailActivity
import com.ralreza.prototype.readtask.ReadTaskActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import stubs.AppServer

class JobsTest : ScreenTest() {

    private fun openList() = buildActivity(ReadTaskActivity::class.java).setup().get()

    private fun openDetail(): ReadDetailActivity {
        val list = openList()
        waitFor { list.items().isNotEmpty() }
        // Position 1 is Autumn, item 2.
        list.list().performItemClick(null, 1, 0)
        return buildActivity(ReadDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
    }

    @Test
    fun listsTheTitles() {
        val list = openList()
        waitFor { list.items() == listOf("Spring", "Autumn") }
    }

    @Test
    fun showsTheMessageOfAFailedList() {
        server.routes["reading/getItems"] = { AppServer.fail("Down") }
        val list = openList()
        waitFor { list.text() == "Down" }
        assertEquals(emptyList<String>(), list.items())
    }

    @Test
    fun tappedItemShowsItsTitleUrlAndTask() {
        val detail = openDetail()
        assertEquals("Autumn", detail.title)
        assertEquals("https://example.com/2", shadowOf(detail.findViewById<WebView>(R.id.web)).lastLoadedUrl)
        // The reward is the title's length, so Autumn pays 6.
        waitFor { detail.text(R.id.task) == "Read Autumn, pays 6" }
    }

    @Test
    fun submitPaysOnceThenShowsTheRefusal() {
        val detail = openDetail()
        detail.click(R.id.submit)
        waitFor { detail.text() == "Paid 6" }
        detail.click(R.id.submit)
        // Item 2 is now recorded as done, so the second submit fails and its message comes through
        // the NetException.
        waitFor { detail.text() == "Already done" }
    }

    @Test
    fun backGoesBackInTheWebViewThenCloses() {
        val detail = openDetail()
        val web = shadowOf(detail.findViewById<WebView>(R.id.web))
        web.setCanGoBack(true)
        detail.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        web.setCanGoBack(false)
        detail.onBackPressed()
        assertTrue(detail.isFinishing)
    }

    /**
     * The first page holds the two newest envelopes of group 1, so #1 waits for a more.
     */
    private fun openEnvelopes() = buildActivity(Activity::class.java).get().let {
        HongBaoListActivity.start(it, null, AppServer.group(1, "Live", 0))
        buildActivity(HongBaoListActivity::class.java, shadowOf(it).nextStartedActivity).setup()
    }.also { screen -> waitFor { screen.get().items() == listOf("#3: 20 left", "#2: 50 left") } }

    @Test
    fun listsGroupsWithTheirSecondsAndOpensOnlyALiveOne() {
        val groups = buildActivity(HongBaoGroupActivity::class.java).setup().get().also { waitFor { it.items().isNotEmpty() } }
        // The live group expires an hour ahead, so its seconds begin with 3, while the expired
        // one's are negative.
        assertTrue(groups.items().toString(), groups.items()[0].startsWith("Live: 3") && groups.items()[1].startsWith("Expired: -"))
        groups.list().performItemClick(null, 1, 0)
        // Position 1 is the expired group: its reason must show, and nothing may start.
        waitFor { groups.text() == "Expired" }
        assertNull(shadowOf(groups).nextStartedActivity)
        groups.list().performItemClick(null, 0, 0)
        waitFor { shadowOf(groups).peekNextStartedActivity() != null }
        val extra = shadowOf(groups).nextStartedActivity.getByteArrayExtra(HongBaoListFragment.ARG_HONGBAO_GROUP)
        assertEquals(1, HongBaoGroup.parseFrom(extra).id)
    }

    @Test
    fun moreAppendsTheNextPage() {
        val envelopes = openEnvelopes().get()
        envelopes.click(R.id.more)
        // More asks for envelopes older than #2, the last id shown, and appends #1.
        waitFor { envelopes.items() == listOf("#3: 20 left", "#2: 50 left", "#1: 100 left") }
    }

    @Test
    fun aNewerEnvelopeGoesOnTopWhenTheScreenResumes() {
        val screen = openEnvelopes()
        server.hongBaos += AppServer.hongBao(4, 1, 80)
        // The resume asks for anything newer than #3, the top, and puts #4 above it.
        screen.pause().resume()
        waitFor { screen.get().items() == listOf("#4: 80 left", "#3: 20 left", "#2: 50 left") }
    }

    @Test
    fun grabGetsAShareOnceThenShowsTheRefusal() {
        val envelopes = openEnvelopes().get()
        envelopes.list().performItemClick(null, 1, 0)
        // Position 1 is #2 with 50 left, so the grab gets 50 - 50 / 2 = 25.
        waitFor { envelopes.text() == "Got 25" }
        envelopes.list().performItemClick(null, 1, 0)
        // The server's grabbed set refuses the same envelope a second time.
        waitFor { envelopes.text() == "Empty or already grabbed" }
    }
}
