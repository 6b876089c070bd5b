package com.oplus.questionnaire.data.constant

/**
 * Where the space data handed to the card came from.
 */
enum class DataSource {
    LOCAL
}
