// Stand-in for Pogamut's ItemDescriptor: what is known of an item type.
package cz.cuni.amis.pogamut.ut2004.communication.translator.itemdescriptor;

public class ItemDescriptor {
}
