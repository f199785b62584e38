/*
 * Error handed to JsonCallback.onError: the kind of failure and the message shown to the user.
 */
package bejo.jsonapi;

public class ApiError {

    public enum ErrorType {
        ERROR_CONNERCTION, ERROR_PARSING_OR_PROCESSING, ERROR_JSON_READ
    }

    public ErrorType Type;
    public String ErrorMessage;

    public ApiError(ErrorType type, String message) {
        this.Type = type;
        this.ErrorMessage = message;
    }

    @Override
    public String toString() {
        return ErrorMessage;
    }
}
