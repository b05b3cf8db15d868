/*
 * Loads one point of interest by id and exposes its fields as UI states for a detail screen,
 * fetching a live bike count when the point is a bike-share station. Call loadPoi first: its
 * result reaches fillScreen on the main thread, which stores the point and its type, and
 * formatCount and the click streams read both later. Each click state feeds one stream in
 * observeIntents, and the five streams are merged into one stream of intents. Header clicks are
 * exposed separately. Both loading subscriptions are added to createDestroyDisposable.
 */
package bike.miejski.poi.viewmodel

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.content.res.AppCompatResources
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import bike.miejski.MiejskiBikeApplication
import bike.miejski.poi.database.PoiRepository
import bike.miejski.poi.model.PoiPoint
import bike.miejski.utils.HashtagSpanner
import bike.miejski.utils.NextbikeMapLoader
import bike.miejski.utils.TraceUtils
import com.e.a.state.DefaultTextState
import com.e.a.state.DrawableState
import com.e.a.state.TextState
import com.github.melnorex.archlib.BaseViewModel
import logging.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pl.melnorex.android.warsawbikepath.R
import java.util.ArrayList

/**
 * The repository supplies both the point and the per-type metadata in poiTypes. The loader is used
 * only for a station's live bike count.
 */
class PoiDetailViewModel(context: Context,
                         private val dataProvider: NextbikeMapLoader,
                         private val poiAccessObject: PoiRepository): BaseViewModel(context) {

  val icon = DrawableState(true, true)
  val name = TextState(true, true)
  val address = TextState(true, true)
  val countText = TextState(true, true)
  val tagsText = TextState(true, true)
  val movementMethod: MovementMethod = LinkMovementMethod.getInstance()
  private val header = DefaultTextState(true, true)
  val shareClick = DefaultTextState(true, true)
  val typeDescription = TextState(true, true)
  /**
   * fillScreen shows each of these link states only when the matching field of the point's type
   * entry is non-empty.
   */
  val siteClick = DefaultTextState(true, false)
  val emailClick = DefaultTextState(true, false)
  val facebookClick = DefaultTextState(true, false)
  val moreInfoClick = DefaultTextState(true, false)

  /**
   * Set in fillScreen before any call to setCount, so formatCount can read it. Reading it before a
   * point is loaded would throw.
   */
  private lateinit var elementType: String

  /**
   * Stays null until loadPoi delivers a point. The share stream substitutes placeholder words for
   * missing fields.
   */
  private var poi: PoiPoint? = null

  private fun fillScreen(point: PoiPoint) {
    poi = point
    this.elementType = point.type

    // If poiTypes has no entry for this type, no state is filled, although poi and elementType are
    // already stored. Inside run, unqualified names such as icon, description and website refer to
    // the type entry, so the view model's own states need this@PoiDetailViewModel.
    poiAccessObject.poiTypes[elementType]?.run {
      this@PoiDetailViewModel.icon.drawable = AppCompatResources.getDrawable(context, this.icon)
      name.value = point.name
      address.value = point.address
      setTags(point.tags, context)
      // Racks show their stored stand count. Stations first show a loading text that the
      // asynchronous count later replaces. Every other type gets an empty string, which hides the
      // count.
      when (elementType) {
        "wwa_rack" -> {
          setCount(point.stands)
        }
        "wwa_veturilo" -> {
          setCount(context.getString(R.string.screen_poi_loading))
          loadBikeCount(point.pointId.toString())
          // The station number is appended on a new line below the address that was just set.
          address.value = "${address.value}\n" +
                          context.getString(R.string.screen_poi_wwa_veturilo_station_number) + " " + point.pointId
        }
        else -> {
          setCount("")
        }
      }
      this@PoiDetailViewModel.typeDescription.value = context.getString(this.description)
      siteClick.isVisible = website.isNotEmpty()
      emailClick.isVisible = email.isNotEmpty()
      facebookClick.isVisible = twitter.isNotEmpty()
      moreInfoClick.isVisible = facebook.isNotEmpty()
    }
  }

  /**
   * Numeric text becomes a plural phrase, so "3" on a rack gives the racks plural for 3. Any
   * non-numeric text, such as the loading or error messages, throws NumberFormatException and is
   * shown unchanged.
   */
  private fun setCount(s: String) {
    countText.value = try {
      formatCount(s.toInt())
    } catch (e: NumberFormatException) {
      s
    }

    // The count is visible only when there is text. For other types the count is "", which
    // leaves this false.
    countText.isVisible = this.countText.value.isNotEmpty()
  }

  /**
   * Raw tag keys are translated to localized display names, and HashtagSpanner styles each tag
   * with the single background colour given here.
   */
  private fun setTags(tags: String?, context: Context) {
    val mapTagText = mutableMapOf<String, String>().apply {
      put("big station", context.getString(R.string.tag_big_station_name))
      put("small station", context.getString(R.string.tag_small_station_name))
      put("roof", context.getString(R.string.tag_roof_name))
      put("monitoring", context.getString(R.string.tag_monitoring_name))
      put("repair station", context.getString(R.string.tag_repair_station_name))
      put("ddr near", context.getString(R.string.tag_ddr_near_name))
      put("cafe", context.getString(R.string.tag_cafe_name))
      put("bar", context.getString(R.string.tag_bar_name))
      put("office", context.getString(R.string.tag_office_name))
      put("shop", context.getString(R.string.tag_shop_name))
      put("verified", context.getString(R.string.tag_verified_name))
      put("limited", context.getString(R.string.tag_limited_name))
    }

    // Hints are keyed by the displayed tag name, not by the raw tag
    val tagHints = mutableMapOf<String, String>().apply {
      put(context.getString(R.string.tag_big_station_name), context.getString(R.string.tag_big_station_hint))
      put(context.getString(R.string.tag_small_station_name), context.getString(R.string.tag_small_station_hint))
      put(context.getString(R.string.tag_roof_name), context.getString(R.string.tag_roof_hint))
      put(context.getString(R.string.tag_monitoring_name), context.getString(R.string.tag_monitoring_hint))
      put(context.getString(R.string.tag_repair_station_name), context.getString(R.string.tag_repair_station_hint))
      put(context.getString(R.string.tag_ddr_near_name), context.getString(R.string.tag_ddr_near_hint))
      put(context.getString(R.string.tag_cafe_name), context.getString(R.string.tag_cafe_hint))
      put(context.getString(R.string.tag_bar_name), context.getString(R.string.tag_bar_hint))
      put(context.getString(R.string.tag_office_name), context.getString(R.string.tag_office_hint))
      put(context.getString(R.string.tag_shop_name), context.getString(R.string.tag_shop_hint))
      put(context.getString(R.string.tag_verified_name), context.getString(R.string.tag_verified_hint))
      put(context.getString(R.string.tag_limited_name), context.getString(R.string.tag_limited_hint))
    }

    // Null tags are treated as an empty string, so the resulting span is empty and the tags view
    // is hidden.
    val spanned = HashtagSpanner.buildSpans(
      tags ?: "",
      intArrayOf(ContextCompat.getColor(context, R.color.screen_poi_single_tag_background)),
      mapTagText, tagHints
    )
    tagsText.value = spanned

    tagsText.isVisible = spanned.isNotEmpty()
  }

  /**
   * Reads resources from the application instance rather than from the view model's context. For a
   * station, a count of 1 selects the bikes quantity string for 1, with 1 substituted into it.
   * Types other than racks and stations always get an empty string, which hides even a numeric
   * count.
   */
  private fun formatCount(count: Int): String {
    val application = MiejskiBikeApplication.getInstance()
    val res = application.resources
    return when (elementType) {
      "wwa_rack" -> res.getQuantityString(R.plurals.screen_poi_single_racks, count, count)
      "wwa_veturilo" -> res.getQuantityString(R.plurals.screen_poi_single_bikes, count, count)
      else -> ""
    }
  }

  /**
   * Requests the count for this station, accepting data up to three times the loader's cache
   * timeout old. The work runs on the io scheduler and results are delivered on the main thread.
   * Each delivered value replaces the count text, and an error replaces it with a fixed error
   * message.
   */
  private fun loadBikeCount(stationId: String) {
    this.createDestroyDisposable.add(
            this.dataProvider.observeBikeCount(
                    3 * NextbikeMapLoader.cacheTimeoutMs,
                    stationId,
                    NextbikeMapLoader.defaultUrl
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bikes -> this.setCount(bikes) },
                            { e -> setCount("error :(") },
                            { setCount("no data")}))
  }

  /**
   * Entry point for the screen. A failure is only logged, so every state keeps its initial value.
   */
  fun loadPoi(id: Long) {
    this.createDestroyDisposable.add(
      this.poiAccessObject.getPointById(id, true)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ point: PoiPoint -> this.fillScreen(point) },
          { e -> Logger.error(e, "loadPoiData") }))
  }

  /**
   * Pushes a click into the header state, and observeHeaderClicks debounces it.
   */
  fun onHeaderClicked() { header.emitClick() }

  /**
   * Header clicks are mapped to a bare Any, so subscribers learn only that a click happened.
   */
  fun observeHeaderClicks(): Observable<Any> {
    return header
      .debounceClick(AndroidSchedulers.mainThread())
      .map { Any() }
  }

  /**
   * Every stream reads poi and poiTypes when the click arrives, not when the stream is subscribed.
   * Each stream debounces its clicks on the main thread, drops blank values and builds an intent
   * from the rest.
   */
  fun observeIntents(): Observable<Intent> {
    // The email subject joins the point's name, address and id, each followed by a space.
    val shareIntents = shareClick
      .debounceClick(AndroidSchedulers.mainThread())
      .map { _: Long -> ((poi?.name ?: "no_name") + " "
        + (poi?.address ?: "no_address") + " "
        + (poi?.id ?: "no_id") + " ") }
      .filter { text: String -> !text.isBlank() }
      .map { subject: String -> TraceUtils.createEmailIntent(subject, "contact@app.example", "") }

    val siteIntents = siteClick
      .debounceClick(AndroidSchedulers.mainThread())
      .map { _: Long -> poiAccessObject.poiTypes[poi!!.type]?.website ?: ""}
      .filter { text: String -> !text.isBlank() }
      .map { url: String -> if (url.startsWith("http")) url else "http://$url" }
      .map { s: String ->
        Intent(Intent.ACTION_VIEW).apply {
          setData(Uri.parse(s))
        }
      }

    val mailIntents = emailClick
      .debounceClick(AndroidSchedulers.mainThread())
      .map { _: Long -> poiAccessObject.poiTypes[poi!!.type]?.email ?: "" }
      .filter { text: String -> !text.isBlank() }
      .map { emailTo: String -> TraceUtils.createEmailIntent("", emailTo, "") }

    val fbIntents = facebookClick
      .debounceClick(AndroidSchedulers.mainThread())
      .map { _: Long -> poiAccessObject.poiTypes[poi!!.type]?.twitter ?: "" }
      .filter { text: String -> !text.isBlank() }
      .map { fbLink: String -> if (fbLink.startsWith("http")) fbLink else "http://$fbLink" }
      .map { s: String ->
        Intent(Intent.ACTION_VIEW).apply {
          setData(Uri.parse(s))
        }
      }

    val detailsIntents = moreInfoClick
      .debounceClick(AndroidSchedulers.mainThread())
      .map { _: Long -> poiAccessObject.poiTypes[poi!!.type]?.facebook ?: "" }
      .filter { text: String -> !text.isBlank() }
      .map { moreInfoLink: String -> if (moreInfoLink.startsWith("http")) moreInfoLink else "http://$moreInfoLink" }
      .map { s: String ->
        Intent(Intent.ACTION_VIEW).apply {
          setData(Uri.parse(s))
        }
      }


    val arrayObservable = ArrayList<Observable<Intent>>()
    arrayObservable.add(shareIntents)
    arrayObservable.add(siteIntents)
    arrayObservable.add(mailIntents)
    arrayObservable.add(fbIntents)
    arrayObservable.add(detailsIntents)
    // Merging lets a single subscriber receive intents from all five buttons, in the order the
    // clicks arrive.
    return Observable.merge(arrayObservable)
  }


}
