package app.api.result;

/**
 * The body a successful request read.
 */
public class ApiResult {
    private final Object value;

    public ApiResult(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
