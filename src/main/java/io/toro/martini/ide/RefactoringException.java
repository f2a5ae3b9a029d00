package io.toro.martini.ide;

/**
 * A refactoring operation that could not be carried out.
 */
public class RefactoringException extends RuntimeException {

    /**
     * Unchecked, so it can pass through service methods that declare no checked exceptions.
     */
    public RefactoringException(String message, Throwable cause) {
        super(message, cause);
    }
}
