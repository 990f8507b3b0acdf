/*
 * Shows a flat list of AchievementListItem entries as category headers, badge rows, or a single
 * empty placeholder. getItemViewType picks a type for each position, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder hands the item to the holder's bind. Badge rows slide
 * in the first time a higher position is bound, tracked through lastPosition. setCategories
 * replaces the data and scrolls to the top, which needs onAttachedToRecyclerView to have run
 * first. Each badge bind starts a main-thread coroutine that builds the badge image, and the next
 * bind of that holder cancels it.
 */
package com.albelix.achievements.presentation.adaptor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.albelix.achievements.data.AchievementListItem
import com.albelix.achievements.data.BadgeConfig
import com.albelix.achievements.setBadgeProgress
import com.albelix.myfitapplib.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AchievementCategoryAdapter(
    private val context: Context,
    private var achievementListItems: List<AchievementListItem>,
    private val childBadgeClickListener: OnBadgeItemClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in onAttachedToRecyclerView; setCategories reads it, so passing a non-empty list before
     * the adapter is attached throws an uninitialized-property exception.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate, and setCategories
     * does not reset it.
     */
    private var lastPosition = -1

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        private const val TYPE_CATEGORY = 0
        private const val TYPE_CHILD = 1
        private const val TYPE_EMPTY = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_EMPTY) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.achievements_list_empty, parent, false)
            EmptyViewHolder(view)
        } else if (viewType == TYPE_CATEGORY) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.achievements_category_header_item, parent, false)
            CategoryViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.achievements_item, parent, false)
            ChildViewHolder(view)
        }
    }

    /**
     * The bind is chosen by holder class, and the item at position is read even for the empty
     * holder; only badge rows are animated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val category = achievementListItems[position]
        if (holder is CategoryViewHolder) {
            holder.bind(category.category)
        } else if (holder is ChildViewHolder) {
            holder.bind(category.badgeInfo)
            setAnimation(holder.parent, position)
        } else {
            (holder as EmptyViewHolder).bind()
        }
    }

    /**
     * Example: binding positions 0, 1 and 2 animates each and leaves lastPosition at 2; binding 1
     * again after scrolling back does not animate, because 1 > 2 is false.
     */
    private fun setAnimation(viewToAnimate: View, position: Int) {
        if (position > lastPosition) {
            val animation: Animation =
                AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
            viewToAnimate.startAnimation(animation)
            lastPosition = position
        }
    }

    override fun getItemCount(): Int {
        return achievementListItems.size
    }

    /**
     * A list of exactly one item always shows the empty placeholder, whatever its isHeader flag;
     * an empty list has no positions, so this is never called.
     */
    override fun getItemViewType(position: Int): Int {
        if (achievementListItems.size == 1) {
            return TYPE_EMPTY
        }
        return if (achievementListItems[position].isHeader) TYPE_CATEGORY else TYPE_CHILD
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Redraws every row with notifyDataSetChanged, then smooth-scrolls to the top; an empty list
     * skips the scroll.
     */
    fun setCategories(categories: List<AchievementListItem>) {
        this.achievementListItems = categories
        notifyDataSetChanged()
        if (categories.isNotEmpty()) {
            recyclerView.smoothScrollToPosition(0)
        }
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)

        fun bind(categoryHeader: String?) {
            titleTextView.text = categoryHeader
        }
    }


    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            //nothing here
        }
    }

    /**
     * parent is the view setAnimation slides in, and touchView takes the row's clicks.
     */
    inner class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTextView: TextView = itemView.findViewById(R.id.title)
        private val subTitleTextView: TextView = itemView.findViewById(R.id.subTitle)
        private val imageView: ImageView = itemView.findViewById(R.id.imageView)
        val touchView : View = itemView.findViewById(R.id.achievementTouchView)
        val parent: View = itemView.findViewById(R.id.parent)
        /**
         * Coroutine from the latest bind, kept so the next bind can cancel it.
         */
        private var loadJob: Job? = null

        fun bind(child: BadgeConfig?) {
            // Cancelling and clearing first keeps a recycled row from showing the previous badge's
            // bitmap while the new one loads.
            loadJob?.cancel()
            imageView.setImageBitmap(null)

            // The listener is replaced on every bind; for a null badge a click does nothing.
            touchView.setOnClickListener {
                child?.let {
                    childBadgeClickListener.onBadgeItemClick(it)
                }

            }
            // With a null badge, the title and subtitle keep the text left from the view's earlier
            // use.
            if (child != null) {
                titleTextView.text = child.name
                subTitleTextView.text = child.description
            }

            // A new main-thread coroutine is started on every bind, and the bitmap is set on this
            // holder's imageView when it arrives, unless the holder has since been rebound.
            loadJob = CoroutineScope(Dispatchers.Main).launch {
                if (child == null) {
                    return@launch
                }
                val context = imageView.context
                val badgeView = child.setBadgeProgress(context)
                if (!isActive) {
                    return@launch
                }
                // A null result leaves the image cleared.
                badgeView?.let {
                    imageView.setImageBitmap(it)
                }

            }
        }
    }
}
