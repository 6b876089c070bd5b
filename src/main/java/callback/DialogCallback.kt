package callback

/**
 * A page that hosts a name-at-save dialog and takes its result (the record page).
 */
interface DialogCallback
