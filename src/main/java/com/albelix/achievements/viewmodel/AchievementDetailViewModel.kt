/*
 * Keeps the state of the badge detail screen in LiveData: a loading flag, the loaded badge and an
 * error flag. An error also stores its text, which getErrorString returns. Call
 * setProviderForExternalProviders before setAchievementId, because setAchievementId picks the
 * member at the moment it is called. Each call to setAchievementId sends one GetAchievementDetails
 * request.
 */
package com.albelix.achievements.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.albelix.achievements.data.BadgeConfig
import com.albelix.achievements.repo.GetAchievementDetails
import com.albelix.api.MFResponseError
import com.albelix.aws.SLApiClient
import com.albelix.config.Config
import com.albelix.modal.AppUser
import com.albelix.myfitapplib.App
import com.albelix.myfitapplib.R

/**
 * Loads one badge of the member (GetAchievementDetails) each time an achievement id is set. The
 * member is the app's user, or the user stored for an external provider when one is given.
 */
class AchievementDetailViewModel : ViewModel() {
    private val loading = MutableLiveData<Boolean>()
    private val badgeInfo = MutableLiveData<BadgeConfig>()
    private val error = MutableLiveData<Boolean>()
    /**
     * Carries only true. The message is read from getErrorString.
     */
    val showError: LiveData<Boolean> = error
    /**
     * fail sets this before it posts the error flag, so an observer that reacts to the flag finds
     * the text already in place.
     */
    private var errorString: String? = null
    private var provider: String? = null

    fun isLoading(): LiveData<Boolean> = loading

    fun getBadgeInfo(): LiveData<BadgeConfig> = badgeInfo

    fun getErrorString(): String? = errorString

    fun setProviderForExternalProviders(provider: String) {
        this.provider = provider
    }

    fun setAchievementId(achievementId: String) {
        // A provider with no stored user falls back to the current user.
        val user = provider?.let { AppUser.getUserByProviderId(it) } ?: Config.getInstance().currentUser
        val userId = user?.memberId
        // With no member, the error is posted and loading is never set to true.
        if (userId == null) {
            fail(App.instance().getString(R.string.achievements_no_user))
            return
        }
        // postValue can be called from any thread, so the callbacks below may post directly.
        loading.postValue(true)
        GetAchievementDetails(userId, achievementId, object : SLApiClient.ResultListener<BadgeConfig?> {
            override fun onSuccessResponse(request: SLApiClient?, results: BadgeConfig?) {
                loading.postValue(false)
                // An empty success body is reported as the generic error.
                if (results == null) {
                    fail(App.instance().getString(R.string.default_unknown_error_message))
                } else {
                    badgeInfo.postValue(results)
                }
            }

            override fun onErrorResponse(request: SLApiClient?, error: MFResponseError) {
                loading.postValue(false)
                fail(error.description)
            }
        }).fire()
    }

    private fun fail(message: String?) {
        errorString = message
        error.postValue(true)
    }
}
