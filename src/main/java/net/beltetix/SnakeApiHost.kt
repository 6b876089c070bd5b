/*
 * Builds an HTTPS host string once, inserting a segment produced by DimenUtil.t.
 */
package net.beltetix

import util.DimenUtil
import encoded.HiddenHostParts

object SnakeApiHost {

    val SNAKE_HOST = "https://api-snake." + DimenUtil.t(HiddenHostParts.snakeHostPart) + "mobile.com"

}
