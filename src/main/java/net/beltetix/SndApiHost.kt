package net.beltetix

import util.DimenUtil
import encoded.Logger2

object SndApiHost {

    /**
     * Built once, when the object is first loaded, around a decoded middle part.
     */
    val SND_HOST = "http://apisnd." + "heytap" + DimenUtil.t(Logger2.sndHostPart) + ".com"


}
