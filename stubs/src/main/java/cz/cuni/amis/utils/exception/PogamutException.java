// Stand-in for Pogamut's PogamutException: the unchecked exception of the framework.
package cz.cuni.amis.utils.exception;

public class PogamutException extends RuntimeException {

    public PogamutException(String message) {
        super(message);
    }

}
