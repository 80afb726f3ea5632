package component;

import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's MIDI tunes, one player for each file loaded.
 */
public class CSoundPlayer {
    private Player[] players = new Player[0];

    /** Loads one player for each path; a file that can't be played stays silent. */
    public void loadSound(String[] paths) {
        unloadSound();
        players = new Player[paths.length];
        for (int i = 0; i < paths.length; i++) {
            try {
                InputStream in = getClass().getResourceAsStream(paths[i]);
                players[i] = Manager.createPlayer(in, "audio/midi");
                players[i].realize();
                players[i].prefetch();
            } catch (Exception e) {
                System.out.println("sound " + paths[i] + ": " + e);
                if (players[i] != null) {
                    players[i].close();
                }
                players[i] = null;
            }
        }
    }

    /** Starts the tune at index, looping it forever when loop is true. */
    public void playSound(int index, boolean loop) {
        if (index < 0 || index >= players.length || players[index] == null) {
            return;
        }
        try {
            if (players[index].getState() == Player.STARTED) {
                return;
            }
            players[index].setLoopCount(loop ? -1 : 1);
            players[index].start();
        } catch (Exception e) {
            System.out.println("sound: " + e);
        }
    }

    public void stopSound(int index) {
        if (index < 0 || index >= players.length || players[index] == null) {
            return;
        }
        try {
            if (players[index].getState() == Player.STARTED) {
                players[index].stop();
            }
        } catch (Exception e) {
            System.out.println("sound: " + e);
        }
    }

    /** Stops and closes every player. */
    public void unloadSound() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                stopSound(i);
                players[i].close();
                players[i] = null;
            }
        }
        players = new Player[0];
    }
}
