/*
 * Starts one playback of the audio clip at the URL.
 */
import java.applet.Applet;
import java.net.URL;

public class PlayClip {

    public static void playClip(URL url) {
        Applet.newAudioClip(url).play();
    }
}
