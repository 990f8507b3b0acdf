/*
 * Requests one badge configuration of a user with a GET on a path built from the user id and badge
 * config id. A successful JSON body is parsed with Gson into BadgeConfig and passed to the
 * listener. A parse failure is printed and still reported through onSuccessResponse with a null
 * model, so listeners must handle null.
 */
package com.albelix.achievements.repo

import com.google.gson.Gson
import com.albelix.achievements.data.BadgeConfig
import com.albelix.api.MFResponseError
import com.albelix.aws.SLApiClient

import org.json.JSONObject

class GetAchievementDetails(val userId: String, val badgeConfigId: String, val listener: SLApiClient.ResultListener<BadgeConfig?>?) : SLApiClient(listener) {

    private val uid = userId
    private val badgeId = badgeConfigId

    override fun getPath(): String {
        // The path uses the constructor property badgeConfigId.
        return "user/$uid/badgeConfig/$badgeConfigId"
    }

    override fun willSendRequest() {
        super.willSendRequest()
        httpMethodName = "GET"
        addHeader("Content-Type", "application/json")
    }

    override fun handleSuccessResponse(response: JSONObject?) {
        super.handleSuccessResponse(response)
        val modelObj: BadgeConfig? = try {
            Gson().fromJson(response.toString(), BadgeConfig::class.java)
        } catch (e: Exception) {
            println("${e}")
            null
        }
        listener?.onSuccessResponse(this, modelObj)
    }

    /**
     * With no listener the error is dropped.
     */
    override fun handleErrorResponse(error: MFResponseError) {
        listener?.let {
            val msg = if (!error.hasErrorTitle()) error.title else null
            val info = if (!error.hasErrorDescription()) error.description else null
            it.onErrorResponse(this, error)
        }
    }
}
