package validation;

import java.util.Collection;

/**
 * Checks a HomeKit accessory name: not empty, not already used, starting and ending with a letter
 * or digit, and otherwise made of letters, digits, spaces, apostrophes and hyphens.
 */
public final class NameValidator {

    public enum Result {
        SUCCESS,
        ERROR_EMPTY,
        ERROR_DUPLICATE,
        ERROR_NAMING_FIRST_CHARACTER,
        ERROR_NAMING_LAST_CHARACTER,
        ERROR_NAMING
    }

    private NameValidator() {
    }

    /**
     * existingNames may be null when there is nothing to compare with.
     */
    public static Result validate(Collection<String> existingNames, String name) {
        if (name == null || name.trim().isEmpty()) {
            return Result.ERROR_EMPTY;
        }
        if (existingNames != null) {
            for (String existing : existingNames) {
                if (name.equalsIgnoreCase(existing)) {
                    return Result.ERROR_DUPLICATE;
                }
            }
        }
        if (!Character.isLetterOrDigit(name.charAt(0))) {
            return Result.ERROR_NAMING_FIRST_CHARACTER;
        }
        if (!Character.isLetterOrDigit(name.charAt(name.length() - 1))) {
            return Result.ERROR_NAMING_LAST_CHARACTER;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != ' ' && c != '\'' && c != '-') {
                return Result.ERROR_NAMING;
            }
        }
        return Result.SUCCESS;
    }
}
