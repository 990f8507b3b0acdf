/*
 * Shows one in-app message as a popup over a blurred snapshot of the previous screen, building its
 * content at runtime from a JSON array of message parts. onCreate reads the message and its
 * display type from the intent, paints the background, picks a renderer in populateData and then
 * logs a viewed event. A CUSTOM_ACTION launch first fires a deep-action request, then renders the
 * parts the response returns or a generated failure card. Small factory methods build each part's
 * view and its LinearLayout params; taps go through clickOnMessageAction to a deep link, the
 * dialer, a web view, email, an image preview or a new custom-action popup. Outcomes are logged
 * through eventLogger, tagged with the message's ids.
 */
package com.albelix.inappMessage

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.webkit.URLUtil
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.albelix.api.MFResponseError
import com.albelix.aws.SLApiClient
import com.albelix.deepAction.DeepActionRequest
import com.albelix.extend.MFRobotoTextView
import com.albelix.gsActivity.utils.GSSingleton
import com.albelix.module.Module
import com.albelix.module.WebModule
import com.albelix.myfitapplib.ActivityWebView
import com.albelix.myfitapplib.App
import com.albelix.myfitapplib.R
import com.albelix.personalComm.ImagePreviewActivity
import com.albelix.personalComm.PCMessage
import com.albelix.utils.BaseActivity
import com.albelix.utils.BlurBuilder
import com.albelix.utils.KinesisEventLog
import com.albelix.utils.Utils
import com.albelix.views.px
import com.albelix.views.setTextAlign

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.parceler.Parcels

/**
 * Popup activity that renders a PCMessage's parts into a card; it keeps the parsed intent data and
 * the container views as fields so the populate methods and the request callbacks can rebuild the
 * content.
 */
class InAppMessageActivity : BaseActivity() {

    /**
     * Vertical container that each populate method clears and then fills with part views in array
     * order.
     */
    private var contentArea: LinearLayout? = null
    /**
     * Card behind the parts; a "General" part recolours it, the badge factory removes its outline,
     * and populateBanner makes it transparent.
     */
    private var messageCardView: CardView? = null
    private var messageBorder: RelativeLayout? = null
    private var imgView: ImageView? = null
    private var closeBtn: ImageButton? = null
    /**
     * Message unwrapped from the intent; its id and campaign fields go into the logged events, and
     * sendMessageEvent does nothing while it is null.
     */
    private var message: PCMessage? = null
    /**
     * Chooses the renderer in populateData; it is null when the intent carries no type string,
     * which routes to the unsupported-content text, and callCustomAction switches it to
     * IN_APP_CUSTOM once a response arrives.
     */
    private var messageType: InAppEventType? = InAppEventType.IN_APP_UNKNOWN
    /**
     * Action name sent as the "action" body param of the deep-action request; openCustomAction
     * fills it from a part's "action" field.
     */
    private var action: String? = null
    /**
     * Parsed only for CUSTOM_ACTION launches and forwarded unchanged as the "params" body param.
     */
    private var parameters: JSONObject? = null
    /**
     * Parsed only for CUSTOM_ACTION launches and forwarded as the "messageTemplates" body param.
     */
    private var templates: JSONObject? = null

    /**
     * Spacing in raw pixels used as the top margin between parts; only buttonView converts it with
     * px, for its bottom margin.
     */
    private var margin = 25
    /**
     * Raw-pixel inset for the sides of text views, the bottom of the last text view and the top of
     * a status icon that starts a group.
     */
    private var outerMargin = 64


    /**
     * Extra keys that openCustomAction writes and onCreate reads, so the two must stay in step;
     * kInAppAlertKey is the campaignType value logged with message events.
     */
    companion object {
        const val IN_APP_MESSAGE_TYPE_PARCEL_KEY = "IN_APP_MESSAGE_TYPE_PARCEL_KEY"
        const val IN_APP_PARAMS_PARCEL_KEY = "IN_APP_PARAMS_PARCEL_KEY"
        const val IN_APP_ACTION_PARCEL_KEY = "IN_APP_ACTION_PARCEL_KEY"
        const val IN_APP_TEMPLATES_PARCEL_KEY = "IN_APP_TEMPLATES_PARCEL_KEY"
        const val kInAppAlertKey = "IN_APP_ALERT"
    }
    /**
     * The order matters: views are looked up before drawBg and populateData write into them, and
     * the viewed event is sent only after the content is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ian_app_message)

        // Same extra key that openCustomAction uses when it relaunches this activity.
        message = Parcels.unwrap(intent.getParcelableExtra("PCMessage_PARCEL_KEY"))
        val messageTypeString = intent.extras?.getString(IN_APP_MESSAGE_TYPE_PARCEL_KEY)
        action = intent.extras?.getString(IN_APP_ACTION_PARCEL_KEY)
        // The string must be the exact name of an InAppEventType constant, as openCustomAction
        // writes it with .name; valueOf accepts no other spelling.
        messageType = if (messageTypeString == null)null else InAppEventType.valueOf(messageTypeString)
        // A parse error is printed and leaves parameters or templates null, and the request then
        // sends them as they are; openCustomAction always writes "{}" for missing objects so that
        // parsing succeeds.
        try {
            if(messageType == InAppEventType.CUSTOM_ACTION){
                parameters = JSONObject(intent.getStringExtra(IN_APP_PARAMS_PARCEL_KEY))
                templates = JSONObject(intent.getStringExtra(IN_APP_TEMPLATES_PARCEL_KEY))
            }
        }catch (e: JSONException){
            e.printStackTrace()
        }
        contentArea = findViewById(R.id.mf_message_list_item_contentArea)
        messageBorder = findViewById(R.id.message_border)
        messageCardView = findViewById(R.id.mf_message_list_item_cardView)
        imgView = findViewById(R.id.blurImage)

        // Closing logs PC_MESSAGE_DISMISSED before finishing, so a dismiss is recorded even when
        // the message was never acted on.
        closeBtn = findViewById(R.id.inapp_msg_close_button)
        closeBtn?.setOnClickListener {
            sendMessageEvent(KinesisEventLog.ServerLogEventType.PC_MESSAGE_DISMISSED)
            finish()
        }

        // Runs before populateData so the blurred backdrop is in place when the card content
        // appears.
        drawBg()

        populateData()

        sendMessageEvent(KinesisEventLog.ServerLogEventType.PC_MESSAGE_VIEWED)
    }
    /**
     * Copies the previous activity's content view into an ARGB_8888 bitmap of the same size, draws
     * the view into it, and shows a blurred copy in blurImage as the popup backdrop.
     */
    private fun drawBg(){
        val view = App.instance().prevActivity().window.decorView.rootView.findViewById<View>(android.R.id.content)
        // The bitmap takes the view's current width and height, so the previous screen must
        // already be laid out.
        val bitmap = view?.let { Bitmap.createBitmap(it.width, view.height, Bitmap.Config.ARGB_8888) }
        val canvas = bitmap?.let { Canvas(it) }
        if (canvas!=null)view?.draw(canvas)
        imgView?.setImageBitmap(BlurBuilder.blur(this, bitmap))
    }


    /**
     * Routes on messageType: CUSTOM_ACTION waits for the request, IN_APP_CUSTOM renders the
     * message parts (or the unsupported text when they are null), IN_APP_BANNER renders images
     * only, and anything else, null included, shows the unsupported text.
     */
    fun populateData(){
        when(messageType){
            InAppEventType.CUSTOM_ACTION -> {
                callCustomAction()
            }
            InAppEventType.IN_APP_CUSTOM -> {
                val parts = message?.getMessageParts()
                if(parts!=null){
                    populateCustomData(parts)
                }else{
                    populateUnknownData()
                }
            }
            InAppEventType.IN_APP_BANNER -> {
                populateBanner()
            }
            else -> populateUnknownData()
        }

    }

    /**
     * Banner renderer: the container, card and border are made transparent and only "Image" parts
     * produce views, each scaled to fit 85% of the screen width and 75% of its height while
     * keeping its aspect ratio. Other accepted part types are passed over without a view.
     */
    fun populateBanner(){
        contentArea?.removeAllViews()
        contentArea?.setBackgroundColor(Color.TRANSPARENT)
        messageCardView?.setCardBackgroundColor(Color.TRANSPARENT)
        messageBorder?.setBackgroundColor(Color.TRANSPARENT)
        try {
            // A JSON error anywhere ends rendering quietly; views already added stay on screen.
            val messageItems = JSONArray(message?.getMessageParts())
            val count = messageItems.length()
            // If any part has a type outside the accepted list, only the unsupported text is
            // shown.
            if(!validateMessageParts(messageItems)){
                val text = descTextView(this, true , margin)
                contentArea?.addView(text)
                text.setText(R.string.un_supported_mesage_parts_text)
                return
            }

            for (i in 0 until count){
                val jObject = messageItems.getJSONObject(i)
                // messageId is written into the part so showImage can read it when the image is
                // tapped.
                jObject.put("messageId", message!!.id)
                when(jObject.getString("type")){
                    "Image" -> {

                        val imageUrl = jObject.getString("thumb")
                        val width : Double = jObject.optDouble("width")
                        var height : Double = jObject.optDouble("height")
                        var currentImageHeight : Double = 0.0
                        var currentImageWidth : Double = 0.0
                        // Worked example on a 1080x1920 screen: maxWidth is 918, maxHeight is 1440
                        // and their ratio is 0.6375.
                        val screenPadding = 0.85
                        val maxWidth = screenWidth * screenPadding
                        val maxHeight = screenHeight * 0.75
                        // The loop body runs once; every path ends in break. A 1000x500 image
                        // (ratio 2.0) takes the else branch: height min(1440, 918/2) = 459 and
                        // width 918. A 500x1000 image (ratio 0.5) takes the first branch: width
                        // min(918, 720) = 720 and height 720/0.5 = 1440.
                        while(true){
                            val aspectRatio = (width/height)
                            if(aspectRatio <= maxWidth / maxHeight){
                                currentImageWidth = Math.min(maxWidth, maxHeight * aspectRatio)
                                // A zero width gives a ratio of 0; the raw height is kept so the
                                // height is never divided by zero.
                                if(aspectRatio == 0.0){
                                    currentImageHeight = height
                                    break
                                }
                                currentImageHeight = currentImageWidth / aspectRatio
                            }else{
                                currentImageHeight = Math.min(maxHeight, maxWidth / aspectRatio)
                                currentImageWidth = currentImageHeight * aspectRatio
                            }
                            break
                        }
                        try {
                            // Only the computed height takes effect, because bannerImageView makes
                            // every banner MATCH_PARENT wide and crops to fill.
                            val imageView = bannerImageView(this, true, margin, currentImageWidth.toInt() , currentImageHeight.toInt())
                            contentArea?.addView(imageView)
                            // The tap handler gets the part with messageId added, so an Image part
                            // without an action opens the preview.
                            imageView.setOnClickListener { clickOnMessageAction(message, jObject) }
                            val imgURL: Uri = Uri.parse(imageUrl)
                            Glide.with(this).load(imgURL).into(imageView)
                        } catch (e: NullPointerException){
                        }
                    }
                }
            }
        } catch (e: JSONException){
        }
    }

    /**
     * Fallback view: the unsupported-parts text as the only child, with the bottom margin used for
     * a last item.
     */
    fun populateUnknownData(){
        contentArea?.removeAllViews()
        try{
            val text = descTextView(this, true , margin)
            contentArea?.addView(text)
            text.setText(R.string.un_supported_mesage_parts_text)
        } catch (e: JSONException){
        }

    }

    /**
     * Posts action, params and messageTemplates as a deep-action request, with the progress wheel
     * shown until either callback runs. Both callbacks move to the UI thread, set messageType to
     * IN_APP_CUSTOM and render parts, so the popup always ends with some content.
     */
    fun callCustomAction(){
        showProgressWheel()
        val request = DeepActionRequest(object : SLApiClient.ResultListener<Any?> {
            // On an API error the common error text goes into a generated failure card, and
            // PC_MESSAGE_ACTION_FAILED is logged with the error and no part.
            override fun onErrorResponse(client: SLApiClient, error: MFResponseError) {
                runOnUiThread {

                    hideProgressWheel(true)
                    messageType = InAppEventType.IN_APP_CUSTOM
                    val message = this@InAppMessageActivity.getString(R.string.mf_common_error_description)
                    val msgParts = customErrorMsgParts(message)
                    sendMessageActionEvent(KinesisEventLog.ServerLogEventType.PC_MESSAGE_ACTION_FAILED, this@InAppMessageActivity.message,
                        null,
                        error)
                    if(msgParts!=null){
                        populateCustomData(msgParts)
                    }else{
                        populateUnknownData()
                    }
                }
            }

            // The default content is the failure card carrying the unsupported-parts text. It is
            // replaced only when the response is a JSONObject with actionResponseType
            // BOOLEAN_STATUS whose actionResponse holds a messageParts array. For example,
            // {"actionResponseType":"BOOLEAN_STATUS","actionResponse":{"messageParts":[...]}}
            // renders those parts.
            override fun onSuccessResponse(client: SLApiClient, response: Any?) {
                runOnUiThread {
                    hideProgressWheel(true)
                    System.out.print("response")
                    System.out.print(response)
                    messageType = InAppEventType.IN_APP_CUSTOM
                    val message = this@InAppMessageActivity.getString(R.string.un_supported_mesage_parts_text)
                    var msgParts = customErrorMsgParts(message)
                    if(response is JSONObject){
                        val actionType = response.optString("actionResponseType","UNKNOWN")
                        // optString supplies "UNKNOWN" when the field is absent; the value is
                        // looked up by exact constant name in ActionResponseType.
                        val responseType = ActionResponseType.valueOf(actionType)
                        if(responseType == ActionResponseType.BOOLEAN_STATUS){
                            val responseObj = response.optJSONObject("actionResponse")
                            // The success event is logged only for BOOLEAN_STATUS, with
                            // actionResponse standing in for the part, so its label, action and id
                            // fields are what get logged.
                            sendMessageActionEvent(KinesisEventLog.ServerLogEventType.PC_MESSAGE_ACTION_SUCCESS, this@InAppMessageActivity.message, responseObj, null)
                            if (responseObj != null) {
                                responseObj.optJSONArray("messageParts")?.let {
                                    msgParts = it.toString()
                                }
                            }
                        }
                    }
                    // msgParts is null only when customErrorMsgParts fails to parse, and empty
                    // only if the response array serialised to nothing; both cases show the
                    // unsupported text.
                    if(msgParts != null && msgParts!!.length > 0){
                        populateCustomData(msgParts!!)
                    }else{
                        populateUnknownData()
                    }
                }
            }
        })
        // Body params are added after the listener is built and before fire sends the request.
        request.addBodyParam("action", action)
        request.addBodyParam("params", parameters)
        request.addBodyParam("messageTemplates", templates)
        request.fire()
    }

    /**
     * Main renderer: walks the parts in order and adds one view per displayable part. Two flags
     * decide the dividers. isDescriptionAdded marks that the previous part was content.
     * isBlockItemAdded marks that it was an image, status or button, and such a part makes the
     * next divider sit flush. Trace for [Status, Text, Button]: Status opens with the top outer
     * margin; Text follows with no divider; Button gets a divider with a top margin, because Text
     * reset the block flag.
     */
    fun populateCustomData(messageParts: String){
        contentArea?.removeAllViews()
          try {
            val messageItems = JSONArray(messageParts)
            val count = messageItems.length()
            var isDescriptionAdded = false
            var isBlockItemAdded = false
            val isItOnlyOneItem = (count == 1)

            // One part with a type outside the accepted list replaces the whole card with the
            // unsupported text.
            if(!validateMessageParts(messageItems)){
                val text = descTextView(this, true , margin)
                contentArea?.addView(text)
                text.setText(R.string.un_supported_mesage_parts_text)
                return
            }
            // isFirstItem can be set again below, so "first" means the start of a visual group
            // rather than index 0.
            for (i in 0 until count){
                var isFirstItem = (i == 0)
                val isLastItem = (i == (count - 1))
                Log.d("i = "+i+" count = "+count, "isFirstItem = "+isFirstItem+" isLastItem = "+isLastItem)
                // Each part is also read as a MessageItem by Gson for typed fields; click handlers
                // still get the raw JSONObject from messageItems.
                val messageItem: MessageItem = Gson().fromJson(messageItems.get(i).toString(), MessageItem::class.java)

                val type = messageItem.type

                if (isDescriptionAdded){
                    // An Image or Status that follows content starts a new group: an image gets no
                    // top margin and a status icon gets outerMargin.
                    if (( type.equals("Image") || type.equals("Status"))){
                        isFirstItem = true
                    }
                    // Text that follows content joins it without a divider.
                    if (!(type.equals("Text"))){
                        // The separator is added to contentArea before this part's view.
                        contentArea?.addView(line(this, isBlockItemAdded, margin))
                    }
                    // Both flags are cleared after a boundary is handled, so at most one divider
                    // sits between two parts.
                    isDescriptionAdded = false
                    isBlockItemAdded = false
                }
                when(type){
                    "Image" -> {
                        val imageUrl = messageItem.thumb
                        val width = messageItem.width
                        val height = messageItem.height
                        // An Image without both width and height is skipped with no view and with
                        // the flags left cleared.
                        if (width == null || height == null){
                            continue
                        }
                        isDescriptionAdded = true
                        isBlockItemAdded = true
                        // The part's width and height set only the image's height ratio; see
                        // imageView.
                        val imageView = imageView(this, isFirstItem, margin, width.toInt(), height.toInt())
                        contentArea?.addView(imageView)
                        // The raw JSON part is passed, with messageId added for the image preview,
                        // because clickOnMessageAction only acts on JSONObject.
                        imageView.setOnClickListener { clickOnMessageAction(message, messageItems.getJSONObject(i).put("messageId", message?.id)) }
                        val imgURL: Uri = Uri.parse(imageUrl)
                        Glide.with(this).load(imgURL).into(imageView)
                    }
                    "Badge" -> {
                        val imageUrl = messageItem.icon
                        // A Badge without an icon is skipped.
                        if(imageUrl == null){
                            continue
                        }
                        // A badge never causes a divider before the next part.
                        isDescriptionAdded = false
                        val imageView = badgeImageView(this, isFirstItem , isItOnlyOneItem)
                        Glide.with(this).load(imageUrl).into(imageView)
                        contentArea?.addView(imageView)
                    }
                    "Status" -> {

                        isDescriptionAdded = true
                        val status = messageItem.value
                        val drawable: Drawable?
                        try {
                            // A square icon 196 raw pixels wide, centred horizontally.
                            val imageView = statusImageView(this, isFirstItem, margin, 196)
                            contentArea?.addView(imageView)
                            // Any value other than "success", null included, shows the warning
                            // drawable; the generated failure card uses "fail" for this.
                            if (status.equals("success")) {
                                drawable = ContextCompat.getDrawable(this, R.drawable.inapp_success)
                            } else {
                                drawable = ContextCompat.getDrawable(this, R.drawable.inapp_warning)
                            }
                            imageView.setImageDrawable(drawable)
                            isBlockItemAdded = true
                        } catch (e: NullPointerException){
                            // If the icon cannot be built, the content flag is cleared so the next
                            // part gets no divider.
                            isDescriptionAdded = false
                            continue
                        }
                    }
                    "Title" -> {
                        val title = messageItem.title
                        val alignment = messageItem.alignment
                        val textColor = messageItem.textColor

                        // isLastItem gives the title a bottom margin of outerMargin when it ends
                        // the card.
                        val text = titleTextView(this, isLastItem, margin)
                        contentArea?.addView(text)

                        try {
                            text.setText(title)
                        } catch (e: NullPointerException){
                            text.setText("")
                        }
                        if (alignment != null) {
                            text.setTextAlign(alignment)
                        }
                        if (textColor != null) {

                            // textColor must be in a form Color.parseColor accepts, such as
                            // "#RRGGBB" or "#AARRGGBB".
                            text.setTextColor(Color.parseColor(textColor))
                        }
                        // A title never causes a divider before the next part.
                        isDescriptionAdded = false
                    }
                    "Text" -> {
                        val messageText = messageItem.text
                        val alignment = messageItem.alignment
                        val textColor = messageItem.textColor

                        isDescriptionAdded = true
                        val text = descTextView(this, isLastItem, margin)
                        contentArea?.addView(text)

                        try {
                            text.setText(messageText)
                        } catch (e: NullPointerException){
                            text.setText("")
                        }
                        if (alignment != null) {
                            text.setTextAlign(alignment)
                        }
                        if (textColor != null) {
                            text.setTextColor(Color.parseColor(textColor))
                        }
                    }
                    "General" -> {
                        // Adds no view and leaves both flags as they are: bgColor recolours the
                        // card and effect starts a Lottie animation.
                        val bgColor = messageItem.bgColor
                        val effect = messageItem.effect
                        if (bgColor != null) messageCardView?.setCardBackgroundColor(Color.parseColor(bgColor))
                        if (effect != null) {
                           setupAnimation(effect, this)
                        }
                    }
                    "ActionButton" -> {
                        // A custom action: its label runs the part's action (with its params and
                        // messageTemplates) in a new CUSTOM_ACTION popup.
                        isDescriptionAdded = true
                        isBlockItemAdded = true
                        // isLastItem is passed, but buttonView sets the same margins either way.
                        val button = buttonView(this, isLastItem, margin)
                        button.setText(messageItem.label ?: "")
                        button.setOnClickListener {
                            // This popup closes and a new one runs the part's action, so the
                            // result appears in a fresh activity.
                            openCustomAction(messageItems.getJSONObject(i))
                            finish()
                        }
                        contentArea?.addView(button)
                    }
                    "Button" -> {
                        val messageLabel = messageItem.label
                        val scale = messageItem.scale
                        isDescriptionAdded = true
                        isBlockItemAdded = true
                        val button = buttonView(this, isLastItem, margin)
                        button.setOnClickListener {
                            clickOnMessageAction(message, messageItems.getJSONObject(i))
                            finish()
                        }
                        contentArea?.addView(button)
                        // With scale "fit" the button gets a rounded background in the part's
                        // bgColor, its textColor and 16dp side padding, and both colours must
                        // parse. Otherwise it keeps a transparent background and the tint text
                        // colour.
                        if (scale.equals("fit")){
                            val bgColor = messageItem.bgColor
                            val textColor = messageItem.textColor
                            button.setBackground(AppCompatResources.getDrawable(this, R.drawable.in_app_button_round_bg))
                            val bg = button.background as GradientDrawable
                            bg.setColor(ColorStateList.valueOf(Color.parseColor(bgColor)))
                            button.setTextColor(Color.parseColor(textColor))
                            button.setPadding(16.px,
                                button.paddingTop,
                                16.px,
                                button.paddingBottom)
                        }
                        try {
                            button.setText(messageLabel)
                        } catch (e: NullPointerException){
                            button.setText("")
                        }
                    }
                }
            }
        } catch (e: JSONException){

        }
    }

    /**
     * Loads the Lottie asset file named after the effect, so effect "confetti" loads
     * "confetti.json". It then makes the animation view visible on a transparent background and
     * plays it.
     */
    fun setupAnimation(effect: String, context: Context) {
        var animationView = findViewById<LottieAnimationView>(R.id.animation_view)
        val fileName = "$effect.json"
        animationView.setAnimation(fileName)
        animationView.setBackgroundColor(getColor(R.color.transparent))
        animationView.visibility = View.VISIBLE

        animationView.addAnimatorUpdateListener {
        }
        animationView.playAnimation()
    }

    /**
     * Returns true only when every element is a JSON object whose "type" is one of the eight
     * accepted names; a non-object element or a missing type fails through JSONException. An empty
     * array passes and then renders nothing.
     */
    private fun validateMessageParts(messageItems: JSONArray): Boolean {
        try {
            val count = messageItems.length()
            for (i in 0 until count){
                val jObject = messageItems.getJSONObject(i)
                val type = jObject.getString("type")
                val validTypes = listOf("Title", "Text", "Image", "Button", "General", "Status", "ActionButton", "Badge")
                if (type !in validTypes) {
                    return false
                }
            }
            return true
        } catch (e: JSONException) {
            return false
        }
    }

    /**
     * Builds a divider 1 pixel high across the full width. The caller passes isBlockItemAdded as
     * isButton.
     */
    fun line(context: Context, isButton: Boolean, margin: Int): LinearLayout {
        var line: LinearLayout = LinearLayout(context)
        var layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            1,
            1F)
        layoutParams.leftMargin = 1
        layoutParams.rightMargin = 1
        // After an image, status or button the divider sits flush; after text it is pushed down by
        // margin.
        layoutParams.topMargin = if (isButton) 0 else margin
        layoutParams.bottomMargin = 0
        line.layoutParams = layoutParams
        line.setBackgroundColor(App.instance().resources.getColor(R.color.light_gray))
        return line
    }

    /**
     * Both sizes come from the system display metrics, in pixels for the whole display rather than
     * this window.
     */
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    val screenHeight: Int
        get() = Resources.getSystem().displayMetrics.heightPixels
    /**
     * Converts scaled pixels to pixels with the current font scale, truncating the fraction.
     */
    fun spToPx(sp: Float, context: Context): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            context.resources.displayMetrics).toInt()
    }
    /**
     * The view is MATCH_PARENT wide. Its height follows the part's width and height ratio, applied
     * to the screen width minus 112sp and clamped between 0.65 and 1.0 of that width.
     */
    fun imageView(context: Context, isTop: Boolean, margin: Int, width: Int, height: Int): ImageView {
        var imageView = ImageView(context)
        // For example, a 1080-pixel screen with a scale of 3 gives 1080 - 336 = 744.
        val newWidth = (this.screenWidth - spToPx(112f, context))
        val maxHeightPadding = 1.0
        val minHeightPadding = 0.65

        val newWidthDouble = newWidth.toDouble()

        // For a 1000x500 image: 744*0.5 = 372, raised to the minimum 483. For a 500x1000 image:
        // 1488, cut to 744. A zero width gives an infinite ratio, which is clamped to the maximum.
        val newHeight = maxOf(minOf((newWidth * (height.toFloat() / width.toFloat())).toInt(), (newWidthDouble * maxHeightPadding).toInt()), (newWidthDouble * minHeightPadding).toInt())
        var layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            newHeight,
            1F)
        layoutParams.leftMargin = 0
        layoutParams.rightMargin = 0
        layoutParams.topMargin = if (isTop) 0 else margin
        layoutParams.bottomMargin = 0
        imageView.layoutParams = layoutParams
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }
    /**
     * Square icon of size pixels, centred horizontally and fitted inside without cropping; a
     * group's first icon gets the larger top margin.
     */
    fun statusImageView(context: Context, isTop: Boolean, margin: Int, size: Int): ImageView {
        var imageView = ImageView(context)
        var layoutParams = LinearLayout.LayoutParams(size,
            size,
            1F)
        layoutParams.leftMargin = 0
        layoutParams.rightMargin = 0
        layoutParams.topMargin = if (isTop) outerMargin else margin
        layoutParams.bottomMargin = margin
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        imageView.layoutParams = layoutParams
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return imageView
    }

    /**
     * The width argument is ignored: the banner is MATCH_PARENT wide with the given height, and
     * CENTER_CROP fills it.
     */
    fun bannerImageView(context: Context, isTop: Boolean, margin: Int, width: Int, height: Int): ImageView {
        val imageView = ImageView(context)
        val newWidth = LinearLayout.LayoutParams.MATCH_PARENT
        // The height is already fitted to the screen by populateBanner.
        val newHeight = height
        val layoutParams = LinearLayout.LayoutParams(newWidth, newHeight, 1F)
        layoutParams.leftMargin = 0
        layoutParams.rightMargin = 0
        layoutParams.topMargin = if (isTop) 0 else margin
        layoutParams.bottomMargin = 0
        imageView.layoutParams = layoutParams
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }


    /**
     * Flat text button: transparent background, ios_tint text at 17sp, no extra font padding.
     */
    fun buttonView(context: Context, isLastItem: Boolean, margin: Int): Button {
        var button = Button(context)
        var layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1F)
        layoutParams.leftMargin = margin
        layoutParams.rightMargin = margin
        layoutParams.topMargin = 16.px
        // margin is converted to dp only here, so 25 becomes 25dp, while the side margins stay at
        // 25 raw pixels.
        layoutParams.bottomMargin = margin.px
        button.layoutParams = layoutParams
        button.setIncludeFontPadding(false)
        button.setBackgroundColor(0)
        button.setTextColor(context.resources.getColor(R.color.ios_tint))
        button.typeface = GSSingleton.getInstance().robotoRegular
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        // Clearing the transformation method shows the label as written, without the button's
        // default all-caps.
        button.setTransformationMethod(null)
        return button
    }


    /**
     * Badge icon 100dp square, centred.
     */
    fun badgeImageView(context: Context, isFirstItem: Boolean, isOneItem: Boolean): ImageView {
        var imageView = ImageView(context)
        var layoutParams = LinearLayout.LayoutParams(100.px,
            100.px, 1F)
        // The negative top margin lifts the badge by half its height, so it overlaps the card's
        // top edge.
        layoutParams.topMargin = -50.px
        layoutParams.bottomMargin = 0
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        imageView.layoutParams = layoutParams
        // With no outline provider the card casts no elevation shadow.
        messageCardView?.setOutlineProvider(null)
        return imageView
    }

    /**
     * Title text at 21sp bold dark gray, centred, inset by outerMargin on both sides.
     */
    fun titleTextView(context: Context, isLastItem: Boolean, margin: Int): MFRobotoTextView {
        var textView = MFRobotoTextView(context)
        var layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1F)
        layoutParams.leftMargin = outerMargin
        layoutParams.rightMargin = outerMargin
        layoutParams.topMargin = margin
        // Only the last view of the card gets the bottom outer margin.
        layoutParams.bottomMargin = if (isLastItem) outerMargin else 0
        layoutParams.gravity = Gravity.START
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        textView.setLayoutParams(layoutParams)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f)
        textView.setTypeface(GSSingleton.getInstance().robotoBold)
        textView.setTextColor(Color.DKGRAY)
        return textView
    }

    /**
     * Body text at 18sp regular dark gray, laid out the same way as the title.
     */
    fun descTextView(context: Context, isLastItem: Boolean, margin: Int): MFRobotoTextView {
        var textView = MFRobotoTextView(context)
        var layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1F)
        layoutParams.leftMargin = outerMargin
        layoutParams.rightMargin = outerMargin
        layoutParams.topMargin = margin
        layoutParams.bottomMargin = if (isLastItem) outerMargin else 0
        layoutParams.gravity = Gravity.START
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        textView.setLayoutParams(layoutParams)
        textView.setTypeface(GSSingleton.getInstance().robotoRegular)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        textView.setTextColor(Color.DKGRAY)
        return textView
    }

    /**
     * Acts only on JSONObject parts of type Image or Button. The "action" string is tried in
     * order: deep link, tel:, universal link, any valid URL, then mailto:; anything else shows an
     * error dialog. Because of this order, a URL that counts as a universal link is never opened
     * in the web view.
     */
    fun clickOnMessageAction(message: PCMessage?, actionObject: Any?){
        if(actionObject is JSONObject){
            var messageItem: JSONObject? = actionObject
            Log.e("onClick -> MessageItem", "onClick: "+messageItem)
            try {
                val type: String = messageItem!!.getString("type")
                // Other part types do nothing on tap.
                if (type == "Image" || type == "Button") {
                    // A missing "action" gives null, so an Image part falls through to showImage
                    // below.
                    val deeplink = messageItem?.optString("action", null)
                    if(deeplink != null){
                        if (Utils.isADeepLink(deeplink)) {
                            this.openDeepLink(deeplink)
                            sendMessageActionEvent(KinesisEventLog.ServerLogEventType.PC_MESSAGE_ACTION_SUCCESS, message, actionObject, null)
                        }else if (deeplink.startsWith("tel:") && deeplink.length > 4) {
                            dialThis(deeplink)
                            sendMessageActionEvent(KinesisEventLog.ServerLogEventType.PC_MESSAGE_ACTION_SUCCESS, message, actionObject, null)
                        }else if (Utils.isAUniversalLink(deeplink)) {
                            openUniversalLink(deeplink)
                        } else if (URLUtil.isValidUrl(deeplink)) {
                            // The web view is titled with the part's label, or an empty string.
                            openWebModule(deeplink, messageItem.optString("label", ""))
                            sendMessageActionEvent(KinesisEventLog.ServerLogEventType.PC_MESSAGE_ACTION_SUCCESS, message, actionObject, null)
                        }else if (deeplink.startsWith("mailto:") && deeplink.length > 7) {
                            val title = messageItem.optString("label", "")
                            val mailTo = MailTo.parse(deeplink)!!
                            var subject = ""
                            var body = ""
                            try {
                                subject = mailTo.getSubject()
                            } catch (e: Exception) {
                            }
                            try {
                                body = mailTo.getBody()
                            } catch (e: Exception) {
                            }
                            val to: String = mailTo.getTo()
                            sendEmail(title, to, subject, body)
                            sendMessageActionEvent(KinesisEventLog.ServerLogEventType.PC_MESSAGE_ACTION_SUCCESS, message, actionObject, null)
                        }
                        else {
                            // An action that matches no rule shows the deep-link error dialog and
                            // logs PC_MESSAGE_ACTION_FAILED with an error built from the same
                            // strings.
                            val title : String = resources.getString(R.string.DEEP_LINK_API_ERROR_TITLE)
                            val desc : String = resources.getString(R.string.DEEP_LINK_API_ERROR_DESCRIPTION)
                            AlertDialog.Builder(this)
                                .setTitle(title)
                                .setMessage(desc)
                                .setNegativeButton(R.string.ok, null)
                                .show()
                            val error = MFResponseError()
                            error.title = title
                            error.description = desc
                            sendMessageActionEvent(KinesisEventLog.ServerLogEventType.PC_MESSAGE_ACTION_FAILED, message, actionObject, error)
                        }
                    }else if (type == "Image") {
                        // An Image part with no action opens the full-size preview, which needs
                        // "url" and "messageId".
                        showImage(messageItem!!)
                    }
                }
            } catch (e: Exception) {
                Log.e("MessageAction","e = " + e.localizedMessage)
            }
        }
    }
    /**
     * Relaunches this activity as CUSTOM_ACTION for the same message. Missing params or
     * messageTemplates are sent as "{}" so onCreate's JSON parsing succeeds.
     */
    private fun openCustomAction(part: JSONObject) {
        val intent = Intent(this, InAppMessageActivity::class.java)
        intent.putExtra("PCMessage_PARCEL_KEY", Parcels.wrap(PCMessage::class.java, message))
        intent.putExtra(IN_APP_MESSAGE_TYPE_PARCEL_KEY, InAppEventType.CUSTOM_ACTION.name)
        intent.putExtra(IN_APP_ACTION_PARCEL_KEY, part.optString("action"))
        intent.putExtra(IN_APP_PARAMS_PARCEL_KEY, (part.optJSONObject("params") ?: JSONObject()).toString())
        intent.putExtra(IN_APP_TEMPLATES_PARCEL_KEY, (part.optJSONObject("messageTemplates") ?: JSONObject()).toString())
        startActivity(intent)
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user places the call.
     */
    private fun dialThis(phone: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.setData(Uri.parse(phone))
        startActivity(intent)
    }

    /**
     * Opens the link in ActivityWebView through a WEB_VIEW WebModule named after the button label.
     */
    private fun openWebModule(url: String, title: String) {
        val intent = Intent(this, ActivityWebView::class.java)
        val webModule: WebModule = WebModule()
        webModule.type = Module.ModuleType.WEB_VIEW
        webModule.webViewUrl = url
        webModule.name = title
        intent.putExtra(
            "Module_PARCEL_KEY", Parcels.wrap(
                WebModule::class.java, webModule
            )
        )
        startActivity(intent)
    }


    /**
     * The "mailto:" data limits ACTION_SENDTO to email apps; the chooser is titled with the part's
     * label.
     */
    private fun sendEmail(actionTitle: String, emailId: String, subject: String, body: String) {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.setData(Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailId))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        startActivity(Intent.createChooser(intent, actionTitle))
    }

    /**
     * Opens ImagePreviewActivity; a part without "url" or "messageId" is passed over quietly.
     */
    private fun showImage(messageItem: JSONObject) {
        try {
            val imageUrl = messageItem.getString("url")
            val messageId = messageItem.getString("messageId")
            val intent = Intent(this, ImagePreviewActivity::class.java)
            intent.putExtra("mf_message_IMAGE_URL", imageUrl)
            intent.putExtra("mf_message_IMAGE_MESSAGE_ID", messageId)
            startActivity(intent)
        } catch (e: JSONException) {
        }
    }

    /**
     * Logs an action outcome with the event type as a header and the part's label, action and id
     * plus the message's ids in the body. Missing part fields become empty strings, and a null
     * part gives nulls. The error is attached only on failure, and the event is saved and then
     * submitted.
     */
    private fun sendMessageActionEvent(eventType: KinesisEventLog.ServerLogEventType, messages: PCMessage?, messageItem: JSONObject?, error: MFResponseError?) {
        val logger = eventLogger!!
        logger.addHeaderParam("eventType", eventType.value)
        try {
            logger.addBodyParam("actionLabel", messageItem?.optString("label", ""))
            logger.addBodyParam("action", messageItem?.optString("action", ""))
            logger.addBodyParam("actionId", messageItem?.optString("id", ""))
            logger.addBodyParam("messageId", messages?.id)
            logger.addBodyParam("conversationId", messages?.conversationId)
            logger.addBodyParam("campaignId", messages?.campaignIdString)
            logger.addBodyParam("extCampaignId", messages?.extCampaignIdString)
            logger.addBodyParam("extMessageId", messages?.extMessageIdString)
            logger.addBodyParam("campaignType", "IN_APP_ALERT")
        } catch (e: Exception) {
            Log.e("MessageAction","e = " + e.localizedMessage)
        }
        // Only failures carry an apiError.
        if (error != null) logger.apiError = error
        logger.save()
        logger.submit()
    }

    /**
     * Logs a received event for a given message, with sourceTypeId 5 and an empty sourceId in the
     * headers; it is saved always and submitted only when submit is true.
     */
    fun messageDidReceived(message: PCMessage, submit: Boolean){
        var logger = eventLogger
        logger!!.addHeaderParam("sourceTypeId", 5)
        logger!!.addHeaderParam("sourceId", "")
        logger!!.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.PC_MESSAGE_RECEIVED.value)
        logger!!.addBodyParam("messageId", message.id)
        logger!!.addBodyParam("conversationId", message.conversationId)
        logger!!.addBodyParam("campaignId", message.campaignIdString)
        logger!!.addBodyParam("extCampaignId", message.extCampaignIdString)
        logger!!.addBodyParam("extMessageId", message.extMessageIdString)
        logger!!.addBodyParam("campaignType", kInAppAlertKey)
        logger!!.save()
        if(submit){
            logger!!.submit()
        }
    }
    /**
     * Logs a viewed event for a given message; unlike sendMessageEvent it adds no campaignType.
     */
    fun sendMessageReadEvent(message: PCMessage, submit: Boolean){
        var logger = eventLogger
        logger!!.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.PC_MESSAGE_VIEWED.value)
        logger!!.addBodyParam("messageId", message.id)
        logger!!.addBodyParam("conversationId", message.conversationId)
        logger!!.addBodyParam("campaignId", message.campaignIdString)
        logger!!.addBodyParam("extCampaignId", message.extCampaignIdString)
        logger!!.addBodyParam("extMessageId", message.extMessageIdString)
        logger!!.save()
        if(submit){
            logger!!.submit()
        }
    }

    /**
     * Logs a message event for this activity's message, such as viewed or dismissed; submit
     * defaults to true.
     */
    fun sendMessageEvent(eventType: KinesisEventLog.ServerLogEventType, submit: Boolean = true) {
        // Without a message there are no ids to log, so nothing is sent.
        if (message == null) {
            return
        }
        var logger = eventLogger
        logger!!.addHeaderParam("eventType", eventType.value)
        logger!!.addBodyParam("messageId", message?.id)
        logger!!.addBodyParam("conversationId", message?.conversationId)
        logger!!.addBodyParam("campaignId", message?.campaignIdString)
        logger!!.addBodyParam("extCampaignId", message?.extCampaignIdString)
        logger!!.addBodyParam("extMessageId", message?.extMessageIdString)
        logger!!.addBodyParam("campaignType", kInAppAlertKey)
        logger!!.save()
        if(submit){
            logger!!.submit()
        }
    }

    /**
     * Keeps the base handling and also records the failed app link as PC_MESSAGE_ACTION_FAILED
     * with no part.
     */
    override fun didFailedToOpenAppLink(error: MFResponseError) {
        super.didFailedToOpenAppLink(error)
        sendMessageActionEvent(KinesisEventLog.ServerLogEventType.PC_MESSAGE_ACTION_FAILED, message, null, error)
    }

    /**
     * Builds a two-part failure card: a Status part with value "fail" (shown with the warning
     * icon) and a centred Text part carrying errorMsg.
     */
    fun customErrorMsgParts(errorMsg: String): String? {

        val statusMessageErrorString = "[{" +
                "\"value\":\"fail\"," +
                "\"id\":\"33c7a10a-ebb9-423c-a86a-2fcd29991cf3-1\"," +
                "\"type\":\"Status\"," +
                "\"style\":\"inline\"" +
                "}," +
                "{" +
                "\"text\":\"${errorMsg}\"," +
                "\"id\":\"33c7a10a-ebb9-423c-a86a-2fcd29991cf3-1\"," +
                "\"type\":\"Text\"," +
                "\"alignment\":\"center\"" +
                "}]"

        // The string is parsed only as a check. If errorMsg breaks the JSON, for example by
        // holding a double quote, null is returned and callers fall back to populateUnknownData.
        return try {
            JSONArray(statusMessageErrorString)
            statusMessageErrorString
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
