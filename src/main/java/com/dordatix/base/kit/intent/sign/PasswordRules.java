/*
 * Static regex checks on a password: one combined strength test, plus single-rule tests that show
 * which rules a weak password misses.
 */
package com.dordatix.base.kit.intent.sign;

abstract class PasswordRules {

    /**
     * The whole string must match: 8 to 64 characters and at least three of the four classes
     * (digit, lowercase, uppercase, listed special). For example, "abcdefG1" passes, while
     * "abcdefgh1" fails because it has only lowercase letters and a digit.
     */
    public static boolean isStrongPassword(final String text) { // NOSONAR
        return text.matches("^(((?=.*\\d)(?=.*[A-Z])(?=.*[a-z]))|((?=.*[a-z])(?=.*\\d)(?=.*[\u007E@#%^*()\\-_=+\\[\\]{}|;:'\",.<>/?!]))|((?=.*[A-Z])(?=.*\\d)(?=.*[\u007E@#%^*()\\-_=+\\[\\]{}|;:'\",.<>/?!]))|((?=.*[a-z])(?=.*[A-Z])(?=.*[\u007E@#%^*()\\-_=+\\[\\]{}|;:'\",.<>/?!]))).{8,64}$");
    }

    public static boolean hasDigit(final String text) {
        return text.matches(".*\\d.*");
    }

    public static boolean hasLowerCase(final String text) {
        return text.matches(".*[a-z].*");
    }

    public static boolean hasSpecialChar(final String text) {
        return text.matches(".*[\u007E@#%^*()\\-_=+\\[\\]{}|;:'\",.<>/?!].*");
    }

    public static boolean hasUpperCase(final String text) {
        return text.matches(".*[A-Z].*");
    }

    /**
     * There is no upper bound here, so a 70-character password passes this check but fails
     * isStrongPassword.
     */
    public static boolean hasMinLength(final String text) {
        return text.matches(".{8,}");
    }
}
