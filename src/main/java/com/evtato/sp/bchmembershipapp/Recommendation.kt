/*
 * Parses a JSON feed of recommendation batches and selects the one to display now. The constructor
 * parses immediately; each batch carries a start timestamp and a list of content items, and a
 * batch is kept only if its date and every item parse and at least one item exists. Display
 * selection later scans the kept batches, picks the latest start time not after the current clock,
 * and merges batches sharing that exact time.
 */
package com.evtato.sp.bchmembershipapp

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

class Recommendation(jsonObject: JSONObject) {

    private var pubDate: String? = null
    private lateinit var recommendationDataList: MutableList<RecommendationData>

    init {
        parseJson(jsonObject)
    }

    /**
     * Thrown from the constructor when "recommendations" is absent or not an array, so no
     * Recommendation is created; a missing "pubDate" just gives an empty string.
     */
    @Throws(
        JSONException::class
    )
    fun parseJson(json: JSONObject) {
        pubDate = json.optString("pubDate")
        recommendationDataList = ArrayList()

        //parse recommendations
        val recommendations = json.getJSONArray("recommendations")
        val size = recommendations.length()
        for (i in 0 until size) {
            val recommend = recommendations.getJSONObject(i)
            parseRecommendation(recommend)
        }
    }

    private fun parseRecommendation(recommendation: JSONObject) {
        val from = recommendation.optString("from")
        // A batch without a "contents" array is skipped without error.
        val contentArray = recommendation.optJSONArray("contents") ?: return
        // One bad item or an unparsable date discards the whole batch, and the failure is
        // swallowed, so parsing continues with the next batch.
        try {
            val recommendationData = RecommendationData()
            recommendationData.from = parseDate(from)

            //parse contents
            val contentSize = contentArray.length()
            for (i in 0 until contentSize) {
                val contents = contentArray.getJSONObject(i)
                val contentData = parseContents(contents)
                recommendationData.contentData.add(contentData)
                recommendationData.contentData
            }
            if (!recommendationData.contentData.isEmpty()) {
                recommendationDataList.add(recommendationData)
            }
        } catch (e: Exception) {
            // nop
        }
    }

    /**
     * Uses the device's default time zone and locale; an empty or differently formatted string
     * throws ParseException, which drops the batch.
     */
    @Throws(ParseException::class)
    private fun parseDate(date: String): Date? {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date)
    }

    @Throws(
        NullPointerException::class
    )
    /**
     * Every failure, including a missing required key, a non-numeric "ttlmmmc" or an unsupported
     * type, is reported as NullPointerException so the caller treats all of them the same way.
     */
    private fun parseContents(content: JSONObject): ContentData {
        val contentData = ContentData()
        try {
            contentData.type = content.getString("type")
            contentData.name = content.getString("name")
            val ttlmmmc = content.getString("ttlmmmc")
            contentData.setTtlmmmc(ttlmmmc)
            contentData.description = content.optString("description")
            contentData.posterArt = content.optString("posterArt")
            // Episode-only fields are optional: absent keys leave the numbers null and the name
            // empty.
            if (contentData.isEpisode()) {
                val strymmmsq = content.optString("strymmmsq")
                contentData.setStrymmmsq(strymmmsq)
                val strymmmtext = content.optString("strymmmtext")
                contentData.setStrymmmtext(strymmmtext)
                contentData.stryname = content.optString("stryname")
                val duration = content.optString("duration")
                contentData.setDuration(duration)
            }
            if (!contentData.hasRequiredParams()) {
                throw NullPointerException()
            }
        } catch (e: Exception) {
            throw NullPointerException()
        }
        return contentData
    }

    /**
     * If no batch has started yet, returns an empty RecommendationData with a null date.
     */
    fun getDisplayRecommendationData(): RecommendationData {
        val current = Date()
        var newData = RecommendationData()
        for (data in recommendationDataList) {
            // Example at 13:00 with batches from 10:00, 12:00 and 12:00: the first is taken
            // because the result is empty, the second replaces it as later, the third adds its
            // items to the second. A batch from 14:00 is ignored as not yet started.
            if (current >= data.from && (
                        newData.contentData.isEmpty() ||
                        data.from!! > newData.from || data.from!! == newData.from)) {
                // Stored batches always have a non-null date, since parseDate either returns a
                // date or throws and the batch is then discarded.
                if (data.from!! == newData.from) {
                    newData.contentData.addAll(data.contentData)
                } else {
                    newData = RecommendationData()
                    newData.from = data.from
                    newData.contentData.addAll(data.contentData)
                }
            }
        }
        return newData
    }
}
