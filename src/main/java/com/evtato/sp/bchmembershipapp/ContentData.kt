/*
 * Holds one parsed recommendation item, built field by field from string values. The numeric
 * setters convert text to integers: the title count must parse, while the episode-only numbers
 * fall back to null when they are missing or malformed. The type string decides whether the item
 * is an episode or a series. An item counts as complete only with a non-empty name and one of
 * those two types.
 */
package com.evtato.sp.bchmembershipapp

import com.evtato.sp.bchmembershipapp.util.StringUtils

class ContentData {
    var type: String? = null
    var name: String? = null
    var ttlmmmc: Int = 0
    var description: String? = null
    var posterArt: String? = null
    var stryname: String? = null
    var strymmmsq: Int? = null
    var strymmmtext: Int? = null
    var duration: Int? = null

    /**
     * Unlike the other setters, a non-integer value here throws NumberFormatException to the
     * caller; Recommendation relies on that to reject the item.
     */
    fun setTtlmmmc(ttlmmmc: String) {
        this.ttlmmmc = ttlmmmc.toInt()
    }

    /**
     * An empty string, as optString yields for an absent key, also ends up as null.
     */
    fun setStrymmmsq(strymmmsq: String) {
        try {
            this.strymmmsq = strymmmsq.toInt()
        } catch (ex: NumberFormatException) {
            this.strymmmsq = null
        }
    }

    fun setStrymmmtext(strymmmtext: String) {
        try {
            this.strymmmtext = strymmmtext.toInt()
        } catch (ex: NumberFormatException) {
            this.strymmmtext = null
        }
    }

    fun setDuration(duration: String) {
        try {
            this.duration = duration.toInt()
        } catch (ex: NumberFormatException) {
            this.duration = null
        }
    }

    fun isEpisode(): Boolean {
        // A null type compares unequal, so the result is false rather than an exception.
        return type.equals(TYPE_EPISODE)
    }

    fun isSeries(): Boolean {
        return type.equals(TYPE_SERIES)
    }

    /**
     * Any other type value, such as "movie", fails even when a name is present.
     */
    fun hasRequiredParams(): Boolean {
        if (StringUtils.isEmpty(name)) {
            return false
        }
        if (isSeries() || isEpisode()) {
            return true
        }
        return false
    }

    companion object {
        private const val TYPE_EPISODE = "episode"
        private const val TYPE_SERIES = "series"
    }
}
