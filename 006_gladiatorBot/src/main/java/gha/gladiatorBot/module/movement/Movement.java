package gha.gladiatorBot.module.movement;

import cz.cuni.amis.pogamut.base.communication.command.IAct;
import cz.cuni.amis.pogamut.base3d.worldview.object.ILocated;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Velocity;
import cz.cuni.amis.pogamut.ut2004.bot.command.AdvancedLocomotion;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Move;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.SetCrouch;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages.Player;

import gha.gladiatorBot.module.Setup;
import gha.gladiatorBot.module.runner.JumpType;
import gha.gladiatorBot.module.runner.Jumping;

/**
 * Abstraction for movement of the bot
 */
public class Movement {
    /**
     * Velocity threshold for detecting we are now in air
     */
    protected static double AIRBORNE_VERTICAL_VELOCITY_THRESHOLD = 100;
    
    /** 
     * Absolute velocity threshold for detecting we are now in air
     */
    private static final double AIRBORNE_ABSOLUTE_VELOCITY_THRESHOLD = 461.475;

    /**
     * Minimal acceleration for registering slide
     */
    protected static double MIN_SLIDE_GRAVITY_ACCELERATION = 316.6666666666667;
    
    /**
     * How long to wait after we fired a jump, to not query position yet
     */
    protected static double MAX_JUMP_DELAY = 0.5;
    
    /**
     * The setup
     */
    protected Setup setup;

    /**
     * Composited movement executor
     */
    protected AdvancedLocomotion locomotion;

    /**
     * Composited action executor
     */
    protected IAct act;
    
    /**
     * Movement state we are in
     */
    protected MovementState state;
    
    /**
     * When did we last try jumping?
     */
    protected double jumpAttemptTime;
    
    /**
     * What sort of jump did we try to fire?
     */
    protected JumpType attemptedJump;
    
    /**
     * Velocity from last logic frame
     */
    protected Velocity lastFrameVelocity;
    
    /**
     * Time of last tick
     */
    protected double lastFrame;

    /**
     * Create new movement
     * @param setup The setup
     * @param movement composited movement
     * @param act composited action
     */
    public Movement(Setup setup, AdvancedLocomotion movement, IAct act) {
    	this.setup = setup;
        this.locomotion = movement;
        this.act = act;
        reset();
    }
    
    /**
     * Reset data
     */
    public void reset() {
    	state = MovementState.ON_FOOT;
    	// At -1.0, no jump attempt counts as recent at time 0, since it already lies more than
    	// MAX_JUMP_DELAY back.
    	jumpAttemptTime = - 2 * MAX_JUMP_DELAY; 
    	attemptedJump = null;
    	
    	lastFrameVelocity = new Velocity(0,0,0);
    	// After a reset, the first landing check measures elapsed time from 0 against zero
    	// velocity.
    	lastFrame = 0;
    }
    
    /**
     * Run at the start of each tick
     */
    public void logic() {
    	// Detection must run before this frame's velocity and time are stored, because
    	// detectLanded compares against the previous frame.
    	detectAirState();
    	
    	lastFrameVelocity = setup.getInfo().getVelocity();
    	lastFrame = setup.getInfo().getTime();
    }

    /**
     * @return current movement state
     */
    public MovementState getState() {
		return state;
	}

    /**
     * Stops current movement of the bot
     */
    public void stop() {
        locomotion.stopMovement();
    }

    /**
     * Turn to given target
     * @param location target to turn to
     */
    public void turnTo(ILocated location) {
        locomotion.turnTo(location);
    }

    /**
     * Bot dodges to given location
     * @param destination target
     */
    public void dodge(Location destination) {
    	rememberJumpAttempt(JumpType.DODGE);
        locomotion.dodgeTo(destination, false);
    }

    /**
     * Bot dodges to given location, and makes sure to jump once
     * @param destination target
     */
    public void dodgeAirJump(Location destination) {
    	rememberJumpAttempt(JumpType.DODGE_AIRJUMP);
        locomotion.dodgeTo(destination, true);
    }

    /**
     * Bot jumps
     */
    public void jump() {
    	rememberJumpAttempt(JumpType.JUMP);
        locomotion.jump();
    }

    /**
     * Bot fires a double jump
     */
    public void doubleJump() {
    	rememberJumpAttempt(JumpType.DOUBLE_JUMP);
        // Double jump and micro jump differ only in this last argument.
        locomotion.jump(true, Jumping.JUMP_TIME_TO_PEAK, 9001); // TODO extract value
    }

    /**
     * Bot fires a micro jump
     */
    public void microJump() {
    	rememberJumpAttempt(JumpType.MICRO_JUMP);
        locomotion.jump(true, Jumping.JUMP_TIME_TO_PEAK, 170); // TODO extract value
    }

    /**
     * Bot crouches
     */
    public void crouch() {
        act.act(new SetCrouch().setCrouch(true));
    }
    
    /**
     * Bot stands up
     */
    public void standUp() {
        act.act(new SetCrouch().setCrouch(false));
    }
    
    /**
     * Bot starts moving at a destination
     * @param destination destination, mustn't be null!
     * @param nextDestination next destination
     * @param focus what to face while moving, mustn't be null!
     */
    public void moveTo(Location destination, Location nextDestination, ILocated focus) {
    	assert destination != null;
    	// These checks run only with assertions enabled; nextDestination may be null.
    	assert focus != null;
    	
    	Move move = new Move();
        move.setFirstLocation(destination);
        move.setSecondLocation(nextDestination);
        // A player is focused by its id; anything else by the location it has at the moment of
        // this call.
        if (focus instanceof Player) {
        	Player player = (Player)focus;
            move.setFocusTarget(player.getId());
        } else {
            move.setFocusLocation(focus.getLocation());
        }
        act.act(move);
    }
    
    /**
     * Run detection of air states
     */
	protected void detectAirState() {
    	// In JUMPING, peak detection runs first, so the bot can go from JUMPING to FALLING to
    	// ON_FOOT within one tick.
    	switch (state) {
		case FALLING:
			detectLanded();
			detectJump();
			break;
		case ON_FOOT:
			detectJump();
			detectFall();
			break;
		case JUMPING:
			detectPeaked();
			detectLanded();
			break;
		default:
			// With assertions disabled, an unknown state is left unchanged.
			assert false;
		}
	}
	
	/**
	 * Run detection of jump
	 */
	protected void detectJump() {
		// We are jumping if we are going really fast upwards, or we are going up but the absolute speed is super-high (maybe we got hit by translocator ball or somebody boost us or whatnot)
		if (setup.getInfo().getVelocity().z > AIRBORNE_VERTICAL_VELOCITY_THRESHOLD || (setup.getInfo().getVelocity().z > 0 && setup.getInfo().getVelocity().size() > AIRBORNE_ABSOLUTE_VELOCITY_THRESHOLD) ) {
			// The comparisons are strict, so an upward speed of exactly 100 does not count as a
			// jump.
			state = MovementState.JUMPING;
		}
	}
	
	/**
	 * Run detection of falling
	 */
	protected void detectFall() {
		// We are falling if we are going really fast downwards, or we are going down but the absolute speed is super-high
		if (setup.getInfo().getVelocity().z < -AIRBORNE_VERTICAL_VELOCITY_THRESHOLD || (setup.getInfo().getVelocity().z < 0 && setup.getInfo().getVelocity().size() > AIRBORNE_ABSOLUTE_VELOCITY_THRESHOLD) ) {
			state = MovementState.FALLING;	
		}
	}
	
	/**
	 * Run detection of landing
	 */
	protected void detectLanded() {
		double timeSinceLastFrame = setup.getInfo().getTime() - lastFrame;
		// For example, last z -200 and 0.1 elapsed give an expected z of about -231.67; any
		// current z above that, such as -150, counts as landed. Anything that slows the fall by
		// that much is treated as landing, and equality still means airborne.
		if (lastFrameVelocity.z - (MIN_SLIDE_GRAVITY_ACCELERATION * timeSinceLastFrame) < setup.getInfo().getVelocity().z) {
			// this is higher than our expectation if we are still in air, so we must have landed
			state = MovementState.ON_FOOT;
			
			// but landed? aren't we also bumping off something right now?
			detectJump();
		}
	}
	
	/**
	 * Run detection of reaching the peak of a jump
	 */
	protected void detectPeaked() {
		// A vertical speed of exactly 0 keeps the bot in JUMPING.
		if (setup.getInfo().getVelocity().z < 0) {
			state = MovementState.FALLING;	
		}
	}
	
	/**
	 * Tell movement system we tried some kind of jump now
	 * @param jumpType the type of jump
	 */
	protected void rememberJumpAttempt(JumpType jumpType) {
		jumpAttemptTime = setup.getInfo().getTime();
		attemptedJump = jumpType;
	}

	/**
	 * @return true if the bot is now in air/falling
	 */
	public boolean isInAir() {
		switch (state) {
		case FALLING:
		case JUMPING:
			return true;
		case ON_FOOT:
			return false;
		}
		// Reached only if MovementState gains a constant this switch does not handle.
		throw new AssertionError();
	}
}
