/*
 * Player screen: fills the title and description from the video_title and video_description extras
 * and loads the YouTube embed page for the video_id extra into the WebView.
 */
package com.telvimex.abdulbaricartoon

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.widget.TextView

class PlayActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)
        findViewById<TextView>(R.id.video_title).text = intent.getStringExtra("video_title")
        findViewById<TextView>(R.id.video_description).text = intent.getStringExtra("video_description")
        val webView = findViewById<WebView>(R.id.webView)
        // Turned on before loadUrl so it applies to the page being loaded.
        webView.settings.javaScriptEnabled = true
        webView.loadUrl("https://www.youtube.com/embed/" + intent.getStringExtra("video_id"))
    }
}
