/*
 * Lists linked-member bookings in the family access bottom sheet, each row showing the class name,
 * member name and display time. setData replaces the list and redraws every row, and
 * onBindViewHolder fetches each row with getItem before bindRow fills the text views and wires the
 * tap. A tap passes the host Activity and that row's booking to the bottom sheet's
 * didClickScanAllButton.
 */
package com.albelix.gsClass.familyAccess

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albelix.myfitapplib.R

class FamilyAccessLinkedMemberAdapter (context: Context?, bottomSheet: FamilyAccessBottomSheet) :
        RecyclerView.Adapter<FamilyAccessLinkedMemberAdapter.ViewHolder>() {

        private val context: Activity?
        private val bottomFragment: FamilyAccessBottomSheet?

        var rows: List<LinkedMemberBooking> = ArrayList()

        init {
            // A context that is not an Activity makes this cast throw. The stored Activity is what
            // gets passed along with each tapped booking.
            this.context = context as Activity?
            this.bottomFragment = bottomSheet
        }

        fun setData(rows: List<LinkedMemberBooking>) {
            this.rows = rows
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return try {
                this.rows.size
            } catch (npe: NullPointerException) {
                0
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val itemView: View = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.gs_family_access_linked_member, viewGroup, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            val feed: LinkedMemberBooking? = getItem(i)
            viewHolder.bindRow(feed)
        }

        /**
         * A position outside rows is swallowed and gives null, which bindRow shows as empty text
         * views.
         */
        fun getItem(position: Int): LinkedMemberBooking? {
            var feed: LinkedMemberBooking? = null
            try {
                feed = this.rows[position]
            } catch (e: Exception) {
            }
            return feed
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }


        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
                View.OnClickListener {
            var className : TextView
                var name: TextView
                var time: TextView
            init {
                this.className = itemView.findViewById(R.id.family_access_title)
                this.name = itemView.findViewById(R.id.family_access_member)
                this.time = itemView.findViewById(R.id.family_access_time)
            }

            fun bindRow(feed: LinkedMemberBooking?) {
                try {
                    this.className.text = feed?.className
                }catch(npe:NullPointerException){}
                try {
                    this.name.text = feed?.name
                }catch(npe:NullPointerException){}
                try {
                    this.time.text = feed?.timeToDisplay
                }catch(npe:NullPointerException){}

                // The listener is replaced on every bind, so a recycled holder captures the
                // booking of its current row rather than one it showed earlier.
                itemView.setOnClickListener {
                    // Ignores taps while the holder has no adapter position, such as during a
                    // removal animation.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        bottomFragment?.didClickScanAllButton(context, feed)
                    }

                }
            }

            override fun onClick(v: View) {
            }

        }

    }
