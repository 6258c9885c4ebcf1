/*
 * Robolectric tests of the validators behind the form fields. InputValidator checks free text,
 * e-mail addresses and passwords, and NameValidator checks an accessory name against a list of
 * names already in use, returning one Result per kind of failure.
 */
package app.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import validation.NameValidator;
import validation.NameValidator.Result;

/** What the form fields accept: free text, e-mail addresses, passwords and accessory names. */
@RunWith(RobolectricTestRunner.class)
public class InputValidationTest {
    @Test
    public void textFieldsAcceptNamesAndAddressesOnly() {
        assertTrue(InputValidator.isValidText("José Müller-Ørsted, apt. #3/b"));
        // An empty string passes, but a string of spaces only does not.
        assertTrue(InputValidator.isValidText(""));
        assertFalse(InputValidator.isValidText("   "));
        // Markup and semicolons are refused, while accented letters, commas, '#', '/' and '-'
        // pass.
        assertFalse(InputValidator.isValidText("<b>x</b>"));
        assertFalse(InputValidator.isValidText("a;b"));
        assertTrue(InputValidator.isValidEmailAddress("mario.rossi+tag@mail.example.com"));
        // A domain without a dot is refused, and so is a space in the local part.
        assertFalse(InputValidator.isValidEmailAddress("mario.rossi@localhost"));
        assertFalse(InputValidator.isValidEmailAddress("mario rossi@mail.example.com"));
        // Any password that is not blank passes, even a single character.
        assertTrue(InputValidator.isValidPassword("x"));
        assertFalse(InputValidator.isValidPassword("  "));
    }

    @Test
    public void accessoryNames() {
        // A null list means no names are in use yet.
        assertEquals(Result.SUCCESS, NameValidator.validate(null, "Front door 2"));
        assertEquals(Result.SUCCESS, NameValidator.validate(List.of("Gate"), "Kid's-room"));
        assertEquals(Result.ERROR_EMPTY, NameValidator.validate(null, " "));
        // Duplicates are found regardless of case: "gate" clashes with "Gate".
        assertEquals(Result.ERROR_DUPLICATE, NameValidator.validate(List.of("Gate"), "gate"));
        assertEquals(Result.ERROR_NAMING_FIRST_CHARACTER, NameValidator.validate(null, "-Gate"));
        // A trailing space is reported as a bad last character, not as an empty name.
        assertEquals(Result.ERROR_NAMING_LAST_CHARACTER, NameValidator.validate(null, "Gate "));
        // The underscore is refused, while the apostrophe and hyphen above are accepted.
        assertEquals(Result.ERROR_NAMING, NameValidator.validate(null, "Gate_1"));
    }
}
