/*
 * Holds one animator id; 2131689472 is 0x7F0F0000, matching the field name.
 */
package app.resources2;

public abstract class AnimatorIds {
    public static int id7f0f0000 = 2131689472;
}
