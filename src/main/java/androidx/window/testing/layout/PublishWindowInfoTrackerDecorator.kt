/*
 * Declares PublishWindowInfoTrackerDecorator as a class implementing the
 * WindowInfoTrackerDecorator interface.
 */
package androidx.window.testing.layout

import androidx.window.layout.WindowInfoTrackerDecorator

class PublishWindowInfoTrackerDecorator : WindowInfoTrackerDecorator
