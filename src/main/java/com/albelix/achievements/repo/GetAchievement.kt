/*
 * Requests a user's badge configuration list with a GET on a path built from the user id. A
 * successful JSON body is parsed with Gson into Achievements and passed to the listener. A parse
 * failure is printed and still reported through onSuccessResponse with a null model, so listeners
 * must handle null.
 */
package com.albelix.achievements.repo

import com.google.gson.Gson
import com.albelix.achievements.data.Achievements
import com.albelix.api.MFResponseError
import com.albelix.aws.SLApiClient

import org.json.JSONObject

class GetAchievement(val userId: String, val listener: SLApiClient.ResultListener<Achievements?>?) : SLApiClient(listener) {

    private val uid = userId

    override fun getPath(): String {
        return "user/$uid/badgeConfig"
    }

    override fun willSendRequest() {
        super.willSendRequest()
        httpMethodName = "GET"
        addHeader("Content-Type", "application/json")
    }

    /**
     * The response is turned back into a string before Gson parses it.
     */
    override fun handleSuccessResponse(response: JSONObject?) {
        super.handleSuccessResponse(response)
        val modelObj: Achievements? = try {
            Gson().fromJson(response.toString(), Achievements::class.java)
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
