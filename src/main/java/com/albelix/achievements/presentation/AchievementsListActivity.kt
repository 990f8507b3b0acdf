/*
 * Shows the member's badges grouped by category and opens a badge's detail screen when it is
 * tapped. The member is the user stored for the module's provider, or else the app's current user.
 * onCreate sets up the list and the pull-to-refresh, then loadBadges fetches the achievements with
 * GetAchievement. A successful result is flattened by listItems into header and badge rows for the
 * adapter, and a failure is shown in a Snackbar.
 */
package com.albelix.achievements.presentation

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.albelix.achievements.data.AchievementListItem
import com.albelix.achievements.data.Achievements
import com.albelix.achievements.data.BadgeConfig
import com.albelix.achievements.presentation.adaptor.AchievementCategoryAdapter
import com.albelix.achievements.presentation.adaptor.OnBadgeItemClickListener
import com.albelix.achievements.repo.GetAchievement
import com.albelix.api.MFResponseError
import com.albelix.aws.SLApiClient
import com.albelix.config.Config
import com.albelix.modal.AppUser
import com.albelix.module.Module
import com.albelix.myfitapplib.R
import com.albelix.utils.ActionBarUtils
import com.albelix.utils.BaseActivity

/**
 * The achievements module's screen: the member's badges by category (GetAchievement). Tapping a
 * badge opens its AchievementDetailActivity.
 */
class AchievementsListActivity : BaseActivity(), OnBadgeItemClickListener {
    /**
     * Created in onCreate with an empty list; loadBadges replaces its rows through setCategories.
     */
    private lateinit var adapter: AchievementCategoryAdapter
    /**
     * loadBadges turns its spinner on before a request, and every outcome turns it off.
     */
    private lateinit var refreshLayout: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_achievements_list)
        getModule()?.let { title = it.name }
        ActionBarUtils.setActionBar(this, true)
        updateActionBar()

        val recyclerView = findViewById<RecyclerView>(R.id.achievementsRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The activity is both the adapter's context and its badge click listener.
        adapter = AchievementCategoryAdapter(this, ArrayList(), this)
        recyclerView.adapter = adapter

        refreshLayout = findViewById(R.id.achievementsRefresh)
        // A pull reloads the whole list, and onCreate makes the first load the same way.
        refreshLayout.setOnRefreshListener { loadBadges() }
        loadBadges()
    }

    private fun providerId(): String? = getModule()?.providerIdAsString

    private fun loadBadges() {
        // A provider with a stored user takes that user, and any other case falls back to the
        // current user.
        val user = providerId()?.let { AppUser.getUserByProviderId(it) } ?: Config.getInstance().currentUser
        val userId = user?.memberId
        // Without a member id no request is sent, the spinner is stopped and a message is shown.
        if (userId == null) {
            refreshLayout.isRefreshing = false
            showError(getString(R.string.achievements_no_user))
            return
        }
        refreshLayout.isRefreshing = true
        GetAchievement(userId, object : SLApiClient.ResultListener<Achievements?> {
            override fun onSuccessResponse(request: SLApiClient?, results: Achievements?) {
                // Each callback moves onto the UI thread before it touches the spinner or the
                // adapter.
                runOnUiThread {
                    refreshLayout.isRefreshing = false
                    // A successful call with no body counts as an error, and the current rows stay
                    // as they were.
                    if (results == null) {
                        showError(getString(R.string.default_unknown_error_message))
                    } else {
                        adapter.setCategories(listItems(results))
                    }
                }
            }

            override fun onErrorResponse(request: SLApiClient?, error: MFResponseError) {
                runOnUiThread {
                    refreshLayout.isRefreshing = false
                    showError(error.description)
                }
            }
        }).fire()
    }

    /**
     * A header row per category followed by its badges. With no badge at all the list is the
     * single row the adapter shows as its empty view.
     */
    private fun listItems(achievements: Achievements): List<AchievementListItem> {
        // For example, category A with two badges and category B with none give three rows: A's
        // header, carrying the count 2, then A's two badges. B gets no header.
        val items = ArrayList<AchievementListItem>()
        achievements.categories?.forEach { category ->
            val badges = category.badgeConfigs.orEmpty()
            if (badges.isNotEmpty()) {
                items.add(AchievementListItem(category.title, true, null, badges.size))
                badges.forEach { items.add(AchievementListItem(category.title, false, it)) }
            }
        }
        if (items.isEmpty()) {
            items.add(AchievementListItem(null, false, null))
        }
        return items
    }

    override fun onBadgeItemClick(badge: BadgeConfig) {
        val intent = Intent(this, AchievementDetailActivity::class.java)
        // The detail screen gets the badge id and the provider this list used to choose its
        // member.
        intent.putExtra("detail_view_article_id", badge.id)
        providerId()?.let { intent.putExtra("provider", it) }
        // Passes on the module parcel this screen was started with.
        intent.putExtra(Module.PARCEL_KEY, getIntent().getParcelableExtra<android.os.Parcelable>(Module.PARCEL_KEY))
        startActivity(intent)
    }

    private fun showError(message: String?) {
        // A null message, such as an error without a description, falls back to the generic error
        // text.
        Snackbar.make(findViewById(android.R.id.content), message ?: getString(R.string.default_unknown_error_message), Snackbar.LENGTH_LONG).show()
    }
}
