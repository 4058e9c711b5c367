/*
 * A lazily created singleton wraps the system ConnectivityManager. It answers whether the active
 * network has internet and whether that network is Wi-Fi or cellular, and it registers network
 * callbacks. Each query uses NetworkCapabilities on API 23 and above and the older NetworkInfo API
 * below that. A missing network or capability yields false.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.util.Log
import com.evtato.sp.bchmembershipapp.BchApplication

class NetworkManager {
    private val TAG = "NetworkManager"

    lateinit var connectivityManager: ConnectivityManager

    companion object {
        /**
         * Created on the first getInstance call and returned unchanged on every later call.
         */
        @JvmField var instance : NetworkManager = NetworkManager()

        fun getInstance(): NetworkManager {
            if(instance == null){
                instance = NetworkManager()
            }
            return instance!!
        }
    }
    /**
     * The service is read from the application context, so the instance never holds an Activity
     * context.
     */
    init {
        (BchApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.let {
            connectivityManager = it
        }
    }

    /**
     * This calls requestNetwork, which asks the system to provide a network matching request
     * rather than only listening. Each call should be paired with unregisterNetworkCallback using
     * the same callback object.
     */
    fun registerNetworkCallback(
        request: NetworkRequest,
        networkCallback: ConnectivityManager.NetworkCallback
    ) {
        connectivityManager.requestNetwork(request, networkCallback)
    }

    fun unregisterNetworkCallback(networkCallback: ConnectivityManager.NetworkCallback) {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    /**
     * On API 23 and above, this checks the internet capability of the active network. Older
     * versions use isConnectedOrConnecting, so a network that is still connecting counts as online
     * there. With no active network the result is null, which the elvis operator turns into false.
     */
    val isOnline get() = if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    } else {
        val activeNetwork = connectivityManager.activeNetworkInfo
        activeNetwork?.isConnectedOrConnecting
    } ?: false

    /**
     * Both the Wi-Fi transport and the internet capability are required, so a Wi-Fi network
     * without internet capability returns false.
     */
    val isWifi: Boolean get() {
        return if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            val network = connectivityManager.activeNetwork
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            val isWifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
            val isInternet = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
            Log.d(TAG, "capabilities hasCapability isWifi = $isWifi isInternet = $isInternet")
            isWifi && isInternet
        } else {
            val activeNetwork = connectivityManager.activeNetworkInfo
            activeNetwork?.let {
                val isWifi = it.type == ConnectivityManager.TYPE_WIFI
                val isInternet = it.isConnectedOrConnecting
                Log.d(TAG, "capabilities hasCapability isWifi = $isWifi isInternet = $isInternet")
                isWifi && isInternet
            }
        } ?: false
    }

    /**
     * Works like isWifi but checks the cellular transport: mobile data with internet returns true,
     * while an active Wi-Fi network returns false.
     */
    val isMobile: Boolean get() {
        return if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            val network = connectivityManager.activeNetwork
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            val isMobile = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
            val isInternet = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
            Log.d(TAG, "capabilities hasCapability isMobile = $isMobile isInternet = $isInternet")
            isMobile && isInternet
        } else {
            val activeNetwork = connectivityManager.activeNetworkInfo
            activeNetwork?.let {
                val isMobile = it.type == ConnectivityManager.TYPE_MOBILE
                val isInternet = it.isConnectedOrConnecting
                Log.d(TAG, "capabilities hasCapability isMobile = $isMobile isInternet = $isInternet")
                isMobile && isInternet
            }
        } ?: false
    }
}
