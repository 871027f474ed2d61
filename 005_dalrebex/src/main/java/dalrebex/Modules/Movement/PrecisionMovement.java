/*
 * Issues low-level movement commands (move with focus, crouch, jumps and dodges) and tracks
 * whether the bot is on foot, jumping or falling. onLogic must run once per logic tick: it updates
 * the air state from the current velocity before storing the time and velocity that the next
 * tick's landing test compares against. The dodge commands are ignored while that state says the
 * bot is airborne.
 */
package dalrebex.Modules.Movement;

import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Velocity;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Move;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.SetCrouch;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;

import dalrebex.Bundle;

public class PrecisionMovement {
    
    private Bundle bundle;
    
    private State state;

    public PrecisionMovement(Bundle bundle) {
        this.bundle = bundle;
        reset();
    }
    
    public void reset() {
        state = State.ON_FOOT;
        lastFrame = 0;
        lastFrameVelocity = new Velocity(0, 0, 0);
    }
    
    /**
     * Detection must come before storing lastFrame and lastFrameVelocity, because detectLanded
     * needs the previous tick's values.
     */
    public void onLogic() {
        detectAirState();
        lastFrame = bundle.now();
        lastFrameVelocity = bundle.info.getVelocity();
    }
    
    
    /**
     * The dodge direction is a horizontal unit vector along the given heading; vertical is always
     * 0.
     */
    public void dodge(double horizontal) {
        if (isInAir())
            return;
        bundle.motion.dodge(new Direction(horizontal, 0).makeVector(1.0), false);
    }
    
    public void dodgeAirJump(double horizontal) {
        if (isInAir())
            return;
        // Identical to dodge except that true is passed to the motion module instead of false.
        bundle.motion.dodge(new Direction(horizontal, 0).makeVector(1.0), true);
    }
    
    public void jump() {
        bundle.motion.jump();
    }
    
    public void doubleJump() {
        // doubleJump and microJump differ only in the last argument passed to the motion module.
        bundle.motion.jump(true, Jumping.JUMP_TIME_TO_PEAK, 9001);
    }
    
    public void microJump() {
        bundle.motion.jump(true, Jumping.JUMP_TIME_TO_PEAK, 170);
    }
    
    public void setCrouch(boolean crouch) {
        bundle.act.act(new SetCrouch(crouch));
    }
    
    public void crouch() {
        bundle.act.act(new SetCrouch(true));
    }
    
    public void standUp() {
        bundle.act.act(new SetCrouch(false));
    }
    
    public void moveTo(Location destination, Location nextDestination, ILocated focus) {
        assert destination != null;
        assert focus != null;
        Move move = new Move();
        move.setFirstLocation(destination);
        move.setSecondLocation(nextDestination);
        // A Player focus is sent as its id, so the focus follows that player; any other focus is
        // sent as its current location.
        if (focus instanceof Player)
            move.setFocusTarget(((Player)focus).getId());
        else
            move.setFocusLocation(focus.getLocation());
        bundle.act.act(move);
    }
   
    
    private enum State {
        ON_FOOT,
        JUMPING,
        FALLING
    }
    
    protected Velocity lastFrameVelocity;
    protected double lastFrame;
    
    protected static double AIRBORNE_VERTICAL_VELOCITY_THRESHOLD = 100;
    protected static double MIN_SLIDE_GRAVITY_ACCELERATION = Jumping.GRAVITY_ACCELERATION / 3;

    protected void detectAirState() {
        // Order matters inside each branch. On foot, a downward velocity first marks the bot as
        // falling, then the landing test can set it back to on foot. A landing found while jumping
        // or falling is followed by a jump check.
        switch (state) {
            case FALLING:
                detectLanded();
                detectJump();
                break;
            case JUMPING:
                detectLanded();
                detectJump();
                detectFall();
                break;
            case ON_FOOT:
                detectPeaked();
                detectLanded();
                break;
            default:
                assert false;
        }
    }

    protected void detectJump() {
        if (bundle.info.getVelocity().z > AIRBORNE_VERTICAL_VELOCITY_THRESHOLD
                || (bundle.info.getVelocity().z > 0 && bundle.info.getVelocity().size() > 461.475)) {
            state = State.JUMPING;
        }
    }
    
    protected void detectFall() {
        if (bundle.info.getVelocity().z < -AIRBORNE_VERTICAL_VELOCITY_THRESHOLD
                || (bundle.info.getVelocity().z < 0 && bundle.info.getVelocity().size() > 461.475)) {
            state = State.FALLING;
        }
    }

    protected void detectLanded() {
        double timeSinceLastFrame = bundle.now() - lastFrame;
        // Landed means the vertical velocity dropped by less than a third of gravity since the
        // last tick. For example, with 0.25 elapsed and a previous z of -200, the limit is -200 -
        // 316.7·0.25 ≈ -279, so a current z of -250 counts as landed.
        if (lastFrameVelocity.z - MIN_SLIDE_GRAVITY_ACCELERATION * timeSinceLastFrame < bundle.info.getVelocity().z) {
            state = State.ON_FOOT;
            detectJump();
        }
    }
    
    protected void detectPeaked() {
        if (bundle.info.getVelocity().z < 0)
            state = State.FALLING;
    }
    
    public boolean isInAir() {
        switch (state) {
            case FALLING:
            case JUMPING:
                return true;
            case ON_FOOT:
                return false;
            default:
                throw new AssertionError();
        }
    }
    
}
