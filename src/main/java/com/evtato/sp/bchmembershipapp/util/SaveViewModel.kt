/*
 * ViewModel holding screen state that survives configuration changes: the fragment name, title
 * identifiers, title name and the fullscreen and order flags. Each set…1 method only assigns its
 * field, so writing the property directly has the same effect.
 */
package com.evtato.sp.bchmembershipapp.util

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class SaveViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {
    var fragmentName: String = ""
    var ttlmmmc: Int  = 0
    var strymmmsq: Int  = 0
    var pvc: Int  = 0
    var titleName: String  = ""
    var fullscreen: Boolean = false
    var order: Boolean = false

    fun setFragmentName1(fragmentName: String) {
        this.fragmentName = fragmentName
    }
    fun setTtlmmmc1(ttlmmmc: Int) {
        this.ttlmmmc = ttlmmmc
    }
    fun setStrymmmsq1(strymmmsq: Int) {
        this.strymmmsq = strymmmsq
    }
    fun setPvc1(pvc: Int) {
        this.pvc = pvc
    }
    /**
     * Despite its parameter name, this sets titleName, not fragmentName.
     */
    fun setTitleName1(fragmentName: String) {
        this.titleName = fragmentName
    }
    fun setFullscreen1(full: Boolean) {
        this.fullscreen = full
    }
    fun setOrder1(od: Boolean) {
        this.order = od
    }
}
