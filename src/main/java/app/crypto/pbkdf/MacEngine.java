/*
 * Minimal keyed-MAC contract that Pbkdf2Generator derives keys through; HmacEngine implements it.
 */
package app.crypto.pbkdf;

interface MacEngine {
    void init(byte[] key);

    byte[] doFinal(byte[] input);

    int getMacLength2();
}
