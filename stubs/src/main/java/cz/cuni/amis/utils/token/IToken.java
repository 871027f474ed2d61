// Stand-in for Pogamut's IToken: a name that identifies something, such as a component.
package cz.cuni.amis.utils.token;

public interface IToken {
}
