/*
 * Checks PasswordRules: isStrongPassword accepts 8 to 64 characters drawn from at least three of
 * the upper-case, lower-case, digit and special classes, and each single-rule check reports one
 * requirement on its own.
 */
package com.dordatix.base.kit.intent.sign;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Sign-up password strength: 8 to 64 characters of at least three of the four classes. */
public class PasswordRulesTest {
    @Test
    public void strongNeedsThreeClassesAndLength() {
        assertTrue(PasswordRules.isStrongPassword("abcdEF12"));
        assertTrue(PasswordRules.isStrongPassword("abcdef1!"));
        assertTrue(PasswordRules.isStrongPassword("ABCDEF~1"));
        assertTrue(PasswordRules.isStrongPassword("abcDEF!?"));
        // Lower-case and a digit are only two classes, so eight characters are not enough.
        assertFalse(PasswordRules.isStrongPassword("abcdefg1"));
        assertFalse(PasswordRules.isStrongPassword("abcdefgh"));
        // All four classes are present, but with 7 characters the length rule alone rejects it.
        assertFalse(PasswordRules.isStrongPassword("aB1!aB1"));
        // 3 + 61 = 64 characters, the upper bound, passes, while 3 + 62 = 65 in the next line
        // fails.
        assertTrue(PasswordRules.isStrongPassword("aB1" + "x".repeat(61)));
        assertFalse(PasswordRules.isStrongPassword("aB1" + "x".repeat(62)));
    }

    @Test
    public void singleRulesShownWhileTyping() {
        assertTrue(PasswordRules.hasMinLength("12345678"));
        assertFalse(PasswordRules.hasMinLength("1234567"));
        assertTrue(PasswordRules.hasSpecialChar("a~"));
        // A space does not count as a special character, while "~" does.
        assertFalse(PasswordRules.hasSpecialChar("a b"));
        assertTrue(PasswordRules.hasUpperCase("aB") && PasswordRules.hasLowerCase("aB") && PasswordRules.hasDigit("a1"));
        assertFalse(PasswordRules.hasUpperCase("ab1") || PasswordRules.hasLowerCase("AB1") || PasswordRules.hasDigit("ab"));
    }
}
