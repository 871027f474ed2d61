// Stand-in for Pogamut's NavPointLinkExport: a link of an exported graph; its id is that of the nav point it leads to.
package cz.cuni.amis.pogamut.ut2004.agent.module.sensor;

public class NavPointLinkExport {

    public String Id;
    public String FromNavPoint;
    public String ToNavPoint;

}
