/*
 * Shows a list of ListItem entries as rows inflated from list_item. onCreateViewHolder builds a
 * row and ViewHolder looks up its image, title and date views once. onBindViewHolder fills those
 * views from items by position and loads the picture through the shared VolleyService.imageLoader,
 * so VolleyService.initialize must have run first. A tap on a row passes that row's item to
 * listener.
 */
package com.telvimex.abdulbaricartoon.Adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.android.volley.toolbox.NetworkImageView
import com.telvimex.abdulbaricartoon.Class.ListItem
import com.telvimex.abdulbaricartoon.R

import org.example.kotlin.volley.VolleyService

class NewsAdapter(val items: ArrayList<ListItem>, val listener: OnItemClickListener) : RecyclerView.Adapter<NewsAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(item: ListItem)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<NetworkImageView>(R.id.image)
        val title = view.findViewById<TextView>(R.id.title)
        val date = view.findViewById<TextView>(R.id.date)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.image.setImageUrl(item.imageUrl, VolleyService.imageLoader)
        holder.title.text = item.title
        holder.date.text = item.publishedAt
        // Set again on every bind, so a recycled row reports the item it shows now, not one it
        // showed earlier.
        holder.itemView.setOnClickListener { listener.onItemClick(item) }
    }

    override fun getItemCount() = items.size
}
