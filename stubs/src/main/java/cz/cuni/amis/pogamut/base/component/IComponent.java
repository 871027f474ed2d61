// Stand-in for Pogamut's IComponent: a part of an agent, known by its id.
package cz.cuni.amis.pogamut.base.component;

import cz.cuni.amis.utils.token.IToken;

public interface IComponent {

    IToken getComponentId();

}
