/*
 * Declares `WindowLayoutInfoPublisherRule$apply$1` as a JUnit Statement subclass with no members.
 */
package androidx.window.testing.layout

import org.junit.runners.model.Statement

class `WindowLayoutInfoPublisherRule$apply$1` : Statement()
