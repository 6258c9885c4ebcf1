/*
 * Reads and writes a RequestError as a JSON object with message and code fields, collecting both
 * in a RequestErrorBuilder and building the error once parsing ends. Codes go through an
 * EnumAdapter over every ApiErrorCode value, with UnknownError as its default.
 */
package api.error;

import json.adapters.EnumAdapter;
import json.adapters.ReflectiveObjectAdapter;
import json.adapters.StringConverter;

public class RequestErrorAdapter extends ReflectiveObjectAdapter<RequestErrorBuilder, RequestError> {

    public RequestErrorAdapter() {
        super(RequestError.class);
        addCustomField("message", StringConverter.getInstance(), RequestErrorBuilder::setMessage, requestError -> requestError.getErrorMessage());
        addCustomField("code", new EnumAdapter<>(ApiErrorCode.values(), ApiErrorCode.UnknownError), RequestErrorBuilder::setErrorCode, RequestError::getErrorCode);

    }

    @Override
    protected RequestError build(Object builder) {
        return buildError((RequestErrorBuilder) builder);
    }

    @Override
    protected RequestErrorBuilder newInstance() {
        return new RequestErrorBuilder();
    }

    /**
     * Protected, so a subclass may override how the filled builder becomes an error.
     */
    protected RequestError buildError(RequestErrorBuilder builder) {
        return builder.build();
    }
}
