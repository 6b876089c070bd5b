package com.oplus.questionnaire.data.entity

//问卷标题类
data class QuestionnaireTitleData(val isTrans:String, val language:String, val text:String)
