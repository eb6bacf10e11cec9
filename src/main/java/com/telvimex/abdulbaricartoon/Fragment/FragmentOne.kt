/*
 * Loads every entry of one YouTube playlist from the YouTube Data API, page by page, into a
 * RecyclerView, and lets the user filter it by title from a search action. onCreate sends the
 * first request, and onCreateView builds the list and shows a progress dialog. Each response
 * appends entries to allList, refreshes the adapter and requests the next page with the stored
 * page token until the totals match. Errors either show a network message or retry the same page.
 * Tapping an entry in the full or filtered list opens PlayActivity with the video's id, title and
 * description.
 */
package com.telvimex.abdulbaricartoon.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.telvimex.abdulbaricartoon.Adapter.NewsAdapter
import com.telvimex.abdulbaricartoon.Class.ListItem
import com.telvimex.abdulbaricartoon.PlayActivity
import com.telvimex.abdulbaricartoon.R

import org.example.kotlin.volley.VolleyService
import org.json.JSONException
import org.json.JSONObject

class FragmentOne : Fragment() {

    /**
     * The unfiltered adapter holds this list itself, so appending a page and calling
     * notifyDataSetChanged shows it without a new adapter.
     */
    var allList = ArrayList<ListItem>()
    lateinit var newsRecyclerView : RecyclerView
    // number of skipped (deleted or private) playlist entries
    var skipped = 0
    /**
     * Stays empty until a response carries a token; a response without one leaves the previous
     * token in place.
     */
    var nextPageToken = ""
    /**
     * Kept as the string from pageInfo and parsed with toInt at each check; starting at "1" makes
     * 1 > 0 + 0 true, so a failed first request can still be retried.
     */
    var totalResults = "1"
    // failed requests in a row, retried up to 3 times
    var retries = 0
    /**
     * With maxResults=50 each page holds at most 50 entries; later pages are this base URL plus a
     * pageToken parameter.
     */
    var URL = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet,id&fields=nextPageToken,pageInfo(totalResults),items(snippet(title,thumbnails,description,publishedAt,resourceId(videoId)))&key=YOUR_API_KEY&playlistId=PL38EWkfRMzPFCJVD42hW_m05cglmwhZns&maxResults=50"
    lateinit var progressDialog : ProgressDialog
    lateinit var searchView : SearchView
    
    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Without this, onPrepareOptionsMenu is not called and the search listener is never
        // attached.
        setHasOptionsMenu(true)
        // The first page is requested before onCreateView runs; the listeners use newsRecyclerView
        // and progressDialog, which onCreateView initialises.
        getApiData(URL)
    }

    override fun onPrepareOptionsMenu(menu : Menu) {
        // The menu must hold action_search with a SearchView as its action view, or the cast below
        // throws.
        val menuItem = menu.findItem(R.id.action_search)
        searchView = menuItem.actionView as SearchView
        searchView.queryHint = "Search Cartoons..."

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting is reported as handled and does nothing; filtering happens only in
                // onQueryTextChange.
                return true
            }

            override fun onQueryTextChange(query: String?): Boolean {
                // Each keystroke replaces the adapter with a new filtered copy. An empty query
                // shows allList itself, so later pages appear again once the query is cleared.
                newsRecyclerView.adapter = NewsAdapter(if (query.isNullOrEmpty()) allList else filter(query.toString()),object : NewsAdapter.OnItemClickListener {
                    override fun onItemClick(item : ListItem)
                    {
                        val intent = Intent(context,PlayActivity::class.java)
                        intent.putExtra("video_id",item.id)
                        intent.putExtra("video_title",item.title)
                        intent.putExtra("video_description",item.description)
                        startActivity(intent)
                    }
                })
                return true
            }
        })

    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragmentone, container, false)
        newsRecyclerView = view.findViewById<RecyclerView>(R.id.news_list)
        newsRecyclerView.layoutManager = LinearLayoutManager(context!!)
        newsRecyclerView.adapter = NewsAdapter(allList, object : NewsAdapter.OnItemClickListener {
            override fun onItemClick(item : ListItem)
            {
                val intent = Intent(context,PlayActivity::class.java)
                intent.putExtra("video_id",item.id)
                intent.putExtra("video_title",item.title)
                intent.putExtra("video_description",item.description)
                startActivity(intent)
            }
        })
        progressDialog = ProgressDialog(context)
        progressDialog.setMessage("Loading Videos....")
        progressDialog.setCancelable(false)
        // Not cancelable, so it stays up until the first response, 2 seconds later, or the first
        // error.
        progressDialog.show()

        return view
    }

    fun getApiData(url: String)
    {
        // The listeners call this method again for the next page, so pages are fetched one after
        // another, never in parallel.
        val request = JsonObjectRequest(Request.Method.GET, url, null,
                Response.Listener<JSONObject> { response ->
                    Handler().postDelayed({ progressDialog.dismiss() },2000)
                    retries = 0
                    try {
                        // The last page has no token, so the old one is kept; paging then ends
                        // through the totalResults check.
                        if (response.has("nextPageToken"))
                            nextPageToken = response.getString("nextPageToken")

                        // A missing pageInfo throws JSONException, caught below, so this page adds
                        // nothing and no further page is requested.
                        totalResults = response.getJSONObject("pageInfo").getString("totalResults")
                        // news is a JSONArray of the news
                        val news = response.getJSONArray("items")
                        if(news.length() > 0)
                        {
                            for (i in 0..news.length() - 1)
                            {
                                val itemsObject = news.getJSONObject(i).getJSONObject("snippet")
                                // Playlist entries titled as deleted or private are not shown but
                                // still count in skipped, so the paging total above stays consistent.
                                if (itemsObject.getString("title") != "Deleted video" && itemsObject.getString("title") != "Private video")
                                {
                                    val item = ListItem()
                                    val id = itemsObject.getJSONObject("resourceId").getString("videoId")
                                    val title = itemsObject.getString("title")
                                    val publishedAt = itemsObject.getString("publishedAt")
                                    val description = itemsObject.getString("description")

                                    // A missing medium thumbnail throws and ends the loop; entries
                                    // added earlier from this page stay in allList, but no next
                                    // page is requested.
                                    val imageUrl = itemsObject.getJSONObject("thumbnails").getJSONObject("medium").getString("url")
                                    item.setData(id,title,publishedAt,description,imageUrl)
                                    allList.add(item)
                                }
                                else
                                    skipped += 1

                            }
                        }
                         // Paging stops once fetched plus skipped entries reach totalResults. For
                         // example, with a total of 120 items, 50 loaded and 0 skipped, another
                         // page is requested. Without skipped, those entries would never be counted
                         // and the last page would be fetched again and again.
                         if(totalResults.toInt() > allList.size + skipped )
                        {
                            // Built from the base URL, not from the current url, so the pageToken
                            // parameter is never appended twice.
                            val nextPageURL = URL + "&pageToken=$nextPageToken"
                            getApiData(nextPageURL)
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                  // Runs even after a JSONException, so entries added before the failure are still
                  // shown.
                  newsRecyclerView.adapter!!.notifyDataSetChanged()

                },
                Response.ErrorListener { error ->
                    progressDialog.dismiss()
                    // Without a connection, only a toast is shown and nothing is retried.
                    if (!isNetworkAvailable())
                        Toast.makeText(context!!, "No Internet Connection", Toast.LENGTH_LONG).show()
                    else
                    {
                        // On a failed request with a network available, the same next page is
                        // retried, up to 3 times in a row, so a persistent server error stops.
                        if(totalResults.toInt() > allList.size + skipped && retries++ < 3)
                        {
                            // The same stored token is requested again. The retries++ only runs
                            // when the totals check passes. Failures 1 to 3 see 0, 1 and 2, all
                            // below 3, and retry; failure 4 sees 3 and stops. A failed first page
                            // retries the base URL with an empty pageToken.
                            val nextPageURL = URL + "&pageToken=$nextPageToken"
                            getApiData(nextPageURL)
                        }
                    }

                })

        // The tag lets onDestroy find and cancel this request with cancelAll.
        request.tag = this
        VolleyService.requestQueue.add(request)
    }

    // Requests still pending when the fragment goes are cancelled, so no listener runs after it.
    override fun onDestroy() {
        super.onDestroy()
        VolleyService.requestQueue.cancelAll(this)
    }

    /**
     * Case-insensitive substring match on titles, keeping list order and returning a new list, so
     * allList is untouched. For example, "cat" matches "Funny Cat". An empty allList gives an
     * empty result.
     */
    fun filter(text : String) : ArrayList<ListItem>{

        val allListFilter = ArrayList<ListItem>()

        if(allList.size >0)
        {
            for(i in 0..allList.size-1)
            {
                if(allList[i].title.toLowerCase().contains(text.toLowerCase()))
                    allListFilter.add(allList[i])
            }

            return allListFilter
        }

        return allListFilter
    }

    private fun isNetworkAvailable(): Boolean {
        // activity!! throws if the fragment is no longer attached when an error arrives.
        val connectivityManager = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }
}
