/*
 * Static holder for the callback that ButtonClickListener calls; UpdateChecker.showUpdateDialog
 * sets it for each request it shows.
 */
package sau.update;

public final class UpdateState {
    public static UpdateCallback callback;
}
