/*
 * Supplies the activity's SaveViewModel through a SavedStateViewModelFactory, so the model gets
 * saved state support. Later calls on the same activity get back the same model instance.
 */
package com.evtato.sp.bchmembershipapp.activity

import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProviders

import com.evtato.sp.bchmembershipapp.util.SaveViewModel

class SaveViewModelInitializer(private val activity: MainActivity) : () -> SaveViewModel {

    override fun invoke(): SaveViewModel {
        val factory = SavedStateViewModelFactory(activity.application, activity)
        return ViewModelProviders.of(activity, factory).get(SaveViewModel::class.java)
    }
}
