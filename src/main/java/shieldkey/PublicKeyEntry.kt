package shieldkey

/**
 * One public key the shield checks signed keys with: its algorithm type and the X.509 encoded key,
 * in Base64.
 */
class PublicKeyEntry(@JvmField val type: String, @JvmField val key: String)
