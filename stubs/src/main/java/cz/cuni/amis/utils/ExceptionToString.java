// Stand-in for Pogamut's ExceptionToString: an exception with its stack trace, as text.
package cz.cuni.amis.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionToString {

    public static String process(Throwable e) {
        StringWriter text = new StringWriter();
        e.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

}
