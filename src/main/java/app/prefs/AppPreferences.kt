/*
 * Bundles several unrelated helpers behind three untyped fields, `source`, `target` and
 * `secondary`, whose meaning depends on which constructor filled them. The helpers are: a
 * SharedPreferences store for app settings, an OkHttp client that sends authorized JSON requests,
 * a ViewModel provider, a reflective method lookup, a Glide stream reader and drawable transcoder,
 * a filter-menu selection callback, and Uri, clip and location accessors. Every method casts the
 * fields to the types its own role expects. Calling a method on an instance built for another role
 * therefore fails with a cast error or a null dereference. The companion object holds a shared
 * instance and an array-scatter helper.
 */
package app.prefs

import android.content.ClipDescription
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.media.AudioManager
import android.net.Uri
import android.preference.PreferenceManager
import android.util.Log
import android.view.View

import androidx.gridlayout.widget.GridLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import app.adapter.TypedHolder
import app.content.BannerSpanSizeLookup
import app.extras.CreationArgs
import app.extras.EmptyCreationArgs
import app.filter.FilterOption
import app.filter.SelectionCallback
import app.filter.SubFilterPopupMenu
import app.gif.GifImageDrawable
import com.bumptech.glide.load.resource.bitmap.BitmapResource as BitmapHolder
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream as CustomHolderUiUpdater
import app.image.DelayedLoginArg
import app.log.Logger2
import app.net.ServerHostnameVerifier
import app.net.ServerTrustManager
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool as BitmapCache
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool as BufferPool
import com.bumptech.glide.load.engine.Resource as LoadedResource
import app.settings.BooleanPrefs
import app.storage.StringPrefs
import com.bumptech.glide.load.Options as TaskRunnable
import app.transcode.DrawableTranscoder
import app.util.StringUtils

import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.cyrotia.audioguide.AGApplication
import com.cyrotia.mtg.model.misc.Language
import com.vontobelcoaching.guide.R

import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.security.SecureRandom
import java.util.Locale

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

import kotlin.math.max

import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * The interfaces are implemented side by side, so one instance can answer all of them, but each
 * override only works when the fields hold the objects that override casts them to.
 */
class AppPreferences : BannerSpanSizeLookup, DelayedLoginArg, DrawableTranscoder, SelectionCallback {
    /**
     * Holds, depending on role: the SharedPreferences, the OkHttpClient, the ViewModelStore, the
     * content Uri, the index array for getIndexedItem, the bitmap pool, the parent FilterOption,
     * the stream holder, or the required return type for reflection.
     */
    @JvmField
    var source: Any? = null
    /**
     * Holds, depending on role: the AudioManager, the base URL ending in a slash, the ViewModel
     * factory, the ClipDescription, the LocationManager, the SubFilterPopupMenu, the method name
     * for reflection, the buffer pool, or the bitmap transcoder.
     */
    @JvmField
    var target: Any? = null
    /**
     * Holds, depending on role: the preference-change listener, the Authorization header value,
     * the creation extras, the secondary Uri, the lookup array for getIndexedItem, the parameter
     * types for reflection, the header parser list, or the GIF transcoder.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Leaves all three fields null, so every method fails until the public fields are assigned
     * directly.
     */
    constructor() {}
    /**
     * Supplies EmptyCreationArgs.INSTANCE as the default extras when the caller has none.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory) : this(store, factory, EmptyCreationArgs.INSTANCE) {}
    /**
     * Fills the fields in the order getViewModel reads them: the store goes in source and the
     * factory in target.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, defaultCreationExtras: CreationArgs) {
        source = store
        target = factory
        secondary = defaultCreationExtras
    }

    /**
     * Sets up the preferences role; every getter and setter below reads `source` as the default
     * SharedPreferences built here.
     */
    constructor(application: AGApplication) {
        // The listener is kept in `secondary` so this object holds a strong reference to it;
        // SharedPreferences keeps registered listeners only weakly, so without that reference the
        // listener could be garbage-collected and stop firing.
        secondary = VolumeSettingsListener(this)
        val pm = application.packageManager
        // A null result is stored as is; nothing in this class reads `target` as an AudioManager
        // afterwards.
        val audioManager =
            application.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        target = audioManager
        try {
            val ai = pm.getPackageInfo(application.packageName, 0).applicationInfo
            val dataDir = ai!!.dataDir
        } catch (e: PackageManager.NameNotFoundException) {
        }

        // `source` is assigned before registration, so the listener can already reach the
        // preferences through this object when the first change arrives.
        val prefs = PreferenceManager.getDefaultSharedPreferences(application)
        source = prefs
        // The cast requires VolumeSettingsListener to implement OnSharedPreferenceChangeListener;
        // otherwise construction throws here.
        prefs.registerOnSharedPreferenceChangeListener(secondary as SharedPreferences.OnSharedPreferenceChangeListener)
    }

    /**
     * Generic constructor for roles such as the image reader, transcoder, filter callback or
     * reflection, where the caller chooses what goes into each slot.
     */
    constructor(source: Any?, target: Any?, secondary: Any?) {
        this.source = source
        this.target = target
        this.secondary = secondary
    }

    /**
     * Resolves an item in two steps. `source[i]` gives an index into `secondary`. For example,
     * source [2, 0] with secondary ["a", "b", "c"] and i = 0 gives dispatchId 2 and returns "c".
     * Either index out of range throws ArrayIndexOutOfBoundsException.
     */
    fun getIndexedItem(i: Int): Any? {
        val dispatchId = (source as IntArray?)!![i]
        return (secondary as Array<Any?>)[dispatchId]
    }

    /**
     * No placeholder is ever offered for this content.
     */
    override fun getPlaceholder(): Any? {
        return null
    }

    /**
     * The nullable cast returns null when `source` is unset but throws when it holds something
     * other than a Uri; the two getters below behave the same way on their fields.
     */
    override fun getUri(): Uri? {
        return source as Uri?
    }

    override fun getSecondaryUri(): Uri? {
        return secondary as Uri?
    }

    override fun getDescription(): ClipDescription? {
        return target as ClipDescription?
    }

    /**
     * Chooses the transcoder by drawable kind. For a BitmapDrawable, its bitmap is wrapped with
     * the pool in `source` and handed to `target`. For a GifImageDrawable, the original resource
     * goes unchanged to `secondary`. Any other drawable, or null, yields null.
     */
    override fun transformDrawable(resource: LoadedResource<*>, options: TaskRunnable): LoadedResource<*>? {
        val drawable = resource.get() as Drawable?
        return if (drawable is BitmapDrawable) (target as DrawableTranscoder).transformDrawable(
            BitmapHolder.obtain(
                drawable.bitmap,
                source as BitmapCache
            ), options
        ) else if (drawable is GifImageDrawable) {
            (secondary as DrawableTranscoder).transformDrawable(resource, options)
        } else null
    }

    /**
     * Returns null when the provider is disabled or when any exception occurs, including a
     * SecurityException from missing location permission or a ClassCastException if `target` is
     * not a LocationManager.
     */
    fun getLastKnownLocation(provider: String): Location? {
        try {
            if ((target as LocationManager).isProviderEnabled(provider)) {
                return (target as LocationManager).getLastKnownLocation(provider)
            }
        } catch (e: Exception) {
            Log.d("TwilightManager", "Failed to get last known location", e)
        }
        return null
    }

    constructor(baseUrl: String, authorization: String) {
        target = if (!baseUrl.endsWith("/")) baseUrl + "/" else baseUrl
        secondary = authorization
        try {
            // Both ServerTrustManager instances receive this object and differ only in their
            // integer argument; the first goes into the SSL context, and the one built further
            // down is the one passed to OkHttp.
            val trustManagers = arrayOf<TrustManager>(ServerTrustManager(this, 0))

            val sslContext = SSLContext.getInstance("SSL")
            // Null key managers mean no client certificate is presented; a fresh SecureRandom
            // seeds the context.
            sslContext.init(null, trustManagers, SecureRandom())
            val sslSocketFactory = sslContext.socketFactory
            val builder = OkHttpClient.Builder()
            val trustManager = ServerTrustManager(this, 1)
            // A null socket factory is turned into an exception inside the try, so it surfaces
            // wrapped in the RuntimeException below.
            if (sslSocketFactory == null) {
                throw NullPointerException("sslSocketFactory == null")
            }
            builder.sslSocketFactory(sslSocketFactory, trustManager)
            builder.hostnameVerifier(ServerHostnameVerifier())
            source = builder.build()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    @Throws(IOException::class)
    fun enqueueRequest(path: String, method: String, body: RequestBody?, callback: Callback) {
        val relativePath = if (path.startsWith("/")) path.substring(1) else path
        val requestBuilder = Request.Builder()
        // The joined string passes through GuideServerSetting.url before it becomes the request
        // URL.
        requestBuilder.url(com.cyrotia.utils.hotels.GuideServerSetting.url((target as String) + relativePath))
        // The stored value is sent verbatim, so it must already contain any scheme prefix the
        // server expects.
        requestBuilder.addHeader("Authorization", secondary as String)
        requestBuilder.addHeader("Content-Type", "application/json")
        // OkHttp rejects a body for GET or HEAD and requires one for POST, PUT and PATCH, throwing
        // IllegalArgumentException here on a mismatch.
        requestBuilder.method(method, body)
        val request = requestBuilder.build()
        val client = source as OkHttpClient
        // Returns immediately; the result or any network failure arrives on the callback on an
        // OkHttp worker thread, not on the caller's thread.
        client.newCall(request).enqueue(callback)
    }

    /**
     * Toggles the option's expanded flag. Expanding, or collapsing while a sibling is still
     * expanded, shows the clear button. Collapsing the last expanded option hides it. A null
     * option throws.
     */
    override fun onSelected(option: FilterOption?) {
        if (option!!.expanded) {
            option.expanded = false
            var anyExpanded = false
            // The scan runs after the flag is cleared, so the clicked option no longer counts as
            // expanded and only other items of the parent `source` can keep the button visible.
            for (item in (source as FilterOption).getItems()) {
                if ((item as FilterOption).expanded) {
                    anyExpanded = true
                    break
                }
            }
            // Both exit paths notify the adapter and then set the same adapter on the list again;
            // only the clear button's visibility differs.
            if (!anyExpanded) {
                (target as SubFilterPopupMenu).clearButton.visibility = View.GONE
                (target as SubFilterPopupMenu).adapter.notifyDataSetChanged()
                (target as SubFilterPopupMenu).list.adapter = (target as SubFilterPopupMenu).adapter
                return
            }
        } else {
            option.expanded = true
        }
        (target as SubFilterPopupMenu).clearButton.visibility = View.VISIBLE
        (target as SubFilterPopupMenu).adapter.notifyDataSetChanged()
        (target as SubFilterPopupMenu).list.adapter = (target as SubFilterPopupMenu).adapter
    }

    /**
     * Returns null when no method name is set, when no public method matches the name and
     * `secondary` parameter types, or when the return type does not fit `source`. A null
     * `secondary` searches for a no-argument method, and a null class throws.
     */
    fun findCompatibleMethod(c: Class<*>?): Method? {
        val methodName = target as String? ?: return null
        var m = try {
            c!!.getMethod(
                methodName,
                *(secondary as Array<Class<*>?>? ?: emptyArray())
            )
        } catch (e: NoSuchMethodException) {
            null
        }

        // Compatible method must be public.
        if (m != null && m.modifiers and Modifier.PUBLIC == 0) {
            m = null
        }

        // Compatible method must return a compatible type.
        val returnType = source as Class<*>?
        if (m != null && returnType != null && !returnType.isAssignableFrom(m.returnType)) {
            return null
        }
        return m
    }

    /**
     * A missing method raises AssertionError and an IllegalAccessException is wrapped in one. An
     * InvocationTargetException from the invoked method is not caught here and reaches the caller
     * still wrapped.
     */
    fun invokeReflective(o: Any?, vararg args: Any?): Any? {
        val method = findCompatibleMethod(o!!.javaClass)
            ?: throw AssertionError("Method " + (target as String?) + " not supported for object " + o)
        try {
            return method.invoke(o, *args)
        } catch (e: IllegalAccessException) {
            val ae = AssertionError("Unexpectedly could not call: $method")
            ae.initCause(e)
            throw ae
        }
    }

    /**
     * Unlike invokeReflective, a missing method or an access failure is silently skipped.
     * Exceptions thrown by the target method are unwrapped: runtime exceptions are rethrown as is,
     * and anything else, including Errors, becomes an AssertionError carrying the cause.
     */
    fun invokeReflectiveVoid(o: Any?, vararg args: Any?) {
        try {
            val method = findCompatibleMethod(o!!.javaClass)
            if (method != null) {
                try {
                    method.invoke(o, *args)
                } catch (ignored: IllegalAccessException) {
                }
            }
        } catch (e: InvocationTargetException) {
            val cause = e.targetException
            if (cause is RuntimeException) {
                throw cause
            }
            val ae = AssertionError("Unexpected exception")
            ae.initCause(cause)
            throw ae
        }
        return
    }

    /**
     * Falls back to the text of Language.en when nothing is stored; throws if `source` is null.
     */
    fun getDestinationLanguage(): String? {
        return (source as SharedPreferences?)!!.getString(
            "destination_language",
            Language.en.toString()
        )
    }

    fun setDestinationLanguage(language: String?) {
        StringPrefs.putString((source as SharedPreferences), "destination_language", language)
    }

    fun getHotelLanguage(): String? {
        return (source as SharedPreferences?)!!.getString(
            "hotel_language",
            Language.en.toString()
        )
    }

    fun setHotelLanguage(language: String?) {
        StringPrefs.putString((source as SharedPreferences), "hotel_language", language)
    }

    /**
     * Returns "" for a missing id, while getDestinationIdOrNull below returns null, letting
     * callers tell "never set" apart from an empty value.
     */
    fun getDestinationId(): String? {
        return (source as SharedPreferences?)!!.getString("destination_id", "")
    }

    fun getDestinationIdOrNull(): String? {
        return (source as SharedPreferences?)!!.getString("destination_id", null)
    }

    fun setDestinationId(destinationId: String?) {
        StringPrefs.putString((source as SharedPreferences), "destination_id", destinationId)
    }

    /**
     * After removal, getDestinationId returns "" and getDestinationIdOrNull returns null again.
     */
    fun clearDestinationId() {
        (source as SharedPreferences).edit().remove("destination_id").apply()
    }

    fun setDestinationImage(image: String?) {
        StringPrefs.putString((source as SharedPreferences), "destination_image", image)
    }

    fun getDestinationImage(): String? {
        return (source as SharedPreferences?)!!.getString("destination_image", null)
    }

    fun setDestinationPassword(password: String?) {
        StringPrefs.putString((source as SharedPreferences), "destination_password", password)
    }

    fun setHotelPassword(password: String?) {
        StringPrefs.putString((source as SharedPreferences), "hotel_password", password)
    }

    /**
     * Null or empty ids are ignored, so this setter cannot clear the key; setSelectedHotel writes
     * the same key without that check.
     */
    fun setHotelId(id: String?) {
        if (id != null && id.isNotEmpty()) {
            StringPrefs.putString((source as SharedPreferences), "hotelId", id)
        }
    }

    fun getHotelId(): String? {
        return (source as SharedPreferences?)!!.getString("hotelId", null)
    }

    fun hasHotelId(): Boolean {
        // Reads the preference twice; both reads see the same key, and a stored "" counts as no
        // hotel.
        return getHotelId() != null && !getHotelId()!!.isEmpty()
    }

    /**
     * Same guard as setHotelId; note the getter below defaults to "" rather than null.
     */
    fun setHotelCityId(id: String?) {
        if (id != null && id.isNotEmpty()) {
            StringPrefs.putString((source as SharedPreferences), "hotelCityId", id)
        }
    }

    fun getHotelCityId(): String? {
        return (source as SharedPreferences?)!!.getString("hotelCityId", "")
    }

    fun setHotelName(name: String?) {
        StringPrefs.putString((source as SharedPreferences), "hotel_name", name)
    }

    fun getHotelName(): String? {
        return (source as SharedPreferences?)!!.getString("hotel_name", null)
    }

    fun setHotelImage(image: String?) {
        StringPrefs.putString((source as SharedPreferences), "hotel_image", image)
    }

    fun getHotelImage(): String? {
        return (source as SharedPreferences?)!!.getString("hotel_image", null)
    }

    /**
     * Nothing in this class writes this key, so it stays 0 unless set elsewhere.
     */
    fun getHotelsWithActiveChatExist(): Int {
        return (source as SharedPreferences?)!!.getInt("hotels_with_active_chat_exist", 0)
    }

    /**
     * Builds the fallback first. It is the device language if that code appears in
     * supported_languages_array, otherwise "en". A stored current_language always wins. With
     * device language "de" listed and nothing stored, the method returns "de".
     */
    fun getCurrentLanguage(): String? {
        var result = "en"
        val locales =
            com.cyrotia.audioguide.AGApplication.instance.resources.getTextArray(R.array.supported_languages_array)
        for (languageCode in locales) {
            if (languageCode.toString() == Locale.getDefault().language) {
                result = Locale.getDefault().language
                break
            }
        }
        return (source as SharedPreferences).getString("current_language", result)
    }

    /**
     * Synchronized on this instance together with putStringMap. A missing key parses "{}" and
     * yields an empty map.
     */
    @Synchronized
    fun getStringMap(prefName: String?): HashMap<String?, String?> {
        val hashMap: HashMap<String?, String?> = HashMap<String?, String?>()
        var jsonObj: JSONObject?
        try {
            jsonObj = JSONObject(
                (source as SharedPreferences?)!!.getString(
                    prefName,
                    JSONObject().toString()
                )
            )
            val keysItr: Iterator<*> = jsonObj.keys()
            while (keysItr.hasNext()) {
                // A non-string value, such as a number, makes the cast below throw. The error is
                // logged, and the method returns only the entries read before it, in the JSON key
                // iteration order.
                val key = keysItr.next() as String?
                val value = jsonObj[key] as String
                hashMap.put(key, value)
            }
        } catch (e: Exception) {
            Logger2.logErrorWithCause("Preferences", "Exception!!!", e)
        }
        return hashMap
    }

    /**
     * Serializes the map as one JSON object under prefName; map values that are not strings will
     * later break getStringMap. A null map throws inside the try and is only printed, leaving the
     * old value in place.
     */
    @Synchronized
    fun putStringMap(prefName: String?, map: MutableMap<*, *>?) {
        try {
            val jsonObj = JSONObject(map!!)
            val json = jsonObj.toString()

            //editing prefs
            val prefs: SharedPreferences.Editor =
                (source as SharedPreferences).edit()
            // First -- clearing previous one
            prefs.remove(prefName).apply()
            // Second -- writing new
            prefs.putString(prefName, json)
            prefs.commit()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 0 means no start time has been recorded yet; initFirstRun sets it.
     */
    fun getLastTimeStartFillAppContainer(): Long {
        return (source as SharedPreferences?)!!.getLong(
            "last_time_start_fill_app_container",
            0
        )
    }

    /**
     * Uses apply(), so the write is asynchronous, but later reads in this process already see the
     * new value; the other apply()-based setters behave the same way.
     */
    fun setLastTimeStartFillAppContainer(timestampLong: Long) {
        (source as SharedPreferences).edit()
            .putLong("last_time_start_fill_app_container", timestampLong).apply()
    }

    fun setTimeCount(timeCount: Int) {
        (source as SharedPreferences).edit().putInt("time_count", timeCount).apply()
    }

    fun setLastTimeStampFromServer(timestampFromServer: Long) {
        (source as SharedPreferences).edit()
            .putLong("last_time_stamp_from_server", timestampFromServer).apply()
    }

    fun setLastPageId(pageId: String?) {
        StringPrefs.putString((source as SharedPreferences), "last_page_id", pageId)
    }

    fun getFirstDownloadPartner(): String? {
        return (source as SharedPreferences?)!!.getString("first_download_partner", null)
    }

    fun setFirstDownloadPartnerValue(partnerId: String?) {
        StringPrefs.putString((source as SharedPreferences), "first_download_partner", partnerId)
    }

    fun setFirstDownloadPartnerBgColor(color: String?) {
        StringPrefs.putString(
            (source as SharedPreferences),
            "first_download_partner_bg_color",
            color
        )
    }

    fun setFirstDownloadPartnerFontColor(color: String?) {
        StringPrefs.putString(
            (source as SharedPreferences),
            "first_download_partner_font_color",
            color
        )
    }

    fun setSecondDownloadPartner(partnerId: String?) {
        StringPrefs.putString((source as SharedPreferences), "second_download_partner", partnerId)
    }

    fun getTokenForChat(): String? {
        return (source as SharedPreferences?)!!.getString("token_for_chat", null)
    }

    fun setChatPrivateKey(privateKey: String?) {
        StringPrefs.putString((source as SharedPreferences), "chat_my_private_key", privateKey)
    }

    fun getChatPrivateKey(): String? {
        return (source as SharedPreferences?)!!.getString("chat_my_private_key", null)
    }

    fun setChatProfileId(chatProfileId: String?) {
        StringPrefs.putString((source as SharedPreferences), "chat_profile_id", chatProfileId)
    }

    fun getChatProfileId(): String? {
        return (source as SharedPreferences?)!!.getString("chat_profile_id", null)
    }

    fun setObbUriPathString(uriPathString: String?) {
        StringPrefs.putString((source as SharedPreferences), "obb_uri_path_string", uriPathString)
    }

    fun getOverwriteDestColor(): String? {
        return (source as SharedPreferences?)!!.getString("overwrite_dest_color", null)
    }

    fun getOverwriteDestColorText(): String? {
        return (source as SharedPreferences?)!!.getString(
            "overwrite_dest_color_text",
            null
        )
    }

    fun setHideBottomRectangle(hideRectangle: Boolean) {
        BooleanPrefs.putBoolean(
            (source as SharedPreferences),
            "hide_bottom_rectangle",
            hideRectangle
        )
    }

    fun setFirstRun(firstRun: Boolean) {
        BooleanPrefs.putBoolean((source as SharedPreferences), "is_first_run", firstRun)
    }

    fun getMobileGreenCertificateUrl(): String? {
        return (source as SharedPreferences?)!!.getString("mobile_green_certificate_url", null)
    }

    fun getMobileGreenCertificateExpireDate(): String? {
        return (source as SharedPreferences?)!!.getString("mobile_green_certificate_expire_date", null)
    }

    fun setBackofficeLoginPartnerId(partnerId: String?) {
        StringPrefs.putString((source as SharedPreferences), "backoffice_login_partner_id", partnerId)
    }

    fun setOwnerIdToUnsubscribe(ownerId: String?) {
        StringPrefs.putString((source as SharedPreferences), "owner_id_to_unsubscribe", ownerId)
    }

    fun setLastNotificationTimeStamp(lastNotificationTimeStamp: Long) {
        (source as SharedPreferences?)!!.edit().putLong(
            "last_notification_time_stamp",
            lastNotificationTimeStamp
        ).apply()
    }

    fun setGpsToChat(gpsToChat: String?) {
        StringPrefs.putString(source as SharedPreferences, "gps_to_chat", gpsToChat)
    }

    /**
     * "-1" is returned when no stay has been saved; getPartnerState relies on the same default.
     */
    fun getStayId(): String? {
        return (source as SharedPreferences).getString("stay_id", "-1")
    }

    fun setStayId(stayId: String?) {
        StringPrefs.putString((source as SharedPreferences), "stay_id", stayId)
    }

    fun setMobileConnectionAllowed() {
        BooleanPrefs.putBoolean(source as SharedPreferences, "mobile_connection_allowed", true)
    }

    fun getDisPushOwners(): MutableSet<String?> {
        return TextUtils2.getStringSetPref(source as SharedPreferences, "dis_push_owners")
    }

    /**
     * Builds a fresh set holding the new owner plus every previous entry; a duplicate is stored
     * once. Writing a new instance rather than the set obtained from preferences follows the
     * SharedPreferences rule that returned sets must not be modified. The other add methods below
     * follow the same pattern.
     */
    fun addDisPushOwner(owner: String?) {
        val prevSet = TextUtils2.getStringSetPref(
            source as SharedPreferences, "dis_push_owners"
        )
        val newSet: MutableSet<String?> = HashSet()
        newSet.add(owner)
        newSet.addAll(prevSet)
        (source as SharedPreferences).edit().putStringSet("dis_push_owners", newSet).apply()
    }

    /**
     * Copies before removing, so the set that was read stays untouched; removing an absent owner
     * rewrites the same contents. The other remove methods below use the same copy-then-write
     * steps.
     */
    fun removeDisPushOwner(owner: String?) {
        val prevSet = TextUtils2.getStringSetPref(
            source as SharedPreferences, "dis_push_owners"
        )
        val newSet: MutableSet<String?> = HashSet<String?>(prevSet)
        newSet.remove(owner)
        (source as SharedPreferences).edit().putStringSet("dis_push_owners", newSet).apply()
    }

    fun getEnPushOwners(): MutableSet<String?> {
        return TextUtils2.getStringSetPref(source as SharedPreferences, "en_push_owners")
    }

    fun addEnPushOwner(owner: String?) {
        val prevSet = TextUtils2.getStringSetPref(
            source as SharedPreferences, "en_push_owners"
        )
        val newSet: MutableSet<String?> = HashSet()
        newSet.add(owner)
        newSet.addAll(prevSet)
        (source as SharedPreferences).edit().putStringSet("en_push_owners", newSet).apply()
    }

    fun removeEnPushOwner(owner: String?) {
        val prevSet = TextUtils2.getStringSetPref(
            source as SharedPreferences, "en_push_owners"
        )
        val newSet: MutableSet<String?> = HashSet<String?>(prevSet)
        newSet.remove(owner)
        (source as SharedPreferences).edit().putStringSet("en_push_owners", newSet).apply()
    }

    fun getMustBePushOwners(): MutableSet<String?> {
        return TextUtils2.getStringSetPref(source as SharedPreferences, "must_be_push_owners")
    }

    fun addMustBePushOwner(owner: String?) {
        val prevSet = TextUtils2.getStringSetPref(
            source as SharedPreferences, "must_be_push_owners"
        )
        val newSet: MutableSet<String?> = HashSet()
        newSet.add(owner)
        newSet.addAll(prevSet)
        (source as SharedPreferences).edit()
            .putStringSet("must_be_push_owners", newSet).apply()
    }

    fun removeMustBePushOwner(owner: String?) {
        val prevSet = TextUtils2.getStringSetPref(
            source as SharedPreferences, "must_be_push_owners"
        )
        val newSet: MutableSet<String?> = HashSet<String?>(prevSet)
        newSet.remove(owner)
        (source as SharedPreferences).edit()
            .putStringSet("must_be_push_owners", newSet).apply()
    }

    fun getNotificationsSet(): MutableSet<String?> {
        return TextUtils2.getStringSetPref(source as SharedPreferences, "notifications_set")
    }

    fun addNotification(n_id: String?) {
        val prevSet = TextUtils2.getStringSetPref(
            source as SharedPreferences, "notifications_set"
        )
        val newSet: MutableSet<String?> = HashSet()
        newSet.add(n_id)
        newSet.addAll(prevSet)
        (source as SharedPreferences).edit()
            .putStringSet("notifications_set", newSet).apply()
    }

    /**
     * Unlike the other removers, this edits the set returned by getNotificationsSet directly
     * instead of a copy, then writes it back.
     */
    fun removeNotification(n_id: String?) {
        val oldSet = getNotificationsSet()
        oldSet.remove(n_id)
        (source as SharedPreferences).edit()
            .putStringSet("notifications_set", oldSet).apply()
    }

    fun getRegisteredUsersIds(): MutableSet<String?> {
        return TextUtils2.getStringSetPref(source as SharedPreferences, "registered_users_ids")
    }

    fun addIntroFile(url: String?) {
        val prevSet = TextUtils2.getStringSetPref(
            source as SharedPreferences, "intro_files_set"
        )
        val newSet: MutableSet<String?> = HashSet<String?>()
        newSet.add(url)
        newSet.addAll(prevSet)
        (source as SharedPreferences).edit()
            .putStringSet("intro_files_set", newSet).apply()
    }

    fun addIntroHealthFile(url: String?) {
        val prevSet = TextUtils2.getStringSetPref(
            source as SharedPreferences, "intro_health_files_set"
        )
        val newSet: MutableSet<String?> = HashSet<String?>()
        newSet.add(url)
        newSet.addAll(prevSet)
        (source as SharedPreferences).edit()
            .putStringSet("intro_health_files_set", newSet).apply()
    }

    fun addStaysNeedToSend(stayId: String?) {
        val prevSet = TextUtils2.getStringSetPref(
            source as SharedPreferences, "stays_need_to_send"
        )
        val newSet: MutableSet<String?> = HashSet<String?>()
        newSet.add(stayId)
        newSet.addAll(prevSet)
        (source as SharedPreferences).edit()
            .putStringSet("stays_need_to_send", newSet).apply()
    }

    fun setStoredLatitude(latitude: Float) {
        (source as SharedPreferences).edit().putFloat("stored_latitude", latitude).apply()
    }

    fun setStoredLongitude(longitude: Float) {
        (source as SharedPreferences).edit().putFloat("stored_longitude", longitude).apply()
    }

    fun setRealDestinationName(realDestinationName: String?) {
        StringPrefs.putString(
            (source as SharedPreferences),
            "real_destination_name",
            realDestinationName
        )
    }

    fun getRealDestinationName(): String? {
        return (source as SharedPreferences?)!!.getString("real_destination_name", null)
    }

    fun setSearchedAddressOnMap(address: String?) {
        StringPrefs.putString((source as SharedPreferences), "searched_address_on_map", address)
    }

    /**
     * Writes an empty set rather than removing the key, so readers get an empty set and not their
     * default value.
     */
    fun clearStoredAddresses() {
        val emptyList = HashSet<String?>()
        (source as SharedPreferences?)!!.edit()
            .putStringSet("stored_addresses_on_map", emptyList).apply()
    }

    fun getStringPreference(preferenceName: String?): String? {
        return (source as SharedPreferences?)!!.getString(
            preferenceName,
            null
        )
    }

    fun setPreference(preferenceName: String?, value: String?) {
        StringPrefs.putString((source as SharedPreferences), preferenceName, value)
    }

    /**
     * Works only on an instance built by the store/factory constructors, because `target` is
     * passed through untyped as the factory.
     */
    fun <T : ViewModel> getViewModel(modelClass: Class<T>, key: String): T {
        // the provider reuses the stored model of that key or creates it through the factory
        return TextUtils2.getViewModel(source as ViewModelStore, target, key, modelClass)
    }

    /**
     * `source` holds a TypedHolder whose own `target` is the buffered stream. reset() rewinds it
     * to its mark, so decoding starts from the image's first byte even after the header readers
     * below have consumed bytes.
     */
    override fun decodeBitmap(options: BitmapFactory.Options?): Bitmap? {
        val stream = source as TypedHolder
        val holder = stream.target as CustomHolderUiUpdater
        holder.reset()
        return BitmapFactory.decodeStream(
            stream.target as CustomHolderUiUpdater, null, options
        )
    }

    @Throws(IOException::class)
    override fun readImageType(): ImageType {
        val parsers = secondary as List<ImageHeaderParser?>
        val stream = source as TypedHolder
        val holder = stream.target as CustomHolderUiUpdater
        holder.reset()
        return StringUtils.getType(
            target as BufferPool,
            stream.target as CustomHolderUiUpdater,
            parsers
        )
    }

    @Throws(IOException::class)
    override fun readImageOrientation(): Int {
        val parsers = secondary as List<ImageHeaderParser?>
        val stream = source as TypedHolder
        val holder = stream.target as CustomHolderUiUpdater
        holder.reset()
        return StringUtils.getOrientation(
            target as BufferPool,
            stream.target as CustomHolderUiUpdater,
            parsers
        )
    }

    /**
     * Needs no setup; all state arrives through the constructor.
     */
    override fun onSetup() {}
    /**
     * The only stream method here that does not rewind; it calls fixMarkLimit on the same buffered
     * stream.
     */
    override fun resetBufferLimit() {
        val stream = source as TypedHolder
        val holder = stream.target as CustomHolderUiUpdater
        holder.fixMarkLimit()
    }

    /**
     * Null ids are dropped and the rest are joined with "," and no spaces, in the set's iteration
     * order; an empty set gives "".
     */
    fun getNotificationIds(): String {
        return getNotificationsSet().filterNotNull().joinToString(",")
    }

    fun getSavedNotifications(): MutableSet<String?> {
        return TextUtils2.getStringSetPref(source as SharedPreferences, "saved_notifications")
    }

    /**
     * Each notification is stored as its JSON string, so adding an identical string leaves the set
     * unchanged.
     */
    fun addSavedNotification(json: String?) {
        val newSet: MutableSet<String?> = HashSet<String?>(getSavedNotifications())
        newSet.add(json)
        (source as SharedPreferences).edit().putStringSet("saved_notifications", newSet).apply()
    }

    fun getStaysNeedToSend(): MutableSet<String?> {
        return TextUtils2.getStringSetPref(source as SharedPreferences, "stays_need_to_send")
    }

    /**
     * Reads the key written by setFirstDownloadPartnerBgColor; getFontColor below reads the one
     * written by setFirstDownloadPartnerFontColor.
     */
    fun getGradientColor(): String? {
        return (source as SharedPreferences).getString("first_download_partner_bg_color", null)
    }

    fun getFontColor(): String? {
        return (source as SharedPreferences).getString("first_download_partner_font_color", null)
    }

    /**
     * A missing key and a stored null both come back as "".
     */
    fun getPreferenceOrEmpty(preferenceName: String?): String {
        return getStringPreference(preferenceName) ?: ""
    }

    fun removeKey(preferenceName: String?) {
        (source as SharedPreferences).edit().remove(preferenceName).apply()
    }

    /**
     * Writes the same key as setHotelId but stores null or empty ids too, so it can overwrite an
     * existing hotel id.
     */
    fun setSelectedHotel(id: String?) {
        StringPrefs.putString((source as SharedPreferences), "hotelId", id)
    }

    /**
     * Counterpart of setHotelCityId without its null/empty guard.
     */
    fun setSelectedCity(id: String?) {
        StringPrefs.putString((source as SharedPreferences), "hotelCityId", id)
    }

    /**
     * Marks the first run as done and records the current wall-clock time in milliseconds as the
     * fill start.
     */
    fun initFirstRun() {
        setFirstRun(false)
        setLastTimeStartFillAppContainer(System.currentTimeMillis())
    }

    fun setOfflineStart(offlineStart: Boolean) {
        BooleanPrefs.putBoolean((source as SharedPreferences), "offline_start", offlineStart)
    }

    fun setStartedFromPartner(startedFromPartner: Boolean) {
        BooleanPrefs.putBoolean((source as SharedPreferences), "started_from_partner", startedFromPartner)
    }

    fun setLastUpdateTime(timestamp: Long) {
        (source as SharedPreferences).edit().putLong("last_update_time", timestamp).apply()
    }

    fun setSubdestinationId(id: String?) {
        StringPrefs.putString((source as SharedPreferences), "subdestination_id", id)
    }

    fun setPushHotelId(id: String?) {
        StringPrefs.putString((source as SharedPreferences), "push_hotel_id", id)
    }

    fun setPendingPartnerId(id: String?) {
        StringPrefs.putString((source as SharedPreferences), "pending_partner_id", id)
    }

    /** The hotel's own city, read through getHotelCityId(). */
    fun setHotelDestinationId(id: String?) {
        // Delegates to setHotelCityId, so null or empty ids are ignored.
        setHotelCityId(id)
    }

    fun setHotelContentUrl(url: String?) {
        StringPrefs.putString((source as SharedPreferences), "hotel_content_url", url)
    }

    /** The user's stay with the entered partner, as stored by setStayId ("-1": none). */
    fun getPartnerState(): String {
        return getStayId() ?: "-1"
    }

    /** Language in which a city's bases and files are downloaded. */
    fun getDownloadOption(): String? {
        // Fallback chain: download_option, then destination_language, then Language.en.
        return (source as SharedPreferences).getString("download_option", getDestinationLanguage())
    }

    fun getSpecialCityDownloadOption(): String? {
        // Extends the chain by one step. With only destination_language "de" stored, the lookup
        // goes special_city_download_option (missing), then download_option (missing), then "de".
        return (source as SharedPreferences).getString("special_city_download_option", getDownloadOption())
    }

    /**
     * Only the background colour key is checked; a stored text colour alone does not turn custom
     * colours on.
     */
    fun useCustomColors(): Boolean {
        return getOverwriteDestColor() != null
    }

    companion object {
        /**
         * Volatile so a value assigned on one thread is visible to getInstance on others. Nothing
         * in this class assigns it, so getInstance can return null.
         */
        @JvmField
        @Volatile
        var sInstance: AppPreferences? = null

        @JvmField
        var sFallbackInstance: AppPreferences? = null

        @JvmStatic
        fun getInstance(): AppPreferences? {
            return sInstance
        }

        /**
         * Scatters items[k] to position ints[k] in a new array of size max(ints) + 1. For items
         * ["a", "b"] and ints [3, 0], the result has size 4 and holds [b, null, null, a].
         * Duplicate indices keep the later item.
         */
        @JvmStatic
        fun expandArray(items: Array<out Any?>, ints: IntArray?): Array<Any?> {
            val n = items.size
            // The new array uses the input's component type, so a String array comes back backed
            // by a String[] even though it is typed Array<Any?>.
            val typ = items.javaClass.componentType
            // reading this field makes sure GridLayout is initialised
            val printer = Class.forName(GridLayout::class.java.name)

            // Starting at -1 makes empty ints produce size 0. A null ints throws
            // NullPointerException.
            var requiredSize = -1
            for (index in ints!!) {
                requiredSize = max(requiredSize, index)
            }
            requiredSize++
            val result = java.lang.reflect.Array.newInstance(
                typ,
                requiredSize
            ) as Array<Any?>
            // Each item needs a matching index. If ints is shorter than items, or holds a negative
            // index, an ArrayIndexOutOfBoundsException is thrown.
            for (kk in 0 until n) {
                result[ints[kk]] = items[kk]
            }
            return result
        }
    }
}
