/*
 * Builds a plain HTTP host string once, inserting a segment produced by DimenUtil.t.
 */
package net.beltetix

import util.DimenUtil
import encoded.HiddenHostParts

object SndApiHost {

    val SND_HOST = "http://apisnd." + "heytap" + DimenUtil.t(HiddenHostParts.sndHostPart) + ".com"


}
