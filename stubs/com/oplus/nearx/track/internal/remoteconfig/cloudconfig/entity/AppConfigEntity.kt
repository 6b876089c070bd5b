// Stand-in for the statistics SDK's AppConfigEntity: an app id's cloud settings for statistics
// (config key BUSINESS_<appId>_CONFIG of its product compass_<appId>); no caller reads a field.
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

class AppConfigEntity
