/*
 * Edits one map's navigation graph through helpers inherited from AbstractNavigationRevamper, run
 * in a fixed order by execute. Many links are removed and some widths are set to 0 or 50. Two jump
 * hints, DODGE and DODGE_AIRJUMP, are added, and three new points are created and linked. Each new
 * point is made with newNav before any call names it, and the constructor only passes its
 * arguments to the superclass.
 */
package gha.gladiatorBot.module.navigation.database;

import cz.cuni.amis.pogamut.base.communication.worldview.object.WorldObjectId;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.NavigationGraphBuilder;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPoint;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.NavPointNeighbourLink;

import gha.gladiatorBot.module.navigation.AbstractNavigationRevamper;
import gha.gladiatorBot.module.runner.JumpType;
import gha.gladiatorBot.module.runner.traverseHint.ITraverseHint;

import java.util.Map;

public class SolitudeRevamper extends AbstractNavigationRevamper {

    public SolitudeRevamper(Map<WorldObjectId, NavPoint> navPoints, NavigationGraphBuilder navBuilder,
            Map<NavPointNeighbourLink, ITraverseHint> traverseHintMap) {
        super(navPoints, navBuilder, traverseHintMap);
    }

    @Override
    public void execute() {
        unlink("PathNode9", "PathNode93");
        unlink("PathNode10", "PathNode93");
        unlink("InventorySpot145", "PathNode93");
        unlink("PathNode132", "InventorySpot134");
        unlink("PathNode93", "InventorySpot134");
        xunlink("InventorySpot134", "PathNode95");
        xunlink("InventorySpot161", "PathNode95");
        xunlink("InventorySpot134", "InventorySpot112");
        unlink("InventorySpot161", "InventorySpot112");
        // The pairs PathNode94 to PathNode95, PathNode95 to InventorySpot112 and PlayerStart21 to
        // InventorySpot112 get width 50, while the two pairs into PathNode96 get 0.
        setXLinkWidth("PathNode94", "PathNode95", 50);
        setXLinkWidth("PathNode95", "InventorySpot112", 50);
        unlink("PathNode95", "PathNode97");
        setLinkWidth("PathNode94", "PathNode96", 0);
        setLinkWidth("PathNode95", "PathNode96", 0);
        setXLinkWidth("PlayerStart21", "InventorySpot112", 50);
        xunlink("PathNode96", "JumpSpot0");
        xunlink("PathNode96", "PathNode97");
        unlink("PathNode98", "PathNode96");
        // The new step point is xlinked to PathNode96 and PathNode97, whose link to each other was
        // removed just above, and to InventorySpot112 and PlayerStart21.
        newNav("StepTowardsHealthPack", new Location(1614, 410, 309));
        xlink("StepTowardsHealthPack", "PathNode97");
        xlink("StepTowardsHealthPack", "PathNode96");
        xlink("StepTowardsHealthPack", "InventorySpot112");
        xlink("StepTowardsHealthPack", "PlayerStart21");
        unlink("PathNode7", "JumpSpot0");
        // Each pipe recovery point is created and then linked to a single existing node,
        // PathNode130 and PathNode147 respectively.
        newNav("PipeRecovery0", new Location(1418, -940, 49));
        link("PipeRecovery0", "PathNode130");
        newNav("PipeRecovery1", new Location(1261, -451, 49));
        link("PipeRecovery1", "PathNode147");
        unlink("PathNode2", "InventorySpot148");
        unlink("PathNode2", "InventorySpot152");
        setJumpHint("PathNode82", "InventorySpot148", JumpType.DODGE);
        unlink("LiftCenter2", "LiftExit1");
        setJumpHint("PathNode1", "JumpSpot3", JumpType.DODGE_AIRJUMP);
        unlink("InventorySpot120", "InventorySpot152");
        unlink("InventorySpot166", "PathNode101");
        // Links among PathNode70, PathNode74, PathNode75, InventorySpot131, InventorySpot149 and
        // InventorySpot158, plus one to PathNode77, are removed pair by pair. Only after that are
        // PathNode70, PathNode74 and PathNode75 each linked to InventorySpot164.
        xunlink("InventorySpot158", "PathNode75");
        unlink("PathNode70", "PathNode75");
        xunlink("PathNode74", "PathNode75");
        unlink("InventorySpot131", "PathNode74");
        unlink("PathNode74", "InventorySpot149");
        xunlink("InventorySpot131", "PathNode77");
        unlink("PathNode70", "InventorySpot149");
        unlink("InventorySpot131", "PathNode70");
        unlink("InventorySpot158", "InventorySpot149");
        xunlink("InventorySpot131", "InventorySpot158");
        link("PathNode70", "InventorySpot164");
        link("PathNode74", "InventorySpot164");
        link("PathNode75", "InventorySpot164");

    }

}
