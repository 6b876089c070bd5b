/*
 * Declares PublishLayoutInfoTracker as a class implementing the WindowInfoTracker interface.
 */
package androidx.window.testing.layout

import androidx.window.layout.WindowInfoTracker

class PublishLayoutInfoTracker : WindowInfoTracker
