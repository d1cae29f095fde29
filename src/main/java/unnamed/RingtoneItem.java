/*
 * Mutable row model for a ringtone list: a title plus an int play state, read and written through
 * plain accessors with no range check.
 */
package unnamed;

/**
 * One ringtone row: its title and its play state (1 idle, 2 paused, 3 playing).
 */
public class RingtoneItem {
    public String title;
    public int playState;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
