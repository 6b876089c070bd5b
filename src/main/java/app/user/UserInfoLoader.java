/*
 * Hands out UserInfoLiveData instances, keeping the latest one in a map under a single fixed key.
 * A cached instance is reused only while its current value has LOADING status. Otherwise a new one
 * wraps the given source and replaces it.
 */
package app.user;

import androidx.lifecycle.LiveData;

import java.util.HashMap;

public final class UserInfoLoader {

    public final HashMap liveDataCache = new HashMap();

    public final UserInfoLiveData loadUserInfo(LiveData source) {
        UserInfoLiveData cachedData = (UserInfoLiveData) liveDataCache.get("queryUserInfo");
        // Reuse the cached request only while it is still loading
        if (cachedData != null && cachedData.getValue() != null && cachedData.getValue().status == Status.LOADING) {
            return cachedData;
        }
        UserInfoLiveData newData = new UserInfoLiveData(this, source);
        liveDataCache.put("queryUserInfo", newData);
        return newData;
    }
}
