/*
 * Robolectric tests that start MainActivity against the server named by api.base and check the
 * video list, search filter, text page, player and error handling. The activity is built lazily,
 * so a test can change api.base before first touching it. Volley answers are delivered on the main
 * looper, which waitFor and the sleep-then-idle steps drain, and restore puts the starting
 * api.base back after each test.
 */
package com.telvimex.abdulbaricartoon

import android.app.ProgressDialog
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.telvimex.abdulbaricartoon.Adapter.NewsAdapter
import org.example.kotlin.volley.VolleyService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    val base = System.getProperty("api.base")
    val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    val list by lazy { activity.findViewById<RecyclerView>(R.id.news_list) }

    @After
    fun restore() {
        System.setProperty("api.base", base)
    }

    fun titles() = (list.adapter as NewsAdapter).items.map { it.title }

    fun waitFor(what: () -> Boolean) {
        // Polls every 50 ms for up to 10 seconds and fails the test on timeout; idling the main
        // looper each round lets queued responses run.
        val end = System.currentTimeMillis() + 10000
        while (!what()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun row(position: Int): View {
        // Robolectric does not lay views out by itself, so without this measure and 1000 by 2000
        // layout no row holders exist and the lookup returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun <T : View> find(view: View, type: Class<T>): T? {
        // Depth-first search returning the first view of the type, checking the view itself before
        // its children.
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    // Points the app at a server that holds each request while run() goes on, then fails them all.
    fun held(run: () -> Unit) {
        val server = ServerSocket(0)
        System.setProperty("api.base", "http://localhost:${server.localPort}")
        run()
        server.close()
    }

    @Test
    fun startAndVideoList() {
        assertTrue(activity.supportActionBar!!.isShowing)
        assertEquals("Search Cartoons...", find(activity.window.decorView, SearchView::class.java)!!.queryHint)
        val dialog = ShadowDialog.getLatestDialog() as ProgressDialog
        assertEquals("Loading Videos....", shadowOf(dialog).message)
        waitFor { titles().size == 3 }
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Abdul Bari and the Lion", "The Flying Carpet", "abdul bari at the Sea"), titles())
        assertTrue(dialog.isShowing)
        // The dialog is still up right after the data arrives and goes away only after two more
        // seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(dialog.isShowing)

        val row = row(0)
        assertEquals("Abdul Bari and the Lion", row.findViewById<TextView>(R.id.title).text)
        assertEquals("2018-03-02", row.findViewById<TextView>(R.id.date).text)
        waitFor { row.findViewById<ImageView>(R.id.image).drawable != null }
    }

    @Test
    fun textPage() {
        val text = activity.findViewById<TextView>(R.id.textView3)
        waitFor { text.text.toString() == "New cartoons every Friday." }
    }

    @Test
    fun search() {
        lateinit var search: SearchView
        held {
            search = find(activity.window.decorView, SearchView::class.java)!!
            search.setQuery("ABDUL", false)
            search.setQuery("", false)
            // Restored before the server closes, so requests made after that reach the real
            // server; the list must still fill to three.
            System.setProperty("api.base", base)
        }
        waitFor { titles().size == 3 }
        search.setQuery("ABDUL", false)
        // Checked right after setQuery, so filtering runs at once and ignores case: both titles
        // beginning with a form of abdul match.
        assertEquals(listOf("Abdul Bari and the Lion", "abdul bari at the Sea"), titles())
        search.setQuery("", false)
        assertEquals(3, titles().size)
    }

    @Test
    fun play() {
        waitFor { titles().size == 3 }
        row(1).performClick()
        // Tapping the second row must start PlayActivity; that intent then starts a real
        // PlayActivity to check the extras it carried.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayActivity::class.java.name, intent.component!!.className)
        val play = Robolectric.buildActivity(PlayActivity::class.java, intent).setup().get()
        assertEquals("The Flying Carpet", play.findViewById<TextView>(R.id.video_title).text)
        assertEquals("Over the city.", play.findViewById<TextView>(R.id.video_description).text)
        assertEquals("https://www.youtube.com/embed/carpet3", shadowOf(play.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun errors() {
        held { activity; System.setProperty("api.base", base) }
        waitFor { titles().size == 3 }

        var finished = 0
        held {
            Robolectric.buildActivity(MainActivity::class.java).setup()
            // Added to the queue the new activity just created, since initialize replaced the
            // earlier one; its requests go first to the held server, then under a path of base.
            VolleyService.requestQueue.addRequestFinishedListener<Any> { finished++ }
            System.setProperty("api.base", "$base/gone")
        }
        waitFor { finished == 5 }
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        // Sleeping and idling again confirms no request finishes after the fifth.
        assertEquals(5, finished)

        // Destroying the activity while its requests are held checks that failures arriving
        // afterwards do not crash.
        held { Robolectric.buildActivity(MainActivity::class.java).setup().destroy() }
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()

        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        // With no active network, starting the activity must show both toasts.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { ShadowToast.showedToast("No Internet Connection") && ShadowToast.showedToast("That didn't work!") }
    }
}
