// Stand-in for Pogamut's AdvancedLocomotion: moves, turns, jumps and dodges, sent as GameBots commands.
package cz.cuni.amis.pogamut.ut2004.bot.command;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.ut2004.agent.module.sensor.AgentInfo;
import cz.cuni.amis.pogamut.ut2004.bot.impl.UT2004Bot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Dodge;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Jump;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Move;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Rotate;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Stop;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.TurnTo;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;

public class AdvancedLocomotion {

    private final UT2004Bot bot;
    private final AgentInfo info;

    public AdvancedLocomotion(UT2004Bot bot, AgentInfo info) {
        this.bot = bot;
        this.info = info;
    }

    /** Faces the player, following it, or the location. */
    public void turnTo(ILocated target) {
        if (target instanceof Player) {
            bot.getAct().act(new TurnTo().setTarget(((Player) target).getId()));
        } else {
            bot.getAct().act(new TurnTo().setLocation(target.getLocation()));
        }
    }

    public void stopMovement() {
        bot.getAct().act(new Stop());
    }

    /** Dodges toward the target. */
    public void dodgeTo(ILocated target, boolean bDouble) {
        bot.getAct().act(new Dodge(new Location(1, 0, 0), target.getLocation(), bDouble));
    }

    /** Dodges this way: a direction in the world, not relative to the bot. */
    public void dodge(Location direction, boolean bDouble) {
        bot.getAct().act(new Dodge(new Location(1, 0, 0), info.getLocation().add(direction), bDouble));
    }

    /** Runs straight to the target. */
    public void moveTo(ILocated target) {
        bot.getAct().act(new Move().setFirstLocation(target.getLocation()));
    }

    /** Turns by this many degrees, to the right when positive. */
    public void turnHorizontal(int degrees) {
        bot.getAct().act(new Rotate(degrees * 65536 / 360, "Horizontal"));
    }

    /** Dodges back, away from the given point in front of the bot. */
    public void dodgeBack(ILocated inFrontOfTheBot, boolean bDouble) {
        bot.getAct().act(new Dodge(new Location(-1, 0, 0), inFrontOfTheBot.getLocation(), bDouble));
    }

    public void dodgeLeft(ILocated inFrontOfTheBot, boolean bDouble) {
        bot.getAct().act(new Dodge(new Location(0, -1, 0), inFrontOfTheBot.getLocation(), bDouble));
    }

    public void dodgeRight(ILocated inFrontOfTheBot, boolean bDouble) {
        bot.getAct().act(new Dodge(new Location(0, 1, 0), inFrontOfTheBot.getLocation(), bDouble));
    }

    /** Steps this far to the right of the way to the focus, facing the focus. */
    public void strafeRight(double distance, ILocated focus) {
        strafe(distance, focus);
    }

    public void strafeLeft(double distance, ILocated focus) {
        strafe(-distance, focus);
    }

    private void strafe(double distance, ILocated focus) {
        Location me = info.getLocation();
        Location forward = new Location(focus.getLocation().x - me.x, focus.getLocation().y - me.y, 0).getNormalized();
        Move move = new Move().setFirstLocation(me.add(new Location(-forward.y, forward.x, 0).scale(distance)));
        if (focus instanceof Player) {
            move.setFocusTarget(((Player) focus).getId());
        } else {
            move.setFocusLocation(focus.getLocation());
        }
        bot.getAct().act(move);
    }

    public void jump() {
        bot.getAct().act(new Jump());
    }

    /** A jump with this vertical speed (the server allows at most 340). */
    public void jump(double jumpZ) {
        bot.getAct().act(new Jump(false, null, jumpZ));
    }

    /** A jump, or a double jump whose second jump comes after the delay, in seconds. */
    public void jump(boolean doubleJump, double secondJumpDelay, double jumpZ) {
        bot.getAct().act(new Jump(doubleJump, secondJumpDelay, jumpZ));
    }

    public void doubleJump() {
        bot.getAct().act(new Jump(true, null, null));
    }

}
