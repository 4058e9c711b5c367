/*
 * Binds one row of a settings list, where the mode passed to setContent (0 to 5) chooses what the
 * row shows: plain text, a switch, a chevron, a tab bar, the app version, or a value from
 * Preference. Every interactive widget gets the row position in its tag. Every user action goes
 * back through the one SettingListener call as (mode, tag, result), with mode 0 for a switch
 * change, 1 for a tab selection and 2 for a click. setContent must run before the switch and tab
 * helpers so the tags are current. Events are dropped until listener is assigned.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.content.pm.PackageInfo
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evtato.bma.core.Preference
import com.evtato.sp.bchmembershipapp.R
import com.google.android.material.tabs.TabLayout

class SettingAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    CompoundButton.OnCheckedChangeListener, TabLayout.OnTabSelectedListener, View.OnClickListener,
    View.OnTouchListener {

    /**
     * Assigned by the owner after construction; each event handler checks isInitialized and
     * ignores events until it is set.
     */
    lateinit var listener: SettingListener

    interface SettingListener {
        /**
         * result is 1 or 0 for switch on or off, the selected tab index for tabs, and always 1 for
         * clicks; tag is the row position stored by setContent.
         */
        fun onSelectItem(mode: Int, tag: Int, result: Int)
    }

    init {
        // The chevron's listener is attached once per holder here, while its tag is refreshed on
        // each bind in setContent.
        itemView.findViewById<ImageView>(R.id.settingChevelon).setOnClickListener(this)
    }

    fun setContent(title: String, mode: Int, background: Boolean, separator: Boolean, color: Int, pos: Int) {
        val name: TextView = itemView.findViewById(R.id.settingName)
        name.text = title
        name.textSize = 14f
        name.gravity = Gravity.CENTER_VERTICAL
        // Holders are recycled, so every control's tag is reset to pos on each bind; the handlers
        // read it to report which row fired.
        name.tag = pos
        name.setOnClickListener(null)
        when (color) {
            // A color of 0 means the default label color, and any other value is used as an ARGB
            // int. Context.getColor needs API 23 (M), so older devices fall back to black.
            0 -> run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    name.setTextColor(itemView.context.getColor(R.color.colorLabel))
                } else {
                    name.setTextColor(Color.BLACK)
                }
            }
            else -> name.setTextColor(color)
        }
        val switch: Switch = itemView.findViewById(R.id.settingSwitch)
        switch.tag = pos
        val chevelon: ImageView = itemView.findViewById(R.id.settingChevelon)
        chevelon.tag = pos
        val versionText: TextView = itemView.findViewById(R.id.settingVersion)
        val tabs: TabLayout = itemView.findViewById(R.id.settingTab)
        tabs.tag = pos

        when (mode) {
            0 -> {
                switch.visibility = View.GONE
                chevelon.visibility = View.GONE
                versionText.visibility = View.GONE
                tabs.visibility = View.GONE
                // A row with an empty title gets no click handling.
                if (title != "") {
                    // Note rows are shown small at the bottom and are not clickable
                    when (title) {
                        "*ブラウザや他のアプリが起動します",
                        "*ブラウザが起動します",
                        "*ダウンロード機能は見放題会員のみ有効です" -> {
                            name.textSize = 10f
                            name.gravity = Gravity.BOTTOM
                        }
                        else -> {
                            // Any other text row reports clicks as mode 2 with its position tag.
                            name.setOnClickListener(this)
                        }
                    }
                }
            }
            1 -> {
                switch.visibility = View.VISIBLE
                chevelon.visibility = View.GONE
                versionText.visibility = View.GONE
                tabs.visibility = View.GONE
            }
            2 -> {
                switch.visibility = View.GONE
                chevelon.visibility = View.VISIBLE
                versionText.visibility = View.GONE
                tabs.visibility = View.GONE
                if (title != "") {
                    name.setOnClickListener(this)
                }
            }
            3 -> {
                switch.visibility = View.GONE
                chevelon.visibility = View.GONE
                versionText.visibility = View.GONE
                tabs.visibility = View.VISIBLE
            }
            4 -> {
                switch.visibility = View.GONE
                chevelon.visibility = View.GONE
                versionText.visibility = View.VISIBLE
                tabs.visibility = View.GONE
                val packageInfo: PackageInfo
                // Looks up this app's own package to show its installed versionName.
                packageInfo = itemView.context.packageManager.getPackageInfo(itemView.context.packageName, 0)
                versionText.text = packageInfo.versionName
            }
            5 -> {
                switch.visibility = View.GONE
                chevelon.visibility = View.GONE
                versionText.visibility = View.VISIBLE
                tabs.visibility = View.GONE
                // Mode 5 reuses the version text view to show the stored Preference.getMbc()
                // value.
                versionText.text = Preference.getMbc()
            }
        }
        val ll: ConstraintLayout = itemView.findViewById(R.id.settingBackgrand)
        val separatorView: ImageView = itemView.findViewById(R.id.settingSeparator)
        // true gives the grouped-row background, and false gives the header background.
        if (background) {
            ll.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.colorGroupedBackground))
        } else {
            ll.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.colorGroupedHeaderBackground))
        }
        if (separator) {
            separatorView.visibility = View.VISIBLE
        } else {
            separatorView.visibility = View.GONE
        }
        val mask: View = itemView.findViewById(R.id.tabMask)
        // The mask is hidden on every bind so a recycled row does not keep one left by an earlier
        // setTabEnable(false).
        mask.visibility = View.GONE
    }

    fun setTextColor(color: Int) {
        val name: TextView = itemView.findViewById(R.id.settingName)
        name.setTextColor(color)
    }

    fun setSwitchOnOff(onoff: Boolean) {
        val switch: Switch = itemView.findViewById(R.id.settingSwitch)
        // The listener is detached while the state is set, so this change made in code is not
        // reported to SettingListener as a user action.
        switch.setOnCheckedChangeListener(null)
        if (onoff) {
            switch.isChecked = true
        } else {
            switch.isChecked = false
        }
        switch.setOnCheckedChangeListener(this)
    }

    fun setSwitchEnable(enable: Boolean) {
        val switch: Switch = itemView.findViewById(R.id.settingSwitch)
        switch.isEnabled = enable
    }

    fun setTabSelect(num: Int) {
        val tabs: TabLayout = itemView.findViewById(R.id.settingTab)
        // num must be an existing tab index, or the !! throws.
        tabs.removeOnTabSelectedListener(this)
        tabs.getTabAt(num)!!.select()
        tabs.addOnTabSelectedListener(this)
    }

    fun setTabEnable(enable: Boolean) {
        val tabs: TabLayout = itemView.findViewById(R.id.settingTab)
        val mask: View = itemView.findViewById(R.id.tabMask)
        if (enable) {
            // Unselected text keeps the same fixed color in both states. When disabled, the
            // selected text and the indicator get that color too, so no tab looks active.
            tabs.setTabTextColors(0xFF808080.toInt(), ContextCompat.getColor(itemView.context, R.color.colorLabel))
            tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
            mask.visibility = View.GONE
        } else {
            tabs.setTabTextColors(0xFF808080.toInt(), 0xFF808080.toInt())
            tabs.setSelectedTabIndicatorColor(0xFF808080.toInt())
            // The mask swallows touches so the disabled tabs cannot be changed
            mask.visibility = View.VISIBLE
            mask.setOnTouchListener(this)
        }
    }

    fun setTabName(num: Int, text: String) {
        val tabs: TabLayout = itemView.findViewById(R.id.settingTab)
        // As in setTabSelect, num must be an existing tab index.
        tabs.getTabAt(num)!!.text = text
        tabs.addOnTabSelectedListener(this)
    }

    override fun onCheckedChanged(sw: CompoundButton?, p1: Boolean) {
        if (!::listener.isInitialized) return
        // The state is read from the switch itself rather than p1; for example, turning row 4 on
        // sends onSelectItem(0, 4, 1).
        if (sw!!.isChecked) {
            listener.onSelectItem(0, sw.tag as Int, 1)
        } else {
            listener.onSelectItem(0, sw.tag as Int, 0)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (!::listener.isInitialized) return
        val tabs: TabLayout = itemView.findViewById(R.id.settingTab)
        // The row comes from the TabLayout's tag, not the tab's; choosing the third tab in row 2
        // sends onSelectItem(1, 2, 2).
        listener.onSelectItem(1, tabs.tag as Int, tab!!.position)
    }

    override fun onTabReselected(p0: TabLayout.Tab?) {
    }

    override fun onTabUnselected(p0: TabLayout.Tab?) {
    }

    override fun onClick(p0: View?) {
        if (!::listener.isInitialized) return
        // Both chevron clicks and text-row clicks arrive here, reporting the clicked view's row
        // tag with result 1.
        listener.onSelectItem(2, p0!!.tag as Int, 1)
    }

    /**
     * Returning true consumes every touch on the mask, so the tabs beneath it never receive one.
     */
    override fun onTouch(p0: View?, p1: MotionEvent?): Boolean = true
}
