/*
 * Lists the five states a Resource can report, from start through loading to success, error or
 * cancellation.
 */
package app.user;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING,
    START,
    CANCELED
}
