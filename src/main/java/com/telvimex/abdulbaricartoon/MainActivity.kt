/*
 * Main screen: sets up the shared Volley queue and image loader, then shows a two-page pager,
 * FragmentOne first and FragmentTwo second, with menu_main as its options menu.
 */
package com.telvimex.abdulbaricartoon

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.Menu

import com.telvimex.abdulbaricartoon.Fragment.FragmentOne
import com.telvimex.abdulbaricartoon.Fragment.FragmentTwo

import org.example.kotlin.volley.VolleyService

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so anything built from the layout finds requestQueue and
        // imageLoader already set; each new activity replaces the previous queue.
        VolleyService.initialize(this)
        setContentView(R.layout.activity_main)
        findViewById<ViewPager>(R.id.pager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position : Int) : Fragment = if (position == 0) FragmentOne() else FragmentTwo()
            override fun getCount() = 2
        }
    }

    override fun onCreateOptionsMenu(menu : Menu) : Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }
}
