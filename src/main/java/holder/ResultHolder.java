package holder;

import ref.ObjectRef;

/**
 * The result of a router call that its interceptors may set.
 */
public class ResultHolder extends ObjectRef<Object> {
}
