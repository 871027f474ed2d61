// Stand-in for Pogamut's Token: the one token of a name, handed out by Tokens.
package cz.cuni.amis.utils.token;

public final class Token implements IToken {

    private final String name;

    Token(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

}
