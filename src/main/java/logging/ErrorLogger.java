package logging;

/**
 * The same static logger as Logger2, under the name the JSON adapters use.
 */
public class ErrorLogger extends Logger2 {
}
