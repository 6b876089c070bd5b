package response

import ref.ObjectRef

/**
 * The result a router call or its interceptor leaves.
 */
typealias ActionResult<T> = ObjectRef<T>
