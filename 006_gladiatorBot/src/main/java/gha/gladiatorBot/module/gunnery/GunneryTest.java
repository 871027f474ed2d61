/*
 * Compiles a pattern capturing the word between a dot and "Pickup".
 */
package gha.gladiatorBot.module.gunnery;

import java.util.regex.Pattern;

public class GunneryTest {
    
    protected static Pattern gunNamePattern = Pattern.compile("\\w*\\.(\\w*)Pickup");

    public static void main(String[] args) {
    }
    
}
