package app.signup;

import api.error.RequestError;

/**
 * Creates an account on the sign-up service. The callback hears the result; onError returns
 * whether the error has been shown to the user.
 */
public interface SignUpUseCase {

    interface Callback<T> {
        void onSuccess(T result);

        boolean onError(RequestError error, boolean isSignalled);
    }

    void signUp(String email, String password, String language, String locale, String referral,
                Boolean consentsAccepted, Callback<Void> callback);
}
