package com.telvimex.abdulbaricartoon

import android.app.ProgressDialog
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telvimex.abdulbaricartoon.Adapter.NewsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val list = activity.findViewById<RecyclerView>(R.id.news_list)

    fun titles() = (list.adapter as NewsAdapter).items.map { it.title }

    fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!what()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(dialog.isShowing)

        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Abdul Bari and the Lion", row.findViewById<TextView>(R.id.title).text)
        assertEquals("2018-03-02", row.findViewById<TextView>(R.id.date).text)
        waitFor { row.findViewById<ImageView>(R.id.image).drawable != null }
    }

    @Test
    fun textPage() {
        val text = activity.findViewById<TextView>(R.id.textView3)
        waitFor { text.text.toString() == "New cartoons every Friday." }
    }
}
