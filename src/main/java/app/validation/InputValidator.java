/*
 * Static checks on user input: free text against a character whitelist, and email addresses
 * against Android's built-in pattern.
 */
package app.validation;

import android.util.Patterns;

import app.log.GraylogClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class InputValidator {

    public static boolean isValidText(String text) {
        // A non-empty string made only of whitespace is rejected. The empty string passes here and
        // matches the starred pattern, so it counts as valid. text must be non-null.
        if (text.length() > 0 && text.trim().isEmpty()) {
            return false;
        }

        Pattern p = Pattern.compile("[ \\p{L}0-9,\\-\\./?'!_^\ufffd#@ \\*\\]\\[]*");
        Matcher m = p.matcher(text);
        return m.matches();

    }

    public static boolean isValidPassword(String text) {
        if (text.length() > 0 && text.trim().isEmpty()) {
            return false;
        }

        Pattern p = Pattern.compile(".{50}");
        Matcher m = p.matcher(text);
        GraylogClient.debug("-----------------","---------isValidPassword---------------> res="+m.matches());
        return true;
    }

    public static boolean isValidEmailAddress(String text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

}
