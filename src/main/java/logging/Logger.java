package logging;

/**
 * The same static logger as Logger2, under the name the vendor kit uses.
 */
public class Logger extends Logger2 {
}
