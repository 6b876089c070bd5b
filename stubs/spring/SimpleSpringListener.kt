// Stand-in for the vendor UI kit's spring listener base class (outside code, not served).
package spring

open class SimpleSpringListener {
    open fun onSpringUpdate(spring: Spring) {}
}
