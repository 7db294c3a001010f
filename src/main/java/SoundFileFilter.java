import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the sound files with one extension, such as "wav", in a file chooser.
 */
public class SoundFileFilter extends FileFilter {

    private String extension;

    public SoundFileFilter(String extension) {
        this.extension = extension;
    }

    @Override
    public boolean accept(File f) {
        // Folders always pass, so the user can move between them. The match ignores case on the
        // file name only, and so needs a lower case extension: "wav" accepts A.WAV.
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension);
    }

    @Override
    public String getDescription() {
        return extension + " sound files (*." + extension + ")";
    }
}
