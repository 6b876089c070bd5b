// Stand-in for the statistics SDK's AppConfigFlexibleEntity: an app id's further cloud settings for
// statistics (config key BUSINESS_<appId>_CONFIG_FLEXIBLE); no caller reads a field.
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

class AppConfigFlexibleEntity
