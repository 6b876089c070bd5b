package com.oplus.questionnaire.data.mapper

interface Mapper<I, O> {
    fun map(input: I): O
}
