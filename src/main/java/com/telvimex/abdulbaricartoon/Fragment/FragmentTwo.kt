/*
 * Fetches one JSON object with a GET request and shows a value from it as text in textView3, or a
 * short toast on failure. onCreateView inflates the layout, builds the request and adds it to the
 * shared VolleyService queue, tagged with the fragment. onDestroy cancels it by that tag.
 */
package com.telvimex.abdulbaricartoon.Fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.telvimex.abdulbaricartoon.R

import org.example.kotlin.volley.VolleyService
import org.json.JSONObject

class FragmentTwo : Fragment() {
    lateinit var textView3 : TextView
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragmenttwo, container, false)
        textView3 = view.findViewById(R.id.textView3)
        val url = "https://script.googleusercontent.com/macros/echo?user_content_key=YOUR_USER_CONTENT_KEY&lib=YOUR_LIBRARY_ID"
                val request = JsonObjectRequest(Request.Method.GET, url, null, Response.Listener<JSONObject>
                {  response ->
                    textView3.text = response["" ].toString()

                },  Response.ErrorListener { error ->
                    Toast.makeText(context!!, "That didn't work!", Toast.LENGTH_SHORT).show()
                })

        // Cancelling by this tag in onDestroy keeps the listeners, which use textView3 and
        // context!!, from running after the fragment is gone.
        request.tag = this
        VolleyService.requestQueue.add(request)
        // Called on the same shared queue that FragmentOne adds its requests to, right after this
        // request is queued.
        VolleyService.requestQueue.start()


        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        VolleyService.requestQueue.cancelAll(this)
    }
}
