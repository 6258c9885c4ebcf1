/*
 * Collects message and code while parsing, then builds through RequestError's two-argument
 * constructor, where a missing code becomes UnknownError.
 */
package api.error;

public class RequestErrorBuilder {

    public RequestError build() {
        return new RequestError(message, errorCode);
    }

    public void setErrorCode(ApiErrorCode apiErrorCode) {
        this.errorCode = apiErrorCode;
    }

    public void setMessage(String string) {
        this.message = string;
    }

    private String message;
    private ApiErrorCode errorCode;

}
