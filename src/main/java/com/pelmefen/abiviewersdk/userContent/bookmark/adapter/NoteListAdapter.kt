/*
 * Shows a fixed list of notes in a RecyclerView, one row per NoteItem, with the note's text placed
 * in the row's TextView. The list given to the constructor is read directly for the count, the
 * binding and the ids, so changes to it need the adapter to be notified.
 */
package com.pelmefen.abiviewersdk.userContent.bookmark.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelmefen.abiviewersdk.databinding.UscoFragmentNoteListItemBinding

class NoteListAdapter(private val mData: List<NoteItem>) : RecyclerView.Adapter<NoteListAdapter.ViewHolder>(){
    /**
     * Stable ids let RecyclerView keep each row matched to its note across data-set changes, using
     * the ids from getItemId.
     */
    init{
        setHasStableIds(true)
    }

    /** View holder */
    class ViewHolder(binding: UscoFragmentNoteListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var noteContentTextView: TextView? = null

        init {
            noteContentTextView = binding.textView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = UscoFragmentNoteListItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false);

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.noteContentTextView?.text = mData[position].text
    }

    override fun getItemCount(): Int = mData.size

    /**
     * The row id is the hash code of the item's id widened to Long, so two items with equal ids
     * get the same row id.
     */
    override fun getItemId(position: Int): Long {
        return mData[position].id.hashCode().toLong()
    }
}
