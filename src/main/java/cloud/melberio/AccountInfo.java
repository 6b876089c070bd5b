/*
 * Plain data holder for one sign-in result. A fresh instance has null strings and isLogin false,
 * and callers read that as signed out. toString puts every field, token included, on one
 * brace-wrapped line for logging.
 */
package cloud.melberio;

import androidx.annotation.NonNull;

public final class AccountInfo {

    public String userId;
    public String username;
    public String avatar;
    public String token;
    public boolean isLogin;
    public String status;
    public String resultCode;
    public String resultMsg;



    @NonNull
    @Override
    public String toString() {
        return "{" +
                "userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", token='" + token + '\'' +
                ", isLogin=" + isLogin +
                ", status='" + status + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", resultMsg='" + resultMsg + '\'' +
                '}';
    }
}
