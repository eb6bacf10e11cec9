/*
 * Process-wide holder for the Volley request queue and the image loader built on it; both stay
 * unset until initialize runs, reading either earlier throws, and each call replaces both.
 */
package org.example.kotlin.volley

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache

import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.Volley

object VolleyService {
    lateinit var requestQueue : RequestQueue
    lateinit var imageLoader : ImageLoader
    private val schemeAndHost = Regex("^\\w+://[^/]+")

    // When set, the system property api.base replaces each request's scheme and host.
    fun initialize(context : Context)
    {
        val stack = HurlStack(HurlStack.UrlRewriter { url ->
            val base = System.getProperty("api.base")
            if (base == null) url else url.replaceFirst(schemeAndHost, base)
        })
        requestQueue = Volley.newRequestQueue(context.applicationContext, stack)
        // Without a sizeOf override the limit counts bitmaps: at most 20 are kept, least recently
        // used dropped first.
        val cache = LruCache<String, Bitmap>(20)
        imageLoader = ImageLoader(requestQueue, object : ImageLoader.ImageCache {
            override fun getBitmap(url : String) : Bitmap? = cache.get(url)
            override fun putBitmap(url : String, bitmap : Bitmap) { cache.put(url, bitmap) }
        })
    }
}
