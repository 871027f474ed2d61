// Stand-in for GameBots' PlayerScore message: the frags of one player.
package cz.cuni.amis.pogamut.ut2004.communication.messages.gbinfomessages;

public class PlayerScore {

    private final int score;

    public PlayerScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

}
