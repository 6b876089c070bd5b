package com.oplus.questionnaire.data.constant

/**
 * What triggered an exposure check of the card: a scroll of the list or a change of visibility.
 */
enum class ExposeSource {
    SCROLL_CHANGE_EXPOSE,
    VISIBILITY_CHANGE_EXPOSE
}
