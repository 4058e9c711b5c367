/*
 * Builds the settings screen as a grid whose column count comes from the supplied
 * GridLayoutManager. getItemCount rebuilds setteingName from the fixed title groups, blank strings
 * and note lines, padding each section to whole rows. onBindViewHolder then reads that list by
 * position and configures the holder for each title, taking current switch and tab states from
 * Preference and PropertyKotlin. RecyclerView asks for the count before binding, so a bind sees
 * the current list. listener must be assigned and onCreateViewHolder must have run before the
 * first bind, because both lateinit fields are read there.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evtato.bma.core.Preference
import com.evtato.bma.core.PropertyKotlin
import com.evtato.sp.bchmembershipapp.R

class SettingAdapter(val gridLayoutManager: GridLayoutManager) : RecyclerView.Adapter<SettingAdapterHolder>() {

    lateinit var listener      : SettingAdapterHolder.SettingListener
    /**
     * Kept from the latest onCreateViewHolder call only to supply a Context for color lookups
     * while binding.
     */
    lateinit var parentView    : ViewGroup

    val group1:Array<String> = arrayOf("連続再生","画面ロック","縦固定／横固定","フルスクリーン再生")
    val group2:Array<String> = arrayOf("Wifiのみダウンロード許可","ダウンロード動画画質","ダウンロードデータをすべて削除")
    val group3:Array<String> = arrayOf("キャッシュクリア")
    val group4f:Array<String> = arrayOf("お問い合わせ", "Ｑ＆Ａ", "解約方法", "利用規約")
    val group4:Array<String> = arrayOf("お問い合わせ", "Ｑ＆Ａ", "Google決済の管理、解約ページ", "その他の決済での解約方法", "利用規約")
    val group5:Array<String> = arrayOf("バージョン情報")

    /**
     * Rebuilt from scratch on every getItemCount call; empty strings are filler cells and the
     * starred strings are note lines.
     */
    var setteingName:MutableList<String> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingAdapterHolder {
        parentView = parent
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_setting, parent,false)
        return SettingAdapterHolder(view)
    }

    override fun getItemCount(): Int {
        // A new list on each call lets the grid follow a changed span count or login state without
        // duplicating entries.
        setteingName = mutableListOf()

        val spanCnt = gridLayoutManager.spanCount
        //空データ追加
        for (i in 1 .. spanCnt) {
            setteingName.add("")
        }

        setteingName.addAll(group1)
        var cnt = group1.size
        // Padding keeps the next entry at the start of a row: with spanCount 3, group1's 4 titles
        // leave remainder 1, so 2 blanks are added and the group fills exactly two rows.
        val remainder = cnt % gridLayoutManager.spanCount
        //残りがあれば埋める処理
        if(remainder != 0) {
            for (i in 1.. gridLayoutManager.spanCount - remainder) {
                setteingName.add("")
            }
        }

        // The note takes the first cell of a row and the following spanCnt - 1 blanks complete
        // that row, so group2 starts on a fresh row.
        setteingName.add("*ダウンロード機能は見放題会員のみ有効です")

        for (i in 1 until spanCnt) {
            setteingName.add("")
        }

        setteingName.addAll(group2)
        cnt = group2.size
        val remainder2 = cnt % gridLayoutManager.spanCount
        //残りがあれば埋める処理
        if(remainder2 != 0) {
            for (i in 1.. gridLayoutManager.spanCount - remainder2) {
                setteingName.add("")
            }
        }

        //キャッシュクリア　お問い合わせ見出しタブ
        for (i in 1 .. spanCnt) {
            setteingName.add("")
        }
        setteingName.addAll(group3)

        // cnt counts this section's titles, including the optional ones added below, so the
        // padding matches what is actually shown.
        cnt = group3.size
        //「他のデバイスで視聴する」ボタンの表示可否判定
        if( (Preference.getMbssnKey() != null && Preference.getMbssnKey() != "" )) {
            setteingName.add("他のデバイスで視聴する")
            cnt++
            setteingName.add("再ログインの確認を省略")
            cnt++
         }
        //ログアウトの表示可否
        if(Preference.getMbc() != "") {
            setteingName.add("ログアウト")
            cnt++
        }

        // Example with spanCount 4 and both optional checks passing: 1 + 2 + 1 = 4 titles,
        // remainder 0, so no blanks are added.
        val remainder3 = cnt % gridLayoutManager.spanCount
        //残りがあれば埋める処理
        if(remainder3 != 0) {
            for (i in 1.. gridLayoutManager.spanCount - remainder3) {
                setteingName.add("")
            }
        }

        if ("BC_A" == "BC_F") {
            setteingName.add("*ブラウザが起動します")
        } else {
            setteingName.add("*ブラウザや他のアプリが起動します")
        }
        //スパン数に応じて非表示ボタン追加
        for (i in 1 until spanCnt) {
            setteingName.add("")
        }

        // cnt restarts here because group4 or group4f opens the final section; group4f has four
        // titles and group4 five.
        if ("BC_A" == "BC_F") {
            setteingName.addAll(group4f)
            cnt = group4f.size
        } else {
            setteingName.addAll(group4)
            cnt = group4.size
        }

        if(Preference.getMbc() != "") {
            setteingName.add("会員番号")
            cnt++
        }

        setteingName.addAll(group5)

        cnt += group5.size
        // Example with group4, a member number and spanCount 4: 5 + 1 + 1 = 7, remainder 3, so one
        // blank completes the second row.
        val remainder4 = (cnt) % gridLayoutManager.spanCount
        //残りがあれば埋める処理
        if(remainder4 != 0) {
            for (i in 1 .. gridLayoutManager.spanCount - remainder4) {
                setteingName.add("")
            }
        }

        // A closing row of blanks ends the list after the last section.
        for (i in 1 .. spanCnt ) { //スパン数に応じて非表示ボタン追加
            setteingName.add("")
        }

        return setteingName.size
    }

    override fun onBindViewHolder(holder: SettingAdapterHolder, position: Int) {
        holder.listener = listener
        holder.setSwitchEnable(true)

        // The fourth setContent argument follows one rule throughout: it is true when spanCount is
        // smaller than the item's 1-based place within its group, that is, when the item falls
        // below its group's first row; for example 縦固定／横固定 is third in group1, so with spanCount 2
        // it gets true.
        when(setteingName[position]){
            "連続再生"-> {
                holder.setContent(setteingName[position],1,true,false,0,1)
                holder.setSwitchOnOff(com.evtato.common.core.Preference.getNonStopFlg())
            }
            "画面ロック"->{
                val isUnfix = (gridLayoutManager.spanCount >= 2)
                holder.setContent(setteingName[position],1,true,!isUnfix,0,2)
                holder.setSwitchOnOff(PropertyKotlin().getFixOrientation())
            }
            "縦固定／横固定"->{
                val optionMode = PropertyKotlin().getDefOrientation()
                val orientation = (gridLayoutManager.spanCount >= 3)
                holder.setContent(setteingName[position],3,true,!orientation,0,3)
                holder.setTabName(0,"縦")
                holder.setTabName(1,"横")
                // A true default orientation selects tab 1 (横); otherwise tab 0 (縦) is selected.
                if ( optionMode ) {
                    holder.setTabSelect(1)
                } else {
                    holder.setTabSelect(0)
                }
                // The orientation tabs are enabled only while getFixOrientation, the value behind
                // the 画面ロック switch, is true.
                val fixType = PropertyKotlin().getFixOrientation()
                if( fixType ) {
                    holder.setTabEnable(true)
                } else {
                    holder.setTabEnable(false)
                }
            }
            "フルスクリーン再生"->{
                val fullScreen = (gridLayoutManager.spanCount >= 4)
                holder.setContent(setteingName[position],1,true,!fullScreen,0,4)
                holder.setSwitchOnOff(PropertyKotlin().getDefFullscreen())
            }
            "Wifiのみダウンロード許可"->{
                    holder.setContent(setteingName[position],1,true,false, 0, 15)
                    holder.setSwitchOnOff(com.evtato.common.core.Preference.getDlWifi())

                    // The switch is enabled and colored with colorLabel only when the membership
                    // key is not empty and getPomtc is not "0"; otherwise it is disabled and drawn
                    // gray.
                    if (Preference.getMbssnKey() != "" && Preference.getPomtc() != "0") {
                        holder.setSwitchEnable(true)
                        holder.setTextColor(ContextCompat.getColor(parentView.context, R.color.colorLabel))
                    } else {
                        //見放題以外
                        holder.setSwitchEnable(false)
                        holder.setTextColor(Color.GRAY)
                    }
            }
            "通信節約モード"->{
                val push = gridLayoutManager.spanCount >= 5
                holder.setContent(setteingName[position],1,true,!push,0,5)
            }
            "ダウンロードデータをすべて削除"->{
                val driver = gridLayoutManager.spanCount >= 3
                holder.setContent(setteingName[position],0,true,!driver,Color.RED ,17)
            }
            "ダウンロード動画画質"->{
                //画質切り替え
                val isUnfix = (gridLayoutManager.spanCount >= 2)
                holder.setContent(setteingName[position],3,true,!isUnfix,0,16)
                holder.setTabName(0," 高 ")
                holder.setTabName(1,"標準")
                // A true download-quality preference maps to tab 1 (標準), false to tab 0 (高).
                val quality =if (com.evtato.common.core.Preference.getDlQuality()) 1 else 0
                holder.setTabSelect(quality)

                // Same enablement rule as the Wi-Fi switch above, applied to the tabs.
                if (Preference.getMbssnKey() != ""  && Preference.getPomtc() != "0") {
                    holder.setTabEnable(true)
                    holder.setTextColor(ContextCompat.getColor(parentView.context, R.color.colorLabel))
                } else {
                    //見放題以外
                holder.setTabEnable(false)
                holder.setTextColor(Color.GRAY)
                }
            }
            "キャッシュクリア"->{
                holder.setContent(setteingName[position],0,true,false, Color.BLUE ,8)
            }
            "PUSH通知"->{
                val push = gridLayoutManager.spanCount >= 6
                holder.setContent(setteingName[position],1,true,!push,0,6)
                val isPush = PropertyKotlin().getPush()
                holder.setSwitchOnOff(isPush)
            }
            "再ログインの確認を省略"->{
                val isConfirm = (gridLayoutManager.spanCount >= 3)
                holder.setContent(setteingName[position],1,true,!isConfirm,0,20)
                val isLogin = Preference.getLoginOmit()
                holder.setSwitchOnOff(isLogin)
            }
            "他のデバイスで視聴する"->{
                // Second place in the cache-clear section, hence the threshold of 2.
                val isLogin = gridLayoutManager.spanCount >= 2
                holder.setContent(setteingName[position],2,true,!isLogin,0, 19)
            }
            "*ダウンロード機能は見放題会員のみ有効です","*ブラウザや他のアプリが起動します","*ブラウザが起動します"-> {
                //非表示ボタンは見えないようにする
                holder.setContent(setteingName[position],0,false,false,0,0)
            }
            "" ->{
                //非表示ボタンは見えないようにする
                holder.setContent(setteingName[position],0,false,false,0,0)
            }
            "Ｑ＆Ａ"->{
                val isQA = gridLayoutManager.spanCount >= 2
                holder.setContent(setteingName[position],2,true,!isQA,0, 12)
            }
            "お問い合わせ"->{
                holder.setContent(setteingName[position],2,true,false,0, 11)
            }
            "解約方法"->{
                val isSubscription = gridLayoutManager.spanCount >= 3
                holder.setContent(setteingName[position],2,true,!isSubscription,0, 13)
            }
            "その他の決済での解約方法"->{
                val subscription = gridLayoutManager.spanCount >= 4
                // Fourth in group4, so it needs at least four columns to stay on the group's first
                // row.
                holder.setContent(setteingName[position],2,true,!subscription,0, 13)
            }
            "Google決済の管理、解約ページ"->{
                val subscription = gridLayoutManager.spanCount >= 3
                holder.setContent(setteingName[position],2,true,!subscription,0, 21)
            }
            "利用規約"->{
                // 利用規約 is fourth in group4f but fifth in group4, so the threshold follows
                // whichever group getItemCount added; 会員番号 and バージョン情報 below shift the same way.
                val isRules = if("BC_A" == "BC_F") gridLayoutManager.spanCount >= 4 else gridLayoutManager.spanCount >= 5
                holder.setContent(setteingName[position],2,true,!isRules,0, 14)
            }
            "会員番号" ->{
                val memberNo = if("BC_A" == "BC_F") gridLayoutManager.spanCount >= 5 else gridLayoutManager.spanCount >= 6
                holder.setContent(setteingName[position],5,true,!memberNo,0, 18)
            }
            "バージョン情報" ->{
                val version = if("BC_A" == "BC_F") gridLayoutManager.spanCount >= 6 else gridLayoutManager.spanCount >= 7
                holder.setContent(setteingName[position], 4, true, !version, 0, 15)
            }
            "ログアウト" ->{
                val isLogout = gridLayoutManager.spanCount >= (if (Preference.getMbssnKey() != null && Preference.getMbssnKey() != "") 4 else 2)
                holder.setContent(setteingName[position],0,true,!isLogout,Color.RED, 9)
            }
        }
    }
}
