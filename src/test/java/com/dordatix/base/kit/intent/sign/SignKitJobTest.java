/*
 * Drives SignActivity through its views: the sign-up tab opens with initial_selected_tab 1 and the
 * sign-in tab with 0, fields are filled by setting EditText text, and submit buttons are clicked.
 * Outcomes arrive later, so each is awaited with AppHosts.await, either as the activity finishing
 * or as an error text showing up somewhere in its view tree. The steps share the account made by
 * the first sign-up, so their order matters: the repeated sign-up is refused because of it, and
 * the last sign-in succeeds only because of it.
 */
package com.dordatix.base.kit.intent.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.ixralin.doorentrytouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.AppHosts;

/** Job 35, sign in / sign up: SignActivity's forms reach the sign-in stand-in through the kit's AccountService. */
@RunWith(RobolectricTestRunner.class)
public class SignKitJobTest {

    /**
     * setup() runs the activity through create, start, resume and visible, so its views can be
     * found and clicked.
     */
    private static SignActivity open(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class).putExtra("initial_selected_tab", tab);
        return Robolectric.buildActivity(SignActivity.class, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the string exactly, so
     * an error message is found wherever the activity shows it.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Fills the address, a password that meets the rules, the same password as confirmation and
     * the consent box, then submits; it returns at once without waiting for the outcome.
     */
    private static SignActivity signUp(String email) {
        SignActivity up = open(1);
        type(up, R.id.emailInput, email);
        type(up, R.id.passwordInput, "Door-Entry1");
        type(up, R.id.confirmationInput, "Door-Entry1");
        ((CheckBox) up.findViewById(R.id.consent_switch)).setChecked(true);
        up.findViewById(R.id.submitButton).performClick();
        return up;
    }

    @Test
    public void signsUpThenSignsInAndATakenAddressOrAWrongPasswordIsRefused() {
        AppHosts.start();
        // A weak password lists the password rules under the field, the ones it misses marked in red by the presenter
        SignActivity weak = open(1);
        // Setting the text alone triggers the check, with no submit.
        type(weak, R.id.passwordInput, "door");
        Spanned rules = (Spanned) ((TextInputLayout) weak.findViewById(R.id.passwordLayout)).getError();
        ForegroundColorSpan[] marked = rules.getSpans(0, rules.length(), ForegroundColorSpan.class);
        // "door" has only lower-case letters and yields four coloured spans; the second covers the
        // upper-case rule, whose words are joined by no-break spaces so they are not split across
        // lines.
        assertEquals(4, marked.length);
        assertEquals("one\u00A0upper-case\u00A0letter", rules.subSequence(rules.getSpanStart(marked[1]), rules.getSpanEnd(marked[1])).toString());

        SignActivity up = signUp("kit@example.org");
        // Success shows as the activity finishing, and the result code it left must then be
        // RESULT_OK.
        AppHosts.await(up::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());

        SignActivity again = signUp("kit@example.org");
        // The same address a second time must bring up the already-exists message and leave the
        // activity open.
        AppHosts.await(() -> shows(again.getWindow().getDecorView(), again.getString(R.string.EMAIL_ALREADY_EXISTS)));
        assertFalse(again.isFinishing());

        SignActivity wrong = open(0);
        // An email typed and cleared again gets the empty-email error under the email field
        type(wrong, R.id.email_field, "kit@example.org");
        type(wrong, R.id.email_field, "");
        // String.valueOf turns the CharSequence error into a String for the comparison; a missing
        // error would become "null" and fail.
        assertEquals(wrong.getString(R.string.EMAIL_EMPTY), String.valueOf(((TextInputLayout) wrong.findViewById(R.id.email)).getError()));
        type(wrong, R.id.email_field, "kit@example.org");
        type(wrong, R.id.password_field, "not-the-password");
        wrong.findViewById(R.id.submit).performClick();
        AppHosts.await(() -> shows(wrong.getWindow().getDecorView(), wrong.getString(R.string.SIGN_IN_ERROR)));
        assertFalse(wrong.isFinishing());
        // RESULT_CANCELED is also what an activity reports when no result has been set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wrong).getResultCode());

        // This sign-in uses the password from signUp and succeeds only because the earlier sign-up
        // registered the address.
        SignActivity in = open(0);
        type(in, R.id.email_field, "kit@example.org");
        type(in, R.id.password_field, "Door-Entry1");
        in.findViewById(R.id.submit).performClick();
        AppHosts.await(in::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(in).getResultCode());
    }
}
