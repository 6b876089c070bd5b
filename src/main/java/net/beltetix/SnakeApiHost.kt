package net.beltetix

import util.DimenUtil
import encoded.Logger2

object SnakeApiHost {

    /**
     * Evaluated once on first load. Uses https, unlike SND_HOST.
     */
    val SNAKE_HOST = "https://api-snake." + DimenUtil.t(Logger2.snakeHostPart) + "mobile.com"

}
