/*
 * Shows one achievement badge: the achievement id and an optional provider come from the launching
 * intent and go to AchievementDetailViewModel, and each badge it publishes is drawn into the
 * layout. setViews has to run before setObservers, because the observer callbacks write the
 * lateinit views. Each badge emission fills the labels, loads the badge bitmap, animates the total
 * progress, builds one row per split-progress entry, and then runs a timed MotionLayout and
 * shimmer sequence. Swipe-to-refresh sends the same id to the view model again.
 */
package com.albelix.achievements.presentation

import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.snackbar.Snackbar
import com.albelix.achievements.data.ProgressBarDetail
import com.albelix.achievements.data.ProgressSplit
import com.albelix.achievements.setBadgeProgress
import com.albelix.achievements.viewmodel.AchievementDetailViewModel
import com.albelix.module.AchievementsModule
import com.albelix.myfitapplib.R
import com.albelix.utils.ActionBarUtils
import com.albelix.utils.BaseActivity
import com.albelix.utils.DateUtils
import com.albelix.utils.MFStyle
import com.albelix.views.MFToolbar
import com.albelix.views.getStatusBarHeight

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AchievementDetailActivity: BaseActivity() {
    // Declare variables
    private lateinit var viewModel: AchievementDetailViewModel
    private lateinit var titleLabel: TextView
    private lateinit var descriptionLabel: TextView
    lateinit var imageView: ImageView
    private lateinit var totalProgressBar: ProgressBar
    private lateinit var totalProgressLabel: TextView

    private lateinit var totalProgressContainer: LinearLayout
    private var achievementId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_achievements_detail_end)

        // The id comes from the "detail_view_article_id" extra; when that extra is absent,
        // getStringExtra returns null, achievementId stays null and no badge is ever requested.
        if(achievementId == null) {
            try{
                achievementId = intent.getStringExtra("detail_view_article_id")
            }catch (exception: NullPointerException) {

            }
        }

        // The provider scopes the view model to this activity, so the same instance and its
        // LiveData survive a configuration change.
        viewModel = ViewModelProvider(this).get(AchievementDetailViewModel::class.java)

        // Set up views and observers
        setViews()
        // This must follow setViews: the observers assign titleLabel and the other lateinit
        // fields, and touching them earlier throws UninitializedPropertyAccessException.
        setObservers()

        // Use intent data if available
        val providerFromIntent = intent.getStringExtra("provider")
        // The provider is passed before setAchievementId, so it is already set on the view model
        // when the id arrives.
        providerFromIntent?.let { viewModel.setProviderForExternalProviders(it) }

        achievementId?.let { viewModel.setAchievementId(it) }


        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)


        // Refreshing resends the same id; the swipe spinner is cleared at once, and the loading
        // state is shown only through the isLoading progress wheel.
        refreshLayout.setOnRefreshListener {

            achievementId?.let { viewModel.setAchievementId(it) }

            refreshLayout.isRefreshing = false // Stop the refresh animation
        }



    }


    /**
     * Reveals the split section, sets its title and builds the rows from data;
     * progressSplit.progressBarDetail only gates the build, and the caller passes that same list
     * as data.
     */
    private fun createProgressSplitUi(progressSplit: ProgressSplit, data: List<ProgressBarDetail>) {
        // LinearLayout container for the "split progress" views
        val container = findViewById<LinearLayout>(R.id.splitProgressContainer)
        container.visibility = View.VISIBLE

        // TextView for the title of the "split progress"
        val splitProgressTitleLabel = findViewById<TextView>(R.id.splitProgressTitleLabel)
        splitProgressTitleLabel.text = progressSplit.title

        // LinearLayout for the list of progress split items
        val splitProgressList = findViewById<LinearLayout>(R.id.splitProgressList)
        val marginInDp = 12
        val scale: Float = resources.displayMetrics.density
        // Converts the 12dp row spacing to pixels; toInt truncates, so density 2.75 gives 33px and
        // density 1.5 gives 18px.
        val marginInPx: Int = (marginInDp * scale).toInt()

        // Only build the rows when the split has progress details
        progressSplit.progressBarDetail?.let { list ->
            getDynamicViewsForProgressSplit(splitProgressList, data, marginInPx)
        }

        splitProgressList.visibility = View.VISIBLE
    }



    /**
     * Builds one horizontal row per detail, with a label on the left and a bar over a
     * right-aligned progress text on the right; mT is the top margin of each row in pixels.
     */
    private fun getDynamicViewsForProgressSplit(
        parentLinearLayout: LinearLayout,
        progressBarDetails: List<ProgressBarDetail>,
        mT: Int
    ) {
        // Clearing first stops rows from piling up when a refresh or a new emission rebuilds the
        // list.
        parentLinearLayout.removeAllViews()
        progressBarDetails.forEach { detail ->
            // Create main horizontal LinearLayout
            val mainLayout = LinearLayout(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0, mT, 0, 0)
                }
                orientation = LinearLayout.HORIZONTAL
            }

            // Create label TextView
            val label = TextView(this).apply {
                // Zero width with weight 2, against weight 1 for the bar column, gives the label
                // two thirds of the row width.
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    2f // Weight
                )
                text = detail.label
                textSize = 16f// Adjust size
            }

            // Create nested vertical LinearLayout
            val nestedLayout = LinearLayout(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f // Weight
                )
                orientation = LinearLayout.VERTICAL
            }

            // Create horizontal ProgressBar
            val progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                progressTintList = ColorStateList.valueOf(MFStyle.getInstance().accentColor)
            }

            // toInt truncates, so 67.9 becomes 67, on the default 0 to 100 scale; a null progress
            // leaves the new bar at 0.
            detail.progress?.let { setProgressBar(progressBar, it.toInt()) }

            // Create progress label TextView
            val progressLabel = TextView(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                text = detail.progressLabel
                textSize = 12f // Adjust size
                textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            }

            // Add ProgressBar and progress label to nestedLayout
            nestedLayout.addView(progressBar)
            nestedLayout.addView(progressLabel)

            // Add label and nestedLayout to mainLayout
            mainLayout.addView(label)
            mainLayout.addView(nestedLayout)

            // Add mainLayout to parentLinearLayout
            parentLinearLayout.addView(mainLayout)
        }
    }



    /**
     * Observers are bound to this activity's lifecycle, so updates stop once it is destroyed.
     */
    private fun setObservers() {
        viewModel.isLoading().observe(this, Observer { isLoading ->
            if (isLoading) showProgressWheel() else hideProgressWheel(false)
        })


        // Only true shows a snackbar; false does nothing, so a snackbar already on screen is not
        // dismissed.
        viewModel.showError.observe(this, Observer { isError ->
            if (isError) showError(viewModel.getErrorString())
        })

        // Every emission runs this whole block again, including the animation coroutine at the
        // end.
        viewModel.getBadgeInfo().observe(this, Observer { badge ->
            this.titleLabel.text = badge.name
            this.descriptionLabel.text = badge.description

            // The date row is only ever made visible here; a later badge without a date leaves the
            // old text showing.
            badge.achievedDate?.let {
                val achievedDateTextView = findViewById<TextView>(R.id.achievedDate)
                achievedDateTextView.visibility = View.VISIBLE
                achievedDateTextView.text = DateUtils.getDateAndTimeToDisplay(it)
            }



            // Loading the badge bitmap runs on the main dispatcher inside lifecycleScope, so
            // it is cancelled when the activity is destroyed. The shimmer starts only when a
            // bitmap is returned.
            lifecycleScope.launch(Dispatchers.Main) {
                badge?.let { badgeConfig ->
                    badgeConfig.setBadgeProgress(this@AchievementDetailActivity.imageView.context)?.let { bitmap ->
                        this@AchievementDetailActivity.imageView.setImageBitmap(bitmap)
                        findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).showShimmer(true)
                        findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).startShimmer()
                    }
                }
            }


            // For example, progress 42.7 animates the total bar to 42 and writes "42%"; without
            // progress the container keeps its layout visibility.
            badge.progress?.let { progress ->
                setProgressBar(totalProgressBar, progress.toInt())
                totalProgressContainer.visibility = View.VISIBLE
                totalProgressLabel.text = "${progress.toInt()}%"
            }

            // A null subtitle leaves whatever text the view already has.
            badge.progressBarSubTitle?.let {
                val progressSubTitleLabel = findViewById<TextView>(R.id.progressBarSubTitle)
                progressSubTitleLabel.text = it
            }

            // The split section is built only when both the split and its detail list are
            // non-null.
            badge.progressSplit?.let {  progressSplitResponse ->
                progressSplitResponse.progressBarDetail?.let{
                    createProgressSplitUi(progressSplitResponse, it)
                }
            }


            // Sequence: after 1.4s the layout moves to its end state and the shimmer stops; 0.4s
            // later, if the upMotion transition is still enabled, the shimmer plays once more for
            // 1.4s and upMotion is disabled. Because lifecycleScope owns this coroutine, it is
            // cancelled if the activity is destroyed mid-sequence.
            lifecycleScope.launch {
                delay(1400)
                findViewById<MotionLayout>(R.id.constraintLayout).transitionToEnd()
                findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).stopShimmer()
                findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).hideShimmer()
                delay(400)
                val isEnabled = (findViewById<MotionLayout>(R.id.constraintLayout).getTransition(R.id.upMotion)).isEnabled
                if (isEnabled) {

                    findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).showShimmer(true)
                    findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).startShimmer()
                    delay(1400)
                    findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).stopShimmer()
                    findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).hideShimmer()
                    // No shown code enables upMotion again, so later badge emissions in this
                    // activity skip the second shimmer pass.
                    findViewById<MotionLayout>(R.id.constraintLayout)
                        .enableTransition(R.id.upMotion, false)
                }

            }

        })
    }

    /**
     * Makes the support action bar transparent (ColorDrawable(0) is fully transparent) and gives
     * it no title. It also adds the status bar height as the top margin of the toolbar's parent,
     * so the toolbar sits below the status bar.
     */
    private fun setUpActionBar() {
        ActionBarUtils.setActionBar(this,true)
        val toolbarParent = findViewById<LinearLayout>(R.id.toolbarParent)
        this.updateActionBar()
        this.supportActionBar?.setBackgroundDrawable(ColorDrawable(0))

        this.supportActionBar?.title = ""

        val params = toolbarParent.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = getStatusBarHeight(this)

        toolbarParent.layoutParams = params
    }

    /**
     * The home button is tinted gray again on every resume, not just once in onCreate.
     */
    override fun onResume() {
        super.onResume()
        ActionBarUtils.setHomeButtonDrawable(this, Color.GRAY, this.supportActionBar, findViewById<MFToolbar>(R.id.toolbar))
    }

    // Setup views and their initial states
    private fun setViews() {
        setUpActionBar()
        titleLabel = findViewById(R.id.title)
        descriptionLabel = findViewById(R.id.subTitle)
        imageView = findViewById(R.id.imageView)
        totalProgressBar = findViewById(R.id.progressBar)
        totalProgressBar.progressTintList = ColorStateList.valueOf(MFStyle.getInstance().accentColor)
        totalProgressLabel = findViewById(R.id.progressLabel)
        totalProgressContainer = findViewById(R.id.progressContainer)
    }

    private fun setProgressBar(view: ProgressBar, progress: Int) {
        // ObjectAnimator calls setProgress, animating from the bar's current value to the target
        // over 1000 ms, so a refresh animates from the old value.
        val progressBarAnimator = ObjectAnimator.ofInt(view, "progress", progress)
        progressBarAnimator.duration = 1000
        progressBarAnimator.start()
    }

    /**
     * Casts the base activity's module; if getModule returns any other type, the cast throws
     * ClassCastException.
     */
    private fun getAchievementModule(): AchievementsModule {
        return getModule() as AchievementsModule
    }
    private fun showError(errorMsg: String?){
        // The wheel is hidden first so it does not keep spinning behind the error; a null message
        // falls back to the default unknown-error string.
        hideProgressWheel(false)
        Snackbar.make(findViewById(android.R.id.content), errorMsg ?: getString(R.string.default_unknown_error_message), Snackbar.LENGTH_LONG).show()
    }
}
