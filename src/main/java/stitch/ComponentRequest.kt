package stitch

import request.ActionRequest

/**
 * Starts a router request; the builder builds an [ActionRequest].
 */
class ComponentRequest {
    class Builder(componentName: String, actionName: String) : ActionRequest.Builder(componentName, actionName)
}
