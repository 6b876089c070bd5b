package errors;

/** Thrown when a switch meets a constant it has no branch for. */
public final class IllegalBranchException extends RuntimeException {
}
