/*
 * Holds a search hit's display name and highlight, each as nullable content and position strings.
 */
package com.renlano.browsefile.search.load.center.databean

import androidx.annotation.Keep

@Keep
data class SearchHighLightBean(
    var display_name: HighLightBean,
    var highlight: HighLightBean
) {
    data class HighLightBean(
        var content: String?,
        var position: String?,
    )
}
