/*
 * Initializes the questionnaire SDK through the ConfigModule hook that runs when the application
 * is created.
 */
package com.oplus.recorder

import android.app.Application
import com.oplus.recorder.questionnaire.QuestionnaireApi
import com.renlano.base.arms.ConfigModule

class BrowseConfigModule : ConfigModule {
    override fun onApplicationCreate(application: Application) {
        QuestionnaireApi.initSDK(application)
    }
}
