// Stand-in for AdMob's AdRequest (an ad service, not rebuilt here): a request with nothing in it.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build() = AdRequest()
    }
}
