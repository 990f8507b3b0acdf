/*
 * Shows linked members in a bottom sheet, one row each with an initials badge, the member's name
 * and a selected mark. setData swaps in a new list and redraws it, and each row is bound from
 * getItem, which returns null for an out-of-range position. A tap sends the row's adapter position
 * to the listener given to setOnItemClickListener. Rows whose linked bookings are blocked are
 * dimmed and made unclickable.
 */
package com.albelix.gsClass

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.albelix.gsClass.modal.GSLinkedMember
import com.albelix.myfitapplib.R
import com.albelix.utils.Utils

class GSSwitchProfileAdapter(context: Context?, bottomSheet:GSSwitchProfileBottomSheet) :
    RecyclerView.Adapter<GSSwitchProfileAdapter.ViewHolder>() {

        private val context: Activity?
        private val bottomFragment: GSSwitchProfileBottomSheet?

        var rows: List<GSLinkedMember> = ArrayList()
        /**
         * Null until setOnItemClickListener is called, so taps made before then are dropped by the
         * safe call in the holder.
         */
        private var listener: OnItemClickListener? = null

        init {
            // A context that is not an Activity makes this cast throw a ClassCastException, while
            // null passes through.
            this.context = context as Activity?
            this.bottomFragment = bottomSheet
        }

        interface OnItemClickListener {
            fun onItemClick(position: Int)
        }

        fun setOnItemClickListener(listener: OnItemClickListener) {
            this.listener = listener
        }

        fun setData(rows: List<GSLinkedMember>) {
            this.rows = rows
            // Every visible row is rebound with no per-item diff, so the whole list redraws even
            // when one member changes.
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
                .inflate(R.layout.gs_book_for_other_item, viewGroup, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            val feed: GSLinkedMember? = getItem(i)
            // Both branches are needed because holders are recycled and setOnClickListener in the
            // holder's init already made the view clickable. Without the else, a holder reused
            // from a blocked row would stay untappable.
            if(feed?.isBlockLinkedBookings == true){
                viewHolder.itemView.isClickable = false
                viewHolder.itemView.isFocusable = false
            }else{
                viewHolder.itemView.isClickable = true
                viewHolder.itemView.isFocusable = true
            }
            viewHolder.bindRow(feed)
        }

        /**
         * Returns null instead of throwing for a position outside rows, and bindRow handles a null
         * row through safe calls.
         */
        fun getItem(position: Int): GSLinkedMember? {
            var feed: GSLinkedMember? = null
            try {
                feed = this.rows[position]
            } catch (e: Exception) {
            }
            return feed
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        fun onItemClick(position: Int) {
        }


        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
                View.OnClickListener {
            var name : TextView
                var iconText: TextView

                var roundedBackground: GradientDrawable
                var iconSelected :ImageView
                private val defaultNameColors: ColorStateList
            init {
                iconText = itemView.findViewById(R.id.iconTextView)

                this.name = itemView.findViewById(R.id.member_name)
                defaultNameColors = this.name.textColors
                iconSelected = itemView.findViewById(R.id.iconSelected)
                 // mutate() gives this row its own drawable state, so the colors set below do not
                 // recolor other views that share the same background resource.
                 roundedBackground = iconText.background.mutate() as GradientDrawable
                // adapterPosition is read when the tap happens, so the listener gets the row's
                // current position rather than the one it was bound at.
                itemView.setOnClickListener { listener?.onItemClick(adapterPosition) }
            }

            fun bindRow(feed: GSLinkedMember?) {
                try {
                    iconText.text = Utils.getInitials(feed?.name)

                    // The badge color is recomputed from the member id on every bind. This also
                    // clears a dim color left over from a blocked row this holder showed before.
                    val color = Utils.getColorForMember(feed?.memberId)
                    roundedBackground.setColor(color)
                    iconText.background = roundedBackground
                } catch (npe: NullPointerException) {
                }
                try {
                    this.name.text = feed?.name
                } catch (e: NullPointerException) {
                }
                // The check mark shows only when isActive is true. A null row or a false flag
                // hides it with GONE, so it takes no space in the layout.
                if(feed?.isActive == true){
                    iconSelected.visibility = View.VISIBLE
                }else{
                    iconSelected.visibility = View.GONE
                }
                // Members whose linked bookings are blocked are shown dimmed
                if(feed?.isBlockLinkedBookings == true){
                    // 76 of 255 alpha is about 30% opacity black. The text color is restored for
                    // unblocked members, so a recycled holder does not keep the dim color.
                    val lowOpacityColor = ColorUtils.setAlphaComponent(Color.BLACK, 76)
                    this.name.setTextColor(lowOpacityColor)
                    roundedBackground.setColor(lowOpacityColor)
                    iconText.background = roundedBackground
                }else{
                    this.name.setTextColor(defaultNameColors)
                }
            }

            override fun onClick(v: View) {
                bottomFragment?.clickedOnItem()
            }

        }

    }
