// Part of the UT2004 server stand-in: a player's body in the match, moved by the commands it is sent.
package ut2004.server;

import static cz.cuni.amis.pogamut.ut2004.communication.messages.UT2004ItemType.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cz.cuni.amis.pogamut.base.communication.messages.CommandMessage;
import cz.cuni.amis.pogamut.base3d.worldview.object.Location;
import cz.cuni.amis.pogamut.base3d.worldview.object.Rotation;
import cz.cuni.amis.pogamut.unreal.communication.messages.UnrealId;
import cz.cuni.amis.pogamut.ut2004.communication.messages.ItemType;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.ChangeWeapon;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Combo;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Dodge;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Jump;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Move;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Rotate;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.SendMessage;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.SetRoute;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Shoot;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.Stop;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.StopShooting;
import cz.cuni.amis.pogamut.ut2004.communication.messages.gbcommands.TurnTo;

public final class Pawn {

    final Server server;
    public final String name;
    public final int skill;
    public final UnrealId id;
    final boolean nativeBot;
    /** The agent playing it, or null for a native bot. */
    public Object agent;

    public Location location = Location.NONE;
    Location velocity = Location.NONE;
    public double yaw;
    double pitch;
    double floorZ, vz;
    boolean airborne;
    private Location dodgeVelocity;
    private double secondJumpAt = -1;

    public int health;
    public int lowArmor, highArmor;
    public int adrenaline;
    /** Weapons held (amount 1) and ammo held. */
    public final Map<ItemType, Integer> inventory = new LinkedHashMap<ItemType, Integer>();
    public ItemType weapon;
    boolean firing, altFiring;
    UnrealId fireTarget;
    Location fireLocation;
    final Map<ItemType, Double> nextFire = new LinkedHashMap<ItemType, Double>();

    Location moveFirst, moveSecond;
    UnrealId focusTarget;
    Location focusLocation;
    /** Set by a plain turn: the pawn keeps facing that way instead of the way it runs. */
    boolean turned;

    public boolean alive;
    double respawnAt;
    public double uDamageUntil;
    /** The combo running, e.g. xGame.ComboDefensive, or null. */
    public String combo;
    double comboUntil;
    public int frags, deaths;
    double lastNoise = -1;

    /** Where it was at the end of each tick. */
    public final List<Location> trail = new ArrayList<Location>();
    final List<Object> inbox = new ArrayList<Object>();
    private final List<CommandMessage> commands = new ArrayList<CommandMessage>();

    Pawn(Server server, String name, int skill, UnrealId id, boolean nativeBot) {
        this.server = server;
        this.name = name;
        this.skill = skill;
        this.id = id;
        this.nativeBot = nativeBot;
    }

    /** Queues a command; the server carries it out at the start of its next tick. Any thread may call it. */
    public synchronized void command(CommandMessage command) {
        commands.add(command);
    }

    synchronized List<CommandMessage> takeCommands() {
        List<CommandMessage> taken = new ArrayList<CommandMessage>(commands);
        commands.clear();
        return taken;
    }

    List<Object> takeInbox() {
        List<Object> taken = new ArrayList<Object>(inbox);
        inbox.clear();
        return taken;
    }

    /** Puts the pawn on the floor at this point, standing. */
    public void teleport(Location to) {
        location = to;
        floorZ = to.z;
        airborne = false;
        vz = 0;
    }

    public Rotation getRotation() {
        return new Rotation(pitch, yaw, 0);
    }

    public int armor() {
        return lowArmor + highArmor;
    }

    public boolean hasUDamage() {
        return uDamageUntil > server.time;
    }

    void spawnAt(Location location) {
        teleport(location);
        dodgeVelocity = null;
        secondJumpAt = -1;
        velocity = Location.NONE;
        health = 100;
        lowArmor = 0;
        highArmor = 0;
        uDamageUntil = 0;
        combo = null;
        inventory.clear();
        inventory.put(SHIELD_GUN, 1);
        inventory.put(SHIELD_GUN_AMMO, 100);
        inventory.put(ASSAULT_RIFLE, 1);
        inventory.put(ASSAULT_RIFLE_AMMO, 100);
        inventory.put(ASSAULT_RIFLE_GRENADE, 4);
        weapon = ASSAULT_RIFLE;
        firing = false;
        moveFirst = moveSecond = null;
        focusTarget = null;
        focusLocation = null;
        turned = false;
        alive = true;
    }

    void apply(CommandMessage command) {
        if (command instanceof Move) {
            Move move = (Move) command;
            moveFirst = move.getFirstLocation();
            moveSecond = move.getSecondLocation();
            focusTarget = move.getFocusTarget();
            focusLocation = move.getFocusLocation();
            turned = false;
        } else if (command instanceof Stop) {
            moveFirst = moveSecond = null;
        } else if (command instanceof TurnTo) {
            TurnTo turn = (TurnTo) command;
            focusTarget = turn.getTarget();
            focusLocation = turn.getLocation();
            face();
            if (turn.getRotation() != null) {
                yaw = turn.getRotation().yaw;
                pitch = turn.getRotation().pitch;
                turned = true;
            }
        } else if (command instanceof Rotate) {
            Rotate rotate = (Rotate) command;
            if ("Vertical".equals(rotate.getAxis())) {
                // Pitch is neither clamped nor wrapped here. The game limits how far a player can
                // look up or down.
                pitch += rotate.getAmount();
            } else {
                yaw = (yaw + rotate.getAmount()) % 65536;
            }
            focusTarget = null;
            focusLocation = null;
            turned = true;
        } else if (command instanceof Jump) {
            Jump jump = (Jump) command;
            jump(jump.getForce() == null ? Rules.JUMP_Z : Math.min(jump.getForce(), Rules.JUMP_Z),
                    Boolean.TRUE.equals(jump.isDoubleJump()), jump.getDelay() == null ? 0.35 : jump.getDelay());
        } else if (command instanceof Dodge) {
            Dodge dodge = (Dodge) command;
            dodge(dodge.getDirection(), dodge.getLocation(), Boolean.TRUE.equals(dodge.isDoubleDodge()));
        } else if (command instanceof Shoot) {
            Shoot shoot = (Shoot) command;
            firing = true;
            altFiring = shoot.isAlt();
            fireTarget = shoot.getTarget();
            fireLocation = shoot.getLocation();
            server.fire(this);
        } else if (command instanceof StopShooting) {
            firing = false;
        } else if (command instanceof Combo) {
            if (adrenaline >= 100 && combo == null) {
                adrenaline = 0;
                combo = ((Combo) command).getType();
                comboUntil = server.time + Rules.COMBO_TIME;
                server.record("combo", this, null, combo, 0);
            }
        } else if (command instanceof SetRoute) {
            server.record("route", this, null, ((SetRoute) command).getRoute().size() + " nav points", 0);
        } else if (command instanceof SendMessage) {
            server.record("chat", this, null, ((SendMessage) command).getText(), 0);
        } else if (command instanceof ChangeWeapon) {
            ItemType type = ((ChangeWeapon) command).getWeapon();
            if (inventory.containsKey(type) && type.getCategory() == ItemType.Category.WEAPON) {
                weapon = type;
            }
        }
    }

    private void jump(double force, boolean doubleJump, double delay) {
        if (!airborne) {
            airborne = true;
            vz = force;
            secondJumpAt = doubleJump ? server.time + delay : -1;
            server.record("jump", this, null, doubleJump ? "double" : null, 0);
            server.noise(this, "XGame.xPawn");
        } else if (secondJumpAt < 0 && vz > -Rules.JUMP_Z) {
            // the second jump of a double jump, sent while in the air
            vz = Math.max(vz, 0) + force;
            secondJumpAt = Double.MAX_VALUE;
        }
    }

    private void dodge(Location direction, Location towards, boolean doubleDodge) {
        if (airborne || direction == null) {
            return;
        }
        double baseYaw = yaw * Math.PI / 32768;
        if (towards != null) {
            baseYaw = Math.atan2(towards.y - location.y, towards.x - location.x);
        }
        double x = direction.x * Math.cos(baseYaw) - direction.y * Math.sin(baseYaw);
        double y = direction.x * Math.sin(baseYaw) + direction.y * Math.cos(baseYaw);
        Location horizontal = new Location(x, y, 0).getNormalized();
        if (horizontal.getLength() == 0) {
            return;
        }
        dodgeVelocity = horizontal.scale(Rules.DODGE_SPEED);
        airborne = true;
        vz = doubleDodge ? Rules.DODGE_Z + Rules.JUMP_Z / 2 : Rules.DODGE_Z;
        server.record("dodge", this, null, doubleDodge ? "double" : null, 0);
        server.noise(this, "XGame.xPawn");
    }

    /**
     * Moves the pawn by dt seconds: runs toward its move target, jumps and dodges with gravity, climbs no ledge.
     * The floor under a target is that of the nav point nearest to it, so a target in the air is run to on the floor.
     */
    void physics(double dt) {
        if (airborne) {
            if (secondJumpAt >= 0 && secondJumpAt != Double.MAX_VALUE && server.time + dt >= secondJumpAt) {
                vz = Math.max(vz, 0) + Rules.JUMP_Z;
                secondJumpAt = Double.MAX_VALUE;
            }
            location = new Location(location.x, location.y, location.z + vz * dt - Rules.GRAVITY * dt * dt / 2);
            vz -= Rules.GRAVITY * dt;
        }
        if (airborne && dodgeVelocity != null) {
            location = location.add(dodgeVelocity.scale(dt));
        } else {
            Location target = moveFirst;
            if (target != null) {
                double h = location.getDistance2D(target);
                double ground = server.map.groundAt(target);
                double rise = ground - floorZ;
                boolean ledge = rise > Rules.MAX_STEP && rise > Rules.STEEP * h;
                if (ledge && airborne && location.z >= ground - Rules.MAX_STEP) {
                    // the jump took it above the ledge
                    floorZ = ground;
                    ledge = false;
                    rise = 0;
                }
                if (!ledge) {
                    double step = Math.min(h, Rules.RUN_SPEED * dt);
                    if (h > 0) {
                        location = new Location(location.x + (target.x - location.x) * step / h, location.y + (target.y - location.y) * step / h, location.z);
                        floorZ += rise * step / h;
                    }
                    if (step >= h - 1e-9 && moveSecond != null) {
                        moveFirst = moveSecond;
                        moveSecond = null;
                    }
                }
            }
        }
        if (!airborne) {
            location = new Location(location.x, location.y, floorZ);
        } else if (vz <= 0 && location.z <= floorZ) {
            location = new Location(location.x, location.y, floorZ);
            airborne = false;
            vz = 0;
            dodgeVelocity = null;
            secondJumpAt = -1;
        }
    }

    /** Turns to its focus, or the way it ran when it has none and was not turned by hand. */
    void face() {
        Location focus = focusLocation;
        if (focusTarget != null) {
            Pawn target = server.pawn(focusTarget);
            focus = target == null ? null : target.location;
        }
        if (focus != null) {
            faceTowards(focus);
        } else if (!turned && velocity.getDistance2D(Location.NONE) > 1) {
            yaw = Math.atan2(velocity.y, velocity.x) * 32768 / Math.PI;
        }
    }

    void faceTowards(Location point) {
        Rotation rotation = Server.rotationTo(location, point);
        if (point.getDistance2D(location) > 0) {
            yaw = rotation.yaw;
            pitch = rotation.pitch;
        }
    }

}
