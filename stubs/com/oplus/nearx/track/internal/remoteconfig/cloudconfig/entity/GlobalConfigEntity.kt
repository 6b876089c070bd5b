// Stand-in for the statistics SDK's GlobalConfigEntity: the SDK-wide cloud settings (config key
// TrackGlobalConfig3 of product 50351); no caller reads a field.
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

class GlobalConfigEntity
