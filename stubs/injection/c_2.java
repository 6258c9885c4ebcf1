package injection;

/** Stands in for the minified name of dagger.internal.Preconditions (dagger 2.50), as k4.c_2. */
public class c_2 extends k4.c_2 {
}
