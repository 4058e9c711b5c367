/*
 * Turns a JSON response into a TiVOdata that holds queryId, description and one ContentData for
 * each element of "hits", in array order. Parsing runs in the constructor, and getTiVOdata returns
 * the result. Calling parseJson again replaces the stored object with a fresh one. A missing
 * queryId, description or hits key raises JSONException.
 */
package com.evtato.sp.bchmembershipapp.pcd

import org.json.JSONException
import org.json.JSONObject

class ParseTiVO @Throws(JSONException::class) constructor(jsonObject: JSONObject) {
    class TiVOdata {
        var queryId: String? = null
        var description: String? = null
        var content: MutableList<ContentData>? = null
    }

    class ContentData {
        var name : String? = null
        var ttlmmmc : Int = 0
    }

    private lateinit var tivodata : TiVOdata

    init {
        parseJson(jsonObject)
    }

    @Throws(JSONException::class)
    fun parseJson(json: JSONObject) {
        tivodata = TiVOdata()

        tivodata.queryId = json.getString("queryId")
        tivodata.description = json.getString("description")
        tivodata.content = mutableListOf()

        val jsonArray = json.getJSONArray("hits")

        val length = jsonArray.length()
        for (i in 0 until length) {
            val obj: JSONObject = jsonArray.getJSONObject(i)
            val content = ContentData()
            val contentid = obj.getString("id")
            // The id must have at least three dot-separated parts, and the third must be an
            // integer. For example, "a.b.123" gives ttlmmmc 123. Fewer parts throw
            // IndexOutOfBoundsException, and a non-numeric third part throws
            // NumberFormatException.
            val contentidAry = contentid.split(".")
            content.ttlmmmc = Integer.parseInt(contentidAry[2])

            val titleObj = obj.optJSONObject("title")
            // The name is taken from the "ja" key of the hit's title object.
            content.name = titleObj.getString("ja")

            tivodata.content!!.add(content)
        }
    }
    fun getTiVOdata(): TiVOdata {
        return tivodata
    }
}
