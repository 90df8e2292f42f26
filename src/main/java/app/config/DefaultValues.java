/*
 * Holds a shared integer constant equal to zero for other code.
 */
package app.config;

public class DefaultValues {

    public static final int ZERO = 0;
}
