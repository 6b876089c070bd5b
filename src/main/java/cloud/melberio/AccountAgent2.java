/*
 * Contract for fetching the signed-in account asynchronously through a ConvertData callback.
 */
package cloud.melberio;

import androidx.annotation.NonNull;

public interface AccountAgent2 {

    void getSignInAccount(@NonNull ConvertData callback);
}
