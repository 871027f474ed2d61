// Stand-in for Pogamut's Tokens: one token per name.
package cz.cuni.amis.utils.token;

import java.util.HashMap;
import java.util.Map;

public final class Tokens {

    private static final Map<String, Token> TOKENS = new HashMap<String, Token>();

    public static synchronized Token get(String name) {
        return TOKENS.computeIfAbsent(name, Token::new);
    }

    private Tokens() {
    }

}
